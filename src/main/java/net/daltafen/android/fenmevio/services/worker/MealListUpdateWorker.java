package net.daltafen.android.fenmevio.services.worker;

import timber.log.Timber;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import k0.F_2;
import k0.d_2;
import k0.w_2;
import k0.y_2;

import net.daltafen.android.fenmevio.data.repository.MealRepository;

import injection.AppComponent2;

public class MealListUpdateWorker extends Worker {
    public static final String WORK_TAG = "MealListUpdateWorker";
    MealRepository mealRepository;

    public MealListUpdateWorker( @NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
        // Injection runs inside the constructor, so mealRepository is set before doWork() reads
        // it.
        AppComponent2.getInstance().getAppComponent().injectMealListUpdateWorker(this);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {

        try {
            if (mealRepository.updateMealList().c())
                return ListenableWorker.Result.c();

        } catch (Exception ex) {
            Timber.e( ex, "Error occurred while updating meal list!");
        }
        // This is reached when c() returns false or an exception was logged. Attempt counts 0 and
        // 1 return b(), and later attempts return a().
        return (getRunAttemptCount() > 1 ? ListenableWorker.Result.a() : ListenableWorker.Result.b());

    }

    public static y_2 generateOneTimeWorkRequest() {

        return new y_2.a_2( MealListUpdateWorker.class ).a();
    }

    public static F_2 generateWorkRequest() {

        d_2.a_2 workRequest = new d_2.a_2()
                .c( true )
                .b( w_2.CONNECTED );


        // d(2, DAYS) is added only on Android N and above. Older devices get only the c(true) and
        // CONNECTED settings.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
            workRequest = workRequest.d(2, TimeUnit.DAYS );
        }

        // The work repeats every 1 day with a 12-hour flex window.
        F_2.a_2 workRequestBuilder = new F_2.a_2(
                MealListUpdateWorker.class,
                1, TimeUnit.DAYS,
                12, TimeUnit.HOURS)
                .i( workRequest.a() );

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            // 30000 ms is 30 seconds. This is set only on Android O and above; otherwise the
            // builder's own default applies.
            workRequestBuilder.h( k0.a_2.EXPONENTIAL,
                    30000L, TimeUnit.MILLISECONDS);
        }

        return workRequestBuilder.a();

    }

}
