/*
 * Sets up WorkManager by hand with INFO as the lowest log level, then schedules three background
 * update jobs: references, meal lists and news. For each job it enqueues a one-time request that
 * runs on every startup, plus a unique periodic request. It runs after DaggerInitializer.
 */
package net.daltafen.android.fenmevio.startup;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;
import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.WorkManager;

import net.daltafen.android.fenmevio.services.worker.MealListUpdateWorker;
import net.daltafen.android.fenmevio.services.worker.NewsUpdateWorker;
import net.daltafen.android.fenmevio.services.worker.ReferenceUpdateWorker;

public class WorkerInitializer implements Initializer<Void> {

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.singletonList(DaggerInitializer.class);
    }

    @Override
    public Void create(@NonNull Context app) {
        // WorkManager.initialize throws if WorkManager was already set up in this process, so this
        // must be its only initialization, and getInstance is called only after it.
        WorkManager.initialize(app,
                new Configuration.Builder()
                        .setMinimumLoggingLevel(Log.INFO)
                        .build());
        WorkManager manager = WorkManager.getInstance(app);

        manager.enqueue(ReferenceUpdateWorker.generateOneTimeWorkRequest());
        // KEEP leaves an already scheduled chain with this name untouched, so relaunching does not
        // restart its period. Renaming a unique name would schedule a second chain beside the old
        // one. This job's name differs from its worker class name.
        manager.enqueueUniquePeriodicWork("BaseControllerUpdateWorker",
                ExistingPeriodicWorkPolicy.KEEP,
                ReferenceUpdateWorker.generateWorkRequest());

        manager.enqueue(MealListUpdateWorker.generateOneTimeWorkRequest());
        manager.enqueueUniquePeriodicWork("MealListUpdateWorker",
                ExistingPeriodicWorkPolicy.KEEP,
                MealListUpdateWorker.generateWorkRequest());

        manager.enqueue(NewsUpdateWorker.generateOneTimeWorkRequest());
        manager.enqueueUniquePeriodicWork("NewsUpdateWorker",
                ExistingPeriodicWorkPolicy.KEEP,
                NewsUpdateWorker.generateWorkRequest());
        return null;
    }
}
