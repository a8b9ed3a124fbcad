/*
 * Runs a meal list update in the background through WorkManager and builds the requests that
 * schedule it. The constructor fills the repository field through the app component. doWork() then
 * blocks on the repository's update result and maps it to success, retry or failure. The two
 * static methods build a one-off request and a daily periodic request with network and battery
 * constraints.
 */
package net.daltafen.android.fenmevio.services.worker;

import timber.log.Timber;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import net.daltafen.android.fenmevio.data.repository.MealRepository;

import injection.AppComponentHolder;

public class MealListUpdateWorker extends Worker {
    public static final String WORK_TAG = "MealListUpdateWorker";
    MealRepository mealRepository;

    public MealListUpdateWorker( @NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
        // This is the only place mealRepository is set, and doWork() depends on it being set
        // before WorkManager calls it.
        AppComponentHolder.getComponent().injectMealListUpdateWorker(this);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {

        try {
            // blockingGet() holds the background worker thread until the update emits its result.
            // This call adds no schedulers of its own.
            if (mealRepository.updateMealList().blockingGet())
                return ListenableWorker.Result.success();

        } catch (Exception ex) {
            Timber.e( ex, "Error occurred while updating meal list!");
        }
        // This is reached when blockingGet() returns false or an exception was logged. Attempt counts 0 and
        // 1 return retry(), and later attempts return failure().
        return (getRunAttemptCount() > 1 ? ListenableWorker.Result.failure() : ListenableWorker.Result.retry());

    }

    public static OneTimeWorkRequest generateOneTimeWorkRequest() {

        // No constraints are set, so this request can run with no network or with low battery.
        return new OneTimeWorkRequest.Builder( MealListUpdateWorker.class ).build();
    }

    public static PeriodicWorkRequest generateWorkRequest() {

        Constraints.Builder constraintsBuilder = new Constraints.Builder()
                .setRequiresBatteryNotLow( true )
                .setRequiredNetworkType( NetworkType.CONNECTED );


        // The 2-day content trigger delay is set only on Android N and above. Older devices get only the battery and
        // CONNECTED settings.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
            constraintsBuilder = constraintsBuilder.setTriggerContentMaxDelay(2, TimeUnit.DAYS );
        }

        // Repeats every 1 day with a 12-hour flex, so each run falls within the last 12 hours of
        // its day-long period.
        PeriodicWorkRequest.Builder workRequestBuilder = new PeriodicWorkRequest.Builder(
                MealListUpdateWorker.class,
                1, TimeUnit.DAYS,
                12, TimeUnit.HOURS)
                .setConstraints( constraintsBuilder.build() );

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            // With exponential backoff starting at 30000 ms, each retry() waits about twice as
            // long as the one before.
            workRequestBuilder.setBackoffCriteria( BackoffPolicy.EXPONENTIAL,
                    30000L, TimeUnit.MILLISECONDS);
        }

        return workRequestBuilder.build();

    }

}
