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

import net.daltafen.android.fenmevio.data.repository.BaseReferenceRepository;

import injection.AppComponent2;

public class ReferenceUpdateWorker extends Worker {
    /**
     * This tag differs from the class name, so work must be matched by this string, not by the
     * class name.
     */
    public static final String WORK_TAG = "BaseControllerUpdateWorker";
    BaseReferenceRepository baseReferenceRepository;

    public ReferenceUpdateWorker( @NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
        // Injection runs inside the constructor, so baseReferenceRepository is set before doWork()
        // reads it.
        AppComponent2.getInstance().getAppComponent().injectReferenceUpdateWorker( this );
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {

        try {
            // Only a true result from c(), after the l() and r() calls, returns c(). A false
            // result or an exception falls through to the attempt check below.
            if (baseReferenceRepository.updateBaseReferences()
                                        .l(N2.a_2.b())
                                        .r(N2.a_2.a())
                                        .c())
                return ListenableWorker.Result.c();

        } catch (Exception ex) {
            Timber.e( ex, "Error occurred while updating reference values!");
        }
        // Attempt counts 0 and 1 return b(), and later attempts return a().
        return (getRunAttemptCount() > 1 ? ListenableWorker.Result.a() : ListenableWorker.Result.b());

    }

    public static y_2 generateOneTimeWorkRequest() {

        return new y_2.a_2( ReferenceUpdateWorker.class ).a();
    }

    public static F_2 generateWorkRequest() {

        d_2.a_2 workRequest = new d_2.a_2()
                .c( true )
                .b( w_2.CONNECTED );


        // d(2, DAYS) is added only on Android N and above.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
            workRequest = workRequest.d(2, TimeUnit.DAYS );
        }

        // The work repeats every 1 day with a 12-hour flex window.
        F_2.a_2 workRequestBuilder = new F_2.a_2(
                ReferenceUpdateWorker.class,
                1, TimeUnit.DAYS,
                12, TimeUnit.HOURS)
                .i( workRequest.a() );

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            // 30000 ms is 30 seconds, and it is set only on Android O and above.
            workRequestBuilder.h( k0.a_2.EXPONENTIAL,
                    30000L, TimeUnit.MILLISECONDS);
        }

        return workRequestBuilder.a();

    }

}
