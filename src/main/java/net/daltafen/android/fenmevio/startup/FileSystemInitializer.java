/*
 * Creates the app's storage folders at startup. It first fills its four file-manager fields
 * through the injection component, then asks each manager for its directories and calls mkdirs on
 * them. The component must already exist, which is why DaggerInitializer is its only dependency.
 * Only the default reciter type and the DEFAULT and STANDART hat types get folders here.
 */
package net.daltafen.android.fenmevio.startup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import injection.AppComponentHolder;

import net.daltafen.android.fenmevio.data.manager.HatFileManager;
import net.daltafen.android.fenmevio.data.manager.FenmevioFileManager;
import net.daltafen.android.fenmevio.data.manager.ReciterCursorFileManager;
import net.daltafen.android.fenmevio.data.manager.ReciterSoundFileManager;
import net.daltafen.android.fenmevio.model.HatType;
import net.daltafen.android.fenmevio.model.ReciterType;

public class FileSystemInitializer implements Initializer<Void> {

    @Inject
    FenmevioFileManager fenmevioFileManager;
    @Inject
    ReciterSoundFileManager reciterSoundFileManager;
    @Inject
    ReciterCursorFileManager reciterCursorFileManager;
    @Inject
    HatFileManager hatFileManager;

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.singletonList(DaggerInitializer.class);
    }

    @Override
    public Void create(@NonNull Context context) {
        //inject deps
        AppComponentHolder.getComponent().inject(this);
        //initialize file directories
        fenmevioFileManager.getRootDirectory().mkdirs();
        fenmevioFileManager.getTempDirectory().mkdirs();
        reciterSoundFileManager.getReciterSoundRootDirectory().mkdirs();
        reciterSoundFileManager.getReciterSoundFileDirectory(ReciterType.DEFAULT_READER_TYPE).mkdirs();
        reciterCursorFileManager.getReciterCursorRootDirectory().mkdirs();
        reciterCursorFileManager.getReciterCursorFileDirectory(ReciterType.DEFAULT_READER_TYPE).mkdirs();
        hatFileManager.getHatDirectory(HatType.DEFAULT).mkdirs();
        hatFileManager.getHatDirectory(HatType.STANDART).mkdirs();
        return null;
    }
}
