/*
 * Plants a LogTree into Timber at startup, so later Timber calls, such as the debug log in
 * VerseInfoPopup.updateSize, reach it. It needs no other initializer, and each further plant would
 * add another tree.
 */
package net.daltafen.android.fenmevio.startup;

import logging.LogTree;

import timber.log.Timber;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

public class TimberInitializer implements Initializer<Void> {

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public Void create(@NonNull Context context) {
        Timber.plant(new LogTree());
        return null;
    }
}
