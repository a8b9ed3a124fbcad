/*
 * Android foreground service that runs downloads of reciter sound files, reciter cursor files and
 * hat files, with one Rx stream per key, and stops itself when none remain. Callers use the static
 * startService or startDownload helpers, which pack a reciter, hat type, content type and action
 * into an intent. onStartCommand reads them and either subscribes to the matching repository check
 * or disposes the running one. Three maps hold the running Disposables and are mirrored into the
 * injected ServiceDownloadStateHolder. Each stream's doFinally removes its entry from both and
 * calls checkAndStopServiceIfNecessary, and onDestroy disposes whatever is still running.
 */
package net.daltafen.android.fenmevio.services;

import timber.log.Timber;

import notification.NotificationHelper;
import notification.NotificationType;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.HatRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterCursorRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterSoundRepository;
import net.daltafen.android.fenmevio.model.AppContentType;
import net.daltafen.android.fenmevio.model.HatType;
import net.daltafen.android.fenmevio.model.ReciterType;
import net.daltafen.android.fenmevio.ui.home.FenmevioPlayAndDisplay;

import app.di.AppModule;
import injection.AppComponentHolder;

public class FenmevioInternationalDownloadFenmevioService extends Service {

    /**
     * Intent extra keys. startService writes all four, and onStartCommand reads them.
     */
    private final static String PARAM_RECITER = "param_reciter";
    private final static String PARAM_HAT = "param_hat";
    private final static String PARAM_CONTENT_TYPE = "param_content_type";
    private final static String PARAM_DOWNLOAD_ACTION = "param_download_action";
    private final NotificationHelper notificationHelper = new NotificationHelper();
    /**
     * Keyed by type, so a second START for a key already present is ignored unless that entry's
     * isDisposed() returns true.
     */
    private final Map<ReciterType, Disposable> reciterSoundDownloaderDisposables = new HashMap<>();
    /**
     * Cursor downloads per reciter, under the same one-per-key rule. Together with the other two
     * maps, their emptiness decides when the service stops.
     */
    private final Map<ReciterType, Disposable> reciterCursorDownloaderDisposables = new HashMap<>();
    /**
     * Hat downloads per hat type. Entries are added in onStartCommand and removed by doFinally,
     * both on the main thread.
     */
    private final Map<HatType, Disposable> hatDownloaderDisposables = new HashMap<>();
    @Inject
    CommonPrefs commonPrefs;
    @Inject
    ReciterSoundRepository reciterSoundRepository;
    @Inject
    ReciterCursorRepository reciterCursorRepository;
    @Inject
    ServiceDownloadStateHolder serviceDownloadStateHolder;
    @Inject
    HatRepository hatRepository;

    /**
     * Starts or cancels a reciter download; the hat extra is written as null.
     */
    public static void startService(Context context, ReciterType downloadingReciterType, AppContentType contentType, DownloadServiceAction action) {
        startService(context, downloadingReciterType, null, contentType, action);
    }

    /**
     * The reciter extra is written as null, so a hat START is keyed only by hat type.
     */
    public static void startService(Context context, HatType downloadingHatType, DownloadServiceAction action) {
        // it's HAT by default.
        startService(context, null, downloadingHatType, AppContentType.HAT, action);
    }

    /**
     * Every key is written even when its value is null, so hasExtra is true for all four in
     * onStartCommand, and the prefs fallbacks there are not reached for intents built here.
     */
    public static void startService(Context context, ReciterType downloadingReciterType, HatType downloadingHatType, AppContentType contentType, DownloadServiceAction action) {
        Intent startIntent = new Intent(context, FenmevioInternationalDownloadFenmevioService.class);
        startIntent.putExtra(PARAM_RECITER, downloadingReciterType);
        startIntent.putExtra(PARAM_HAT, downloadingHatType);
        startIntent.putExtra(PARAM_CONTENT_TYPE, contentType);
        startIntent.putExtra(PARAM_DOWNLOAD_ACTION, action);
        // From API 26 startForegroundService is used, which obliges the service to call
        // startForeground soon after starting. onCreate and onStartCommand both do so.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(startIntent);
        } else {
            context.startService(startIntent);
        }
    }

    /**
     * Downloads the sound and cursor files of the reciter of the stored list with this key.
     */
    public static void startDownload(Context context, String readerKey) {
        // Prefs are built directly here because a static method has no injected fields. Every
        // reader whose key matches gets two intents, sound then cursor, and no match starts
        // nothing.
        for (ReciterType reciter : new AppModule().provideCommonPrefs(context).getReaders()) {
            if (reciter.readerKey.equals(readerKey)) {
                startService(context, reciter, AppContentType.RECITER_SOUND, DownloadServiceAction.START_DOWNLOAD);
                startService(context, reciter, AppContentType.RECITER_CURSOR, DownloadServiceAction.START_DOWNLOAD);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // startForeground only needs notificationHelper, so it can run before injection. Injection
        // must finish here because onStartCommand, which runs after onCreate, uses the injected
        // fields.
        startForeground();

        AppComponentHolder.getComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        // Each category's state holder entries are cleared only when its map held something. Each
        // map is copied first, since disposing runs doFinally(), which removes the entry.
        if (!reciterSoundDownloaderDisposables.isEmpty()) {
            Collection<Disposable> disposables = new ArrayList<>(this.reciterSoundDownloaderDisposables.values());
            for (Disposable disposable : disposables) {
                disposable.dispose();
            }
            this.reciterSoundDownloaderDisposables.clear();
            serviceDownloadStateHolder.clearDownloadingReciterSoundType();
        }

        if (!reciterCursorDownloaderDisposables.isEmpty()) {
            Collection<Disposable> disposables = new ArrayList<>(this.reciterCursorDownloaderDisposables.values());
            for (Disposable disposable : disposables) {
                disposable.dispose();
            }
            this.reciterCursorDownloaderDisposables.clear();
            serviceDownloadStateHolder.clearDownloadingReciterCursorType();
        }


        if (!hatDownloaderDisposables.isEmpty()) {
            Collection<Disposable> disposables = new ArrayList<>(this.hatDownloaderDisposables.values());
            for (Disposable disposable : disposables) {
                disposable.dispose();
            }
            this.hatDownloaderDisposables.clear();
            serviceDownloadStateHolder.clearDownloadingHatType();

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start so that each startForegroundService call is matched, even when the
        // service already exists.
        startForeground();
        ReciterType downloadingReciterType;
        // A null intent, as the system passes when it restarts a START_STICKY service, falls back
        // to the current reciter and the selected hat from prefs.
        if (intent != null && intent.hasExtra(PARAM_RECITER)) {
            downloadingReciterType = intent.getParcelableExtra(PARAM_RECITER);
        } else {
            downloadingReciterType = commonPrefs.getCurrentReciterType();
        }

        HatType downloadingHatType;
        if (intent != null && intent.hasExtra(PARAM_HAT)) {
            downloadingHatType = (HatType) intent.getSerializableExtra(PARAM_HAT);
        } else {
            downloadingHatType = commonPrefs.getSelectedHatType();
        }

        // Action and content type have no fallback. If either is null, or the pair matches no
        // branch below, nothing is started or cancelled.
        DownloadServiceAction action = null;
        if (intent != null && intent.hasExtra(PARAM_DOWNLOAD_ACTION)) {
            action = (DownloadServiceAction) intent.getSerializableExtra(PARAM_DOWNLOAD_ACTION);
        }

        AppContentType contentType = null;
        if (intent != null && intent.hasExtra(PARAM_CONTENT_TYPE)) {
            contentType = (AppContentType) intent.getSerializableExtra(PARAM_CONTENT_TYPE);
        }

        Timber.d("FenmevioInternationalDownloadFenmevioService contentType: %s, downloadHatType: %s, downloadReciterType: %s, action: %s", contentType, downloadingHatType, downloadingReciterType, action);

        if (action == DownloadServiceAction.START_DOWNLOAD && contentType == AppContentType.RECITER_SOUND) {
            if (!reciterSoundDownloaderDisposables.containsKey(downloadingReciterType) || reciterSoundDownloaderDisposables.get(downloadingReciterType).isDisposed()) {
                final ReciterType capturedReciterType = downloadingReciterType;
                // subscribeOn(io) runs the check off the main thread. observeOn(main) brings the
                // status, error and doFinally callbacks back to the main thread, where the
                // HashMaps are also touched by the lifecycle methods.
                Disposable disposable = reciterSoundRepository.checkMissingReciterSoundFiles(downloadingReciterType)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> {
                            // Runs on completion, error or dispose, so every ending removes the
                            // entry and may stop the service.
                            reciterSoundDownloaderDisposables.remove(capturedReciterType);
                            serviceDownloadStateHolder.removeDownloadingReciterSoundType(capturedReciterType);
                            checkAndStopServiceIfNecessary();
                        })
                        .subscribe((status) -> {
                            // Each status item emitted by the repository stream ticks the state
                            // holder once.
                            serviceDownloadStateHolder.tickForDownload();
                        }, (exception) -> {
                            // An error is only logged. doFinally still removes the entry, so a
                            // later START for the same reciter runs a new download.
                            Timber.e(exception, "Failed to download reciter type %s", capturedReciterType);
                        });

                // Terminal callbacks are posted to the main thread, which is busy in this method,
                // so the put and add here always come before doFinally's removals.
                reciterSoundDownloaderDisposables.put(downloadingReciterType, disposable);
                serviceDownloadStateHolder.addDownloadingReciterSoundType(downloadingReciterType);
            }
        } else if (action == DownloadServiceAction.START_DOWNLOAD && contentType == AppContentType.RECITER_CURSOR) {
            // Same flow as the sound branch, using the cursor repository, map and state-holder
            // methods.
            if (!reciterCursorDownloaderDisposables.containsKey(downloadingReciterType) || reciterCursorDownloaderDisposables.get(downloadingReciterType).isDisposed()) {
                final ReciterType capturedReciterType = downloadingReciterType;
                Disposable disposable = reciterCursorRepository.checkMissingReciterCursorFiles(downloadingReciterType)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> {
                            reciterCursorDownloaderDisposables.remove(capturedReciterType);
                            serviceDownloadStateHolder.removeDownloadingReciterCursorType(capturedReciterType);
                            checkAndStopServiceIfNecessary();
                        })
                        .subscribe((status) -> {
                            serviceDownloadStateHolder.tickForDownload();
                        }, (exception) -> {
                            Timber.e(exception, "Failed to download reciter type %s", capturedReciterType);
                        });

                reciterCursorDownloaderDisposables.put(downloadingReciterType, disposable);
                serviceDownloadStateHolder.addDownloadingReciterCursorType(downloadingReciterType);
            }
        } else if (action == DownloadServiceAction.START_DOWNLOAD && contentType == AppContentType.HAT) {
            // Same flow again, keyed by hat type and using the hat repository.
            if (!hatDownloaderDisposables.containsKey(downloadingHatType) || hatDownloaderDisposables.get(downloadingHatType).isDisposed()) {
                final HatType capturedHatType = downloadingHatType;
                Disposable disposable = hatRepository.checkMissingHatFiles(downloadingHatType)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> {
                            hatDownloaderDisposables.remove(capturedHatType);
                            serviceDownloadStateHolder.removeDownloadingHatType(capturedHatType);
                            checkAndStopServiceIfNecessary();
                        })
                        .subscribe((status) -> {
                            serviceDownloadStateHolder.tickForDownload();
                        }, (exception) -> {
                            Timber.e(exception, "Failed to download hat type %s", capturedHatType);
                        });

                hatDownloaderDisposables.put(downloadingHatType, disposable);
                // The state holder is updated together with the map, so both list the same running
                // downloads until doFinally or onDestroy removes them.
                serviceDownloadStateHolder.addDownloadingHatType(downloadingHatType);
            }
        }

        // Cancel removes the type from the state holder at once. Disposing runs the doFinally()
        // callback, which removes the map entry and stops the service when nothing is left.
        if (action == DownloadServiceAction.CANCEL_DOWNLOAD && contentType == AppContentType.RECITER_SOUND) {
            serviceDownloadStateHolder.removeDownloadingReciterSoundType(downloadingReciterType);
            // With no entry, only the state holder changes; nothing is disposed, and this call
            // does not stop the service.
            if (reciterSoundDownloaderDisposables.containsKey(downloadingReciterType)) {
                reciterSoundDownloaderDisposables.get(downloadingReciterType).dispose();
            }
        } else if (action == DownloadServiceAction.CANCEL_DOWNLOAD && contentType == AppContentType.RECITER_CURSOR) {
            serviceDownloadStateHolder.removeDownloadingReciterCursorType(downloadingReciterType);
            if (reciterCursorDownloaderDisposables.containsKey(downloadingReciterType)) {
                reciterCursorDownloaderDisposables.get(downloadingReciterType).dispose();
            }
        } else if (action == DownloadServiceAction.CANCEL_DOWNLOAD && contentType == AppContentType.HAT) {
            serviceDownloadStateHolder.removeDownloadingHatType(downloadingHatType);
            if (hatDownloaderDisposables.containsKey(downloadingHatType)) {
                hatDownloaderDisposables.get(downloadingHatType).dispose();
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed and pass a null
        // intent, which the fallbacks above handle.
        return START_STICKY;
    }

    /**
     * Called only from the doFinally callbacks. The service stops only when all three maps are
     * empty, so a remaining hat download, for example, keeps the service and its notification
     * alive.
     */
    private void checkAndStopServiceIfNecessary() {
        if (reciterSoundDownloaderDisposables.isEmpty() && reciterCursorDownloaderDisposables.isEmpty() && hatDownloaderDisposables.isEmpty()) {
            // Passing true also removes the foreground notification.
            stopForeground(true);
            stopSelf();
        }
    }

    private void startForeground() {
        // Below API 33 the two-argument form is used; from API 33 on, the data-sync foreground
        // service type is passed as well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Tapping the notification opens FenmevioPlayAndDisplay. FLAG_IMMUTABLE is required
            // for pending intents from API 31, and FLAG_CANCEL_CURRENT replaces any earlier
            // pending intent with request code 0.
            startForeground(NotificationType.DOWNLOADING_FENMEVIO.id, notificationHelper.build(this, NotificationType.DOWNLOADING_FENMEVIO, getString(R.string.notification_download_in_progress), PendingIntent.getActivity(getBaseContext(), 0, new Intent(this, FenmevioPlayAndDisplay.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT)));
        } else {
            startForeground(NotificationType.DOWNLOADING_FENMEVIO.id, notificationHelper.build(this, NotificationType.DOWNLOADING_FENMEVIO, getString(R.string.notification_download_in_progress), PendingIntent.getActivity(getBaseContext(), 0, new Intent(this, FenmevioPlayAndDisplay.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT)), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        }
    }
}
