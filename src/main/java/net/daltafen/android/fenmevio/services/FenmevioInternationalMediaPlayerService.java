/*
 * Plays page audio as a foreground Android service that clients drive through a Messenger and that
 * the app's widget drives through broadcasts. Requests arrive as integer codes on a background
 * HandlerThread (ServiceHandler), which owns the player, the parked request and the download jobs.
 * Before playing a page, that thread checks for the reciter cursor file and the page's sound file;
 * when one is missing, it parks the request and downloads the file with RxJava. Player and
 * download events come back as codes to ServiceReplyHandler on the main thread, which forwards
 * each to the bound clients whose bitmask matches, then updates notifications and broadcasts or
 * posts work such as a retry back to the background thread. The page that last started playing is
 * saved in preferences so the widget's play, next and previous actions can target it.
 */
package net.daltafen.android.fenmevio.services;

import common.FileResult;
import notification.NotificationHelper;
import notification.NotificationType;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.TimerTask;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import logging.AppLogger;
import injection.AppComponentHolder;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.HatRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterCursorRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterSoundRepository;
import net.daltafen.android.fenmevio.model.AppContentType;
import net.daltafen.android.fenmevio.model.HatType;
import net.daltafen.android.fenmevio.model.ReciterType;
import net.daltafen.android.fenmevio.ui.home.FenmevioPlayAndDisplay;
import net.daltafen.android.fenmevio.utils.AudioDataParser;
import net.daltafen.android.fenmevio.utils.EnvFenmevioPlayer;

/*
 * Media player service. This Service Handler sends player updates and status to the UI.
 * UI talks with this bounded service directly through a Messenger.
 */
public class FenmevioInternationalMediaPlayerService extends Service {

    /**
     * Filled by the app component in onCreate; the widget receiver and every download path read
     * these, so nothing may use them before injection.
     */
    @Inject
    HatRepository hatRepository;
    @Inject
    ReciterCursorRepository reciterCursorRepository;
    @Inject
    ReciterSoundRepository reciterSoundRepository;
    @Inject
    CommonPrefs commonPrefs;

    /**
     * Looper of the background thread created in onCreate; download results are observed on it,
     * and onDestroy quits it.
     */
    private Looper serviceLooper = null;
    private ServiceHandler serviceHandler = null;
    /**
     * Binder target for clients: messages they send land on serviceHandler, so every client
     * request runs on the background thread.
     */
    private Messenger messenger = null;
    /**
     * Receives player and download events on the main thread and relays them to clients.
     */
    private ServiceReplyHandler serviceReplyHandler = null;

    /**
     * Current player, or null when nothing is loaded; replaced when a new page is loaded and
     * nulled by stopIfPlaying.
     */
    private EnvFenmevioPlayer player = null;
    /**
     * Bound clients' reply messengers, keyed by the id each client sends in arg1; also the lock
     * for all client bookkeeping.
     */
    private SparseArray<Messenger> boundedClientIds = null;
    /**
     * Per-client bitmask of the reply codes to forward; for example, a mask with bit 512 set
     * receives the 512 code.
     */
    private SparseIntArray clientMasks = null;
    /**
     * Cache for playingAyet: the sure name is looked up in resources only when the sure index
     * changes.
     */
    private int lastPlayingSureIndex = -1;
    private String lastPlayingSureName = null;

    /**
     * Play request parked while a cursor or sound file downloads; replayed by the 262144 and
     * 1048576 replies and cleared at the start of each parseAndPlay.
     */
    private Bundle waitingForDownloadTempData = null;
    private final NotificationHelper notificationHelper = new NotificationHelper();
    /**
     * Holds at most one pending download per kind; starting another of the same kind disposes the
     * previous one.
     */
    private DownloadJob<HatType> missingHatDownloadJob = null;
    private DownloadJob<ReciterType> missingReciterSoundFileDownloadJob = null;
    private DownloadJob<ReciterType> missingReciterCursorFileDownloadJob = null;

    // To control from widget
    private final BroadcastReceiver receiverFromWidget = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stays -1 for the stop action and for unknown actions, so the range check below sends
            // no play request.
            int targetPageId = -1;
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "net.daltafen.android.fenmevio.ACTION_PLAY_OR_PAUSE":
                        targetPageId = commonPrefs.getLastActivePageNum();
                        break;
                    case "net.daltafen.android.fenmevio.ACTION_PLAY_NEXT_PAGE":
                        targetPageId = commonPrefs.getLastActivePageNum() + 1;
                        break;
                    case "net.daltafen.android.fenmevio.ACTION_PLAY_PREV_PAGE":
                        targetPageId = commonPrefs.getLastActivePageNum() - 1;
                        break;
                    case "net.daltafen.android.fenmevio.ACTION_STOP":
                        // Code 8 stops playback as a bound client's stop request does.
                        serviceHandler.sendEmptyMessage(8);
                        break;
                }
            }
            // Only pages 2 to 606 are played; for example, next from a saved page 606 gives 607
            // and is ignored, as is previous from page 2.
            if (targetPageId >= 2 && targetPageId <= 606) {
                Bundle data = new Bundle();
                // Mode 1 lets parseAndPlay toggle pause and resume when the page is already
                // loaded; the -1 coordinates are passed on to setPausedPositionFor.
                data.putInt("playMode", 1);
                data.putInt("pageNum", targetPageId);
                data.putInt("x", -1);
                data.putInt("y", -1);
                // Code 2 runs parseAndPlay on the background thread.
                Message msg = serviceHandler.obtainMessage(2);
                msg.setData(data);
                serviceHandler.sendMessage(msg);
            }
        }
    };

    /** The home screen the notifications open: the current one unless the older home registered. */
    private static Class<? extends Activity> activityClass = FenmevioPlayAndDisplay.class;

    /**
     * Static, so it affects the notification intents of every later service instance; only the
     * class is kept, not the activity.
     */
    public static void registerActivity(Activity activity) {
        activityClass = activity.getClass();
    }

    /**
     * On Android O and later the service is started as a foreground service, which obliges it to
     * call startForeground; onStartCommand does that.
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, FenmevioInternationalMediaPlayerService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Stops the running service's playback; when the service is not running there is nothing to stop.
     */
    public static void stopPlayback(Context context) {
        // setPackage keeps the broadcast inside this app, which the not-exported receiver
        // registered in onCreate requires.
        context.sendBroadcast(new Intent("net.daltafen.android.fenmevio.ACTION_STOP").setPackage(context.getPackageName()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients talk to serviceHandler through this binder; replies go back through the replyTo
        // messenger each client registers with code 1.
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection comes first because the widget receiver and the download code read commonPrefs
        // and the repositories.
        AppComponentHolder.getComponent().inject(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.daltafen.android.fenmevio.ACTION_PLAY_OR_PAUSE");
        intentFilter.addAction("net.daltafen.android.fenmevio.ACTION_PLAY_NEXT_PAGE");
        intentFilter.addAction("net.daltafen.android.fenmevio.ACTION_PLAY_PREV_PAGE");
        intentFilter.addAction("net.daltafen.android.fenmevio.ACTION_STOP");
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app.
        ContextCompat.registerReceiver(this, receiverFromWidget, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // All client requests and download results run on this one thread, so changes to the
        // player and the download jobs happen one at a time.
        HandlerThread ht = new HandlerThread("FenmevioInternationalMediaPlayerServiceStartArguments", Process.THREAD_PRIORITY_LESS_FAVORABLE);
        ht.start();
        this.serviceLooper = ht.getLooper();
        this.serviceHandler = new ServiceHandler(serviceLooper, this);
        this.messenger = new Messenger(serviceHandler);
        // Created on the main thread with no explicit looper, so it is bound to the main looper.
        this.serviceReplyHandler = new ServiceReplyHandler(this);
        this.boundedClientIds = new SparseArray<>();
        this.clientMasks = new SparseIntArray();
        this.waitingForDownloadTempData = null;
    }

    @Override
    public void onDestroy() {
        // Stops the player and cancels every pending download, deleting their files, before the
        // receiver is unregistered and the background thread ends.
        stopIfPlaying(true);
        cancelAllDownloads();
        unregisterReceiver(receiverFromWidget);
        // Quitting the looper ends the background thread; messages still queued there are dropped.
        serviceLooper.quit();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start, so each startForegroundService call is followed by
        // startForeground; START_STICKY lets the system recreate the service after it is killed.
        startForeground();
        return START_STICKY;
    }

    private void clientBinded(int id, int mask, Messenger messenger) {
        // Clients are added and removed on the background thread and served on the main thread.
        synchronized (boundedClientIds) {
            boundedClientIds.put(id, messenger);
            clientMasks.put(id, mask);
        }
    }

    /**
     * Drops the client's messenger, while its mask entry stays. The foreground notification is
     * removed only when no client is left and no player is active.
     */
    private void clientUnbinded(int id) {
        synchronized (boundedClientIds) {
            boundedClientIds.remove(id);
        }
        if(boundedClientIds.size() == 0 && (player == null || player.isStopped())) {
            stopForeground(true);
        }
    }

    /**
     * Used when a request asks to pause after the cursor is sent: the new player reports its
     * cursor location without starting playback.
     */
    private void justSendCursorLocation() {
        try {
            if(player != null) {
                player.sendCursorLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Remove the notification on error
            stopForeground(true);
        }
    }

    private void missingHatFile(int missingPageNum) {
        missingHatFile(missingPageNum, false);
    }

    /**
     * Replaces any pending hat download with one for the given page. Results come back as reply
     * codes: 32768 on start, 65536 with the page in arg1 on success, 8192 on failure or when no
     * file is returned.
     */
    private void missingHatFile(int missingPageNum, boolean forceReDownload) {
        broadcastFilesAreDownloading();

        // dispose only stops the stream; unlike cancelJob, it leaves any partial files in place.
        if(missingHatDownloadJob != null) {
            missingHatDownloadJob.dispose();
            missingHatDownloadJob = null;
        }

        final FenmevioInternationalMediaPlayerService service = this;
        Disposable disposable = hatRepository.getHatFile(
                        commonPrefs.getSelectedHatType(), missingPageNum, forceReDownload
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.from(serviceLooper))
                .doOnDispose(() ->
                        AppLogger.debug("Download missing hat is disposed for type %s, page: %d",
                                service.commonPrefs.getSelectedHatType(), missingPageNum
                        )
                )
                .doFinally(() ->
                        AppLogger.debug("Download missing hat is terminated for type %s, page: %d",
                                service.commonPrefs.getSelectedHatType(), missingPageNum
                        )
                )
                .doOnSubscribe(subscription -> {
                    Message msg = serviceReplyHandler.obtainMessage(32768, 0, 0);
                    serviceReplyHandler.sendMessage(msg);
                })
                .subscribe(filePath -> {
                    // This callback runs on serviceLooper, and so does this method, which is
                    // reached only through ServiceHandler; so the job below is stored before this
                    // line can clear it.
                    missingHatDownloadJob = null;
                    if (filePath.isAbsent()) {
                        AppLogger.error("Download missing hat is not exists for type %s, page: %d",
                                service.commonPrefs.getSelectedHatType(), missingPageNum
                        );
                        // arg1 carries the page here but is 0 on the error path below.
                        Message msg = serviceReplyHandler.obtainMessage(8192, missingPageNum, 0);
                        serviceReplyHandler.sendMessage(msg);
                        return;
                    }
                    AppLogger.debug("Download missing hat is completed for type %s, page: %d",
                            service.commonPrefs.getSelectedHatType(), missingPageNum
                    );
                    Message msg = serviceReplyHandler.obtainMessage(65536, missingPageNum, 0);
                    serviceReplyHandler.sendMessage(msg);

                }, throwable -> {
                    AppLogger.error(throwable, "Failed to download missing for hat type %s, page: %d",
                            service.commonPrefs.getSelectedHatType(), missingPageNum
                    );
                    Message msg = serviceReplyHandler.obtainMessage(8192, 0, 0);
                    serviceReplyHandler.sendMessage(msg);
                });
        // The job records type and page so that cancelJob can find and delete the temp and target
        // files.
        missingHatDownloadJob = new DownloadJob<>(disposable, commonPrefs.getSelectedHatType(),
                AppContentType.HAT, missingPageNum,
                this.hatRepository, this.reciterCursorRepository, this.reciterSoundRepository);
    }

    /**
     * Handles a play request bundle (playMode, pageNum, x, y, optional isPauseAfterCursorSend) and
     * runs only on serviceHandler's thread. It toggles pause on the loaded page, or loads a new
     * page once both its files exist; a missing file parks the request and starts a download whose
     * success reply replays it. For example, with neither file present: cursor download, 1048576,
     * replay; then sound download, 262144, replay; then play.
     */
    private void parseAndPlay(Bundle data) {
        // Cleared first so that a finished download does not replay an older request after this
        // one has been handled.
        waitingForDownloadTempData = null;

        int playMode = data.getInt("playMode");
        int newPageNum = data.getInt("pageNum");

        // Example: a tap on page 10 loads and plays it, a second tap on page 10 pauses, and a
        // third moves to x,y and resumes. Another page, or a stopped player, takes the load path
        // below.
        if(playMode == 1 && player != null && player.getCurrentPage() == newPageNum && (player.isStateInitialized() || !player.isStopped())) {
            // Same page requested again: toggle pause / resume
            if(player.isPlaying()) {
                pausePlayer();
            } else if(player.isPaused() || player.isStateInitialized()) {
                player.setPausedPositionFor(data.getInt("x"), data.getInt("y"));
                startPlaying();
            }
        } else {
            // The old player is stopped before the files are checked, so a request that must wait
            // for a download leaves nothing playing.
            if(player != null && !player.isStopped()) {
                player.stop();
                player = null;
            }

            // A local lookup for this page; when it reports the file absent, the cursor file is
            // downloaded for the whole reciter type, not for this page.
            final FileResult cursorFile = reciterCursorRepository
                    .getReciterCursorFileWithoutSync(
                            commonPrefs.getCurrentReciterType(), newPageNum
                    );

            if(cursorFile.isAbsent()) {
                broadcastFilesAreDownloading();

                if(missingReciterCursorFileDownloadJob != null) {
                    missingReciterCursorFileDownloadJob.dispose();
                    missingReciterCursorFileDownloadJob = null;
                }

                // Parked so the 1048576 reply can replay it; on replay, the sound file check may
                // start a second download.
                waitingForDownloadTempData = data;
                final FenmevioInternationalMediaPlayerService service = this;
                Disposable disposable = reciterCursorRepository.downloadReciterCursorFile(
                                commonPrefs.getCurrentReciterType()
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.from(serviceLooper))
                        .doOnDispose(() ->
                                AppLogger.error("Downloaded missing reciter cursor file is disposed for type %s",
                                        service.commonPrefs.getCurrentReciterType()
                                )
                        )
                        .doFinally(() ->
                                AppLogger.error("Downloaded missing reciter cursor file is terminated for type %s",
                                        service.commonPrefs.getCurrentReciterType()
                                )
                        )
                        .doOnSubscribe(subscription -> {
                            // 524288 tells clients the cursor download started; 1048576 marks
                            // success and 8192 any failure.
                            Message msg = serviceReplyHandler.obtainMessage(524288, 0, 0);
                            serviceReplyHandler.sendMessage(msg);
                        })
                        .subscribe(filePath -> {
                            missingReciterCursorFileDownloadJob = null;
                            if (filePath.isAbsent()) {
                                AppLogger.error("Downloaded missing reciter cursor file is not exists for type %s",
                                        service.commonPrefs.getCurrentReciterType()
                                );
                                Message msg = serviceReplyHandler.obtainMessage(8192, 0, 0);
                                serviceReplyHandler.sendMessage(msg);
                                return;
                            }
                            AppLogger.debug("Downloaded missing reciter cursor file is completed for type %s",
                                    service.commonPrefs.getCurrentReciterType()
                            );
                            Message msg = serviceReplyHandler.obtainMessage(1048576, 0, 0);
                            serviceReplyHandler.sendMessage(msg);
                        }, throwable -> {
                            AppLogger.error(throwable, "Failed to download missing reciter cursor file for type %s",
                                    service.commonPrefs.getCurrentReciterType()
                            );
                            Message msg = serviceReplyHandler.obtainMessage(8192, 0, 0);
                            serviceReplyHandler.sendMessage(msg);
                        });
                // Stored with page 0, since the cursor download is per reciter type.
                missingReciterCursorFileDownloadJob = new DownloadJob<>(disposable,
                        commonPrefs.getCurrentReciterType(),
                        AppContentType.RECITER_CURSOR, 0,
                        this.hatRepository, this.reciterCursorRepository, this.reciterSoundRepository
                );

            } else {
                final FileResult recitedFile = reciterSoundRepository.getReciterSoundFileWithoutSync(
                        commonPrefs.getCurrentReciterType(), newPageNum
                );
                if(!recitedFile.isAbsent()) {
                    // The cursor file is parsed for this page; if parsing fails, a toast is shown
                    // but the player is still built with this parser.
                    AudioDataParser adp = new AudioDataParser(cursorFile.get(), commonPrefs.getCurrentReciterType(), newPageNum);
                    if (!adp.parse()) {
                        Toast.makeText(this, R.string.cursor_data_unreadable, Toast.LENGTH_LONG).show();
                    }
                    this.player = new EnvFenmevioPlayer(recitedFile.get().getAbsolutePath(), newPageNum, adp, serviceReplyHandler, data, commonPrefs);
                    // With isPauseAfterCursorSend set, the player is created but only reports its
                    // cursor location instead of starting.
                    if(!data.getBoolean("isPauseAfterCursorSend", false)) {
                        startPlaying();
                    } else {
                        justSendCursorLocation();
                    }
                } else {
                    broadcastFilesAreDownloading();

                    if(missingReciterSoundFileDownloadJob != null) {
                        missingReciterSoundFileDownloadJob.dispose();
                        missingReciterSoundFileDownloadJob = null;
                    }

                    waitingForDownloadTempData = data;
                    final FenmevioInternationalMediaPlayerService service = this;
                    Disposable disposable = reciterSoundRepository.getReciterSoundFile(
                                    commonPrefs.getCurrentReciterType(), newPageNum
                            )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.from(serviceLooper))
                            .doOnDispose(() ->
                                    AppLogger.debug("Downloaded missing reciter sound file is disposed for type %s, page: %d",
                                            service.commonPrefs.getCurrentReciterType(), newPageNum
                                    )
                            )
                            .doFinally(() ->
                                    AppLogger.debug("Downloaded missing reciter sound file is terminated for type %s, page: %d",
                                            service.commonPrefs.getCurrentReciterType(), newPageNum
                                    )
                            )
                            .doOnSubscribe(subscription -> {
                                // 131072 marks the start of the sound download, 262144 with the
                                // page in arg1 its success, and 8192 a failure.
                                Message msg = serviceReplyHandler.obtainMessage(131072, 0, 0);
                                serviceReplyHandler.sendMessage(msg);
                            })
                            .subscribe(filePath -> {
                                missingReciterSoundFileDownloadJob = null;
                                if (filePath.isAbsent()) {
                                    AppLogger.error("Downloaded missing reciter sound file is not exists for type %s, page: %d",
                                            service.commonPrefs.getCurrentReciterType(), newPageNum
                                    );
                                    Message msg = serviceReplyHandler.obtainMessage(8192, 0, 0);
                                    serviceReplyHandler.sendMessage(msg);
                                    return;
                                }
                                AppLogger.debug("Downloaded missing reciter sound file is completed %s, page: %d",
                                        service.commonPrefs.getCurrentReciterType(), newPageNum
                                );
                                Message msg = serviceReplyHandler.obtainMessage(262144, newPageNum, 0);
                                serviceReplyHandler.sendMessage(msg);
                            }, throwable -> {
                                AppLogger.error(throwable, "Failed to download missing reciter sound file for type %s, page: %d",
                                        service.commonPrefs.getCurrentReciterType(), newPageNum
                                );
                                Message msg = serviceReplyHandler.obtainMessage(8192, 0, 0);
                                serviceReplyHandler.sendMessage(msg);
                            });
                    missingReciterSoundFileDownloadJob = new DownloadJob<>(disposable,
                            commonPrefs.getCurrentReciterType(),
                            AppContentType.RECITER_SOUND, newPageNum,
                            this.hatRepository, this.reciterCursorRepository, this.reciterSoundRepository
                    );

                }
            }
        }
    }

    /**
     * Tells the app's UI that files are being fetched; sent before each download starts.
     */
    private void broadcastFilesAreDownloading() {
        String playingMessage = getString(R.string.downloading_missing_files);

        Intent localServiceRequestIntent = new Intent("net.daltafen.android.fenmevio.ACTION_DOWNLOADING_FILES");
        localServiceRequestIntent.putExtra("playingMessage", playingMessage);
        sendBroadcast(localServiceRequestIntent.setPackage(getPackageName()));
    }

    /**
     * The page is saved as the last active page, which the widget actions use, and the playing
     * notification is shown only once play() has actually left the player playing.
     */
    private void startPlaying() {
        try {
            if (player != null) {
                player.play();
                if (player.isPlaying()) {
                    commonPrefs.setLastActivePageNum(player.getCurrentPage());
                    String playingMessage = getString(R.string.playing_page) + " " + player.getCurrentPage();
                    // Send a broadcast to UI with the playing page
                    sendPlayingBroadcastAndNotifyPlayerStatus("net.daltafen.android.fenmevio.ACTION_PLAYING_STARTED", playingMessage, false, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Remove the notification on error
            stopForeground(true);
        }
    }

    private void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Builds the status line from an id of the form sure.ayet, such as "2.255": sureIndex 1 picks
     * the second entry of sure_names, and the text is the playing_page string, " - ", the page, ",
     * ", that name, then " - 255". With no id or no player, the broadcast carries a null message.
     */
    private void playingAyet(String ayetData) {
        String text = null;
        // Read once, as the background thread may drop the player meanwhile.
        EnvFenmevioPlayer player = this.player;
        if (ayetData != null && player != null) {
            String playingMessage = getString(R.string.playing_page) + " - " + player.getCurrentPage() + ", ";
            // split takes a regular expression, hence the bracketed dot.
            String[] sarray = ayetData.split("[.]");
            int sureIndex = Integer.parseInt(sarray[0]) - 1;
            if (lastPlayingSureIndex != sureIndex) {
                lastPlayingSureIndex = sureIndex;
                lastPlayingSureName = getResources().getStringArray(R.array.sure_names)[sureIndex];
            }
            text = playingMessage + lastPlayingSureName + " - " + sarray[1];
        }
        Intent localServiceRequestIntent = new Intent("net.daltafen.android.fenmevio.ACTION_PLAYING_STARTED");
        localServiceRequestIntent.putExtra("playingMessage", text);
        sendBroadcast(localServiceRequestIntent.setPackage(getPackageName()));
    }

    /**
     * Shows the ongoing notification and enters the foreground; from TIRAMISU on, the media
     * playback service type is passed, and below that the two-argument form is used. Tapping the
     * notification opens activityClass, and FLAG_CANCEL_CURRENT replaces any earlier pending
     * intent.
     */
    private void startForeground() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                startForeground(NotificationType.PLAYING_PAGE.id, notificationHelper.build(this, NotificationType.PLAYING_PAGE, getString(R.string.app_name),
                        PendingIntent.getActivity(getBaseContext(), 0, new Intent(this, activityClass),
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT)));
            } else {
                startForeground(NotificationType.PLAYING_PAGE.id, notificationHelper.build(this, NotificationType.PLAYING_PAGE, getString(R.string.app_name),
                        PendingIntent.getActivity(getBaseContext(), 0, new Intent(this, activityClass),
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT)), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            }
        } catch (IllegalStateException e) {
            // If foreground start is refused, 2097152 stops and drops the player, broadcasts the
            // finished state and removes the notification.
            AppLogger.error(e);
            Message msg = serviceReplyHandler.obtainMessage(2097152, 0, 0);
            serviceReplyHandler.sendMessage(msg);
        }
    }

    /**
     * Posts the playing or finished notification when showNotification is set, then broadcasts
     * broadcastName with the message inside this app. FLAG_UPDATE_CURRENT keeps an existing
     * pending intent and refreshes its extras.
     */
    private void sendPlayingBroadcastAndNotifyPlayerStatus(String broadcastName, String playingMessage, boolean isPlayingCompleted, boolean showNotification) {
        if (showNotification) {
            if (isPlayingCompleted) {
                notificationHelper.show(this, NotificationType.PLAYING_PAGE_FINISHED, playingMessage,
                        PendingIntent.getActivity(getBaseContext(), 0, new Intent(this, activityClass),
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                notificationHelper.show(this, NotificationType.PLAYING_PAGE, playingMessage,
                        PendingIntent.getActivity(getBaseContext(), 0, new Intent(this, activityClass),
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
        Intent localServiceRequestIntent = new Intent(broadcastName);
        localServiceRequestIntent.putExtra("playingMessage", playingMessage);
        sendBroadcast(localServiceRequestIntent.setPackage(getPackageName()));
    }

    /**
     * With doCancelDownload set, pending downloads are also cancelled and their temp and target
     * files deleted.
     */
    private void stopIfPlaying(boolean doCancelDownload) {
        // Nulling the reference matters, because clientUnbinded and later requests treat a null
        // player as nothing playing.
        if (player != null) {
            player.stop();
            player = null;
        }
        if(doCancelDownload) {
            cancelAllDownloads();
        }
    }

    /**
     * cancelJob also deletes each job's temp and target files; every field is nulled, so a second
     * call does nothing.
     */
    private void cancelAllDownloads() {
        if(missingHatDownloadJob != null) {
            missingHatDownloadJob.cancelJob();
            missingHatDownloadJob = null;
        }

        if(missingReciterSoundFileDownloadJob != null) {
            missingReciterSoundFileDownloadJob.cancelJob();
            missingReciterSoundFileDownloadJob = null;
        }
        if(missingReciterCursorFileDownloadJob != null) {
            missingReciterCursorFileDownloadJob.cancelJob();
            missingReciterCursorFileDownloadJob = null;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    /**
     * Fetches the reference file again on the timer's thread, as the reference worker does, which
     * refreshes the base URL and the reciter list. networkFailed tells whether that failed.
     */
    public static class NetworkTimeoutTask extends TimerTask {
        /**
         * volatile, so a thread other than the timer thread sees the value written here.
         */
        public volatile boolean networkFailed = false;
        private final boolean forceUpdate;

        public NetworkTimeoutTask(Context context, boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        @Override
        public void run() {
            // blockingGet holds the timer thread until the update finishes; a false result from
            // the repository marks the network as failed.
            networkFailed = !AppComponentHolder.getComponent().getBaseReferenceRepository()
                    .updateBaseReferences(forceUpdate, Schedulers.io()).blockingGet();
        }
    }

    /**
     * Runs client requests on the background thread. Codes: 0 and 2 play the bundle, 4 pauses, 1
     * registers a client (arg1 id, arg2 mask, replyTo), 16 removes one, 8 stops, and 64 downloads
     * a hat page.
     */
    static class ServiceHandler extends Handler {

        private FenmevioInternationalMediaPlayerService service;

        private ServiceHandler(Looper looper, FenmevioInternationalMediaPlayerService service) {
            super(looper);
            this.service = service;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 2:
                    service.parseAndPlay(msg.getData());
                    break;
                case 4:
                    service.pausePlayer();
                    break;
                case 1:
                    service.clientBinded(msg.arg1, msg.arg2, msg.replyTo);
                    break;
                case 16:
                    service.clientUnbinded(msg.arg1);
                    break;
                case 8:
                    // Downloads are kept unless the bundle sets cancelAllDownloads; the widget's
                    // stop sends an empty message, whose getData is an empty bundle, so it keeps
                    // them.
                    service.stopIfPlaying(msg.getData().getBoolean("cancelAllDownloads", false));
                    break;
                case 64:
                    service.missingHatFile(
                            msg.getData().getInt("pageNum"),
                            msg.getData().getBoolean("forceReDownload", false));
                    break;
                // 4194304 sends the virtual rects and then falls into the next case to re-apply
                // the speed; 268435456 only re-applies the speed.
                case 4194304:
                    if (service.player != null) {
                        // Send virtual rects if exists
                        service.player.sendVirtualRects();
                    }
                    // fall through
                case 268435456:
                    if(service.player != null) {
                        // Re-apply the playback speed
                        service.player.setPlaybackSpeed();
                    }
                    // Handler's default handleMessage does nothing.
                    super.handleMessage(msg);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Runs on the main thread. It forwards each reply to the bound clients whose mask matches the
     * code, then acts on the code itself. What touches the player, the parked request or the
     * download jobs is posted to serviceHandler's thread, which owns them.
     */
    private static class ServiceReplyHandler extends Handler {

        private FenmevioInternationalMediaPlayerService service;

        private ServiceReplyHandler(FenmevioInternationalMediaPlayerService service) {
            this.service = service;
        }

        // Runs on the main thread; forwards each reply to the bound clients whose mask matches the message code
        @Override
        public void handleMessage(Message msg) {
            // Holding the lock keeps bind and unbind on the background thread from changing the
            // map during the loop.
            synchronized (service.boundedClientIds) {
                for (int i = 0; i < service.boundedClientIds.size(); i++) {
                    int clientId = service.boundedClientIds.keyAt(i);
                    // Ids of 0 or below are never sent replies.
                    if (clientId > 0) {
                        try {
                            // The reply codes used here are powers of two, so a client gets a code
                            // when its mask has that bit; for example, mask 8192|2048 receives
                            // download errors and 2048 but not 512.
                            if ((msg.what & service.clientMasks.get(clientId)) != 0) {
                                Message clientMsg = Message.obtain();
                                // Each client gets its own copy, since copyFrom takes what, the
                                // args, obj and data, and the original goes back to the pool after
                                // dispatch.
                                clientMsg.copyFrom(msg);
                                Messenger clientMessenger = service.boundedClientIds.get(clientId);
                                if (clientMessenger != null)
                                    clientMessenger.send(clientMsg);
                            }
                        } catch (RemoteException e) {
                            service.boundedClientIds.remove(clientId);
                            // The next client has moved down to this index.
                            i--;
                            e.printStackTrace();
                        }
                    }
                }
            }
            String playingMessage;
            switch (msg.what) {
                case 512:
                    service.commonPrefs.setLastActivePageNum(msg.arg1);
                    // The bundle is taken before posting, because the message is recycled once
                    // this method returns.
                    final Bundle nextData = msg.getData();
                    service.serviceHandler.post(() -> service.parseAndPlay(nextData));
                    break;
                case 8388608:
                    service.playingAyet(msg.getData().getString("ayetId"));
                    break;
                case 262144:
                case 1048576:
                    // The parked request is read inside the runnable, on the thread that owns it;
                    // if a newer request has already cleared it, nothing is replayed.
                    service.serviceHandler.post(() -> {
                        if(service.waitingForDownloadTempData != null) {
                            service.parseAndPlay(service.waitingForDownloadTempData);
                        }
                    });
                    break;
                case 2097152:
                    // The player is stopped, which releases its audio, and dropped.
                    service.serviceHandler.post(() -> service.stopIfPlaying(false));
                    playingMessage = service.getString(R.string.player_could_not_start);
                    service.sendPlayingBroadcastAndNotifyPlayerStatus("net.daltafen.android.fenmevio.ACTION_PLAYING_FINISHED", playingMessage, true, true);
                    service.stopForeground(true);
                    break;
                case 16384:
                    // The toast appears only when no client is bound to show the error.
                    if(service.boundedClientIds.size() < 1) {
                        Toast.makeText(service, R.string.no_space_left, Toast.LENGTH_LONG).show();
                    }
                    playingMessage = service.getString(R.string.no_space_left);
                    service.sendPlayingBroadcastAndNotifyPlayerStatus("net.daltafen.android.fenmevio.ACTION_PLAYING_FINISHED", playingMessage, true, true);
                    service.stopForeground(true);
                    break;
                case 8192:
                    // Download error
                    if (service.boundedClientIds.size() < 1) {
                        Toast.makeText(service, R.string.download_error_short, Toast.LENGTH_LONG).show();
                    }
                    playingMessage = service.getString(R.string.download_error);
                    service.sendPlayingBroadcastAndNotifyPlayerStatus("net.daltafen.android.fenmevio.ACTION_PLAYING_FINISHED", playingMessage, true, true);
                    service.stopForeground(true);
                    break;
                case 2048:
                case 4096:
                    // Normal end codes: broadcast finished with the app name and no notification,
                    // then leave the foreground.
                    playingMessage = service.getString(R.string.app_name);
                    service.sendPlayingBroadcastAndNotifyPlayerStatus("net.daltafen.android.fenmevio.ACTION_PLAYING_FINISHED", playingMessage, true, false);
                    service.stopForeground(true);
                    break;
                case 16777216:
                    Toast.makeText(service, R.string.sajdah_ayet_reached, Toast.LENGTH_LONG).show();
                    break;
            }
        }

    }

    /**
     * Pairs a download's Disposable with what is needed to clean up after it: the content kind,
     * the type object and the page.
     */
    private static class DownloadJob<T> {
        private final Disposable jobDisposable;
        private final T jobObject;
        private final int pageNumber;
        private final AppContentType contentType;
        private final HatRepository hatRepository;
        private final ReciterCursorRepository cursorRepository;
        private final ReciterSoundRepository soundRepository;

        /**
         * Stops the download, then deletes both the temp file and the target file for this kind,
         * type and page, when they exist.
         */
        void cancelJob() {
            AppLogger.debug("Cancelling job: %s, for the page: %s", this.jobObject, this.pageNumber);
            this.jobDisposable.dispose();

            File tempFile = null;
            File targetFile = null;

            // The cast matches the kind: HAT jobs hold a HatType, and both reciter kinds hold a
            // ReciterType.
            if(this.contentType == AppContentType.HAT) {
                final HatType hatType = (HatType) this.jobObject;
                tempFile = this.hatRepository.getTempFileForHatFile(hatType, this.pageNumber);
                targetFile = this.hatRepository.getHatFileWithoutSync(hatType, this.pageNumber)
                        .orNull();
            } else if (this.contentType == AppContentType.RECITER_SOUND) {
                final ReciterType reciterType = (ReciterType) this.jobObject;
                tempFile = this.soundRepository.getTempFileForReciterSoundFile(reciterType, this.pageNumber);
                targetFile = this.soundRepository.getReciterSoundFileWithoutSync(reciterType, this.pageNumber)
                        .orNull();
            } else if (this.contentType == AppContentType.RECITER_CURSOR) {
                final ReciterType reciterType = (ReciterType) this.jobObject;
                // The cursor temp file depends only on the reciter type; the target lookup uses
                // the page stored with the job, which is 0 for cursor jobs.
                tempFile = this.cursorRepository.getTempFileForReciterCursorFile(reciterType);
                targetFile = this.cursorRepository.getReciterCursorFileWithoutSync(reciterType, this.pageNumber)
                        .orNull();
            }
            if(tempFile != null && tempFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                tempFile.delete();
            }
            if(targetFile != null && targetFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                targetFile.delete();
            }
        }

        /**
         * Stops the download without touching files; used when a new download of the same kind
         * replaces this one.
         */
        void dispose() {
            this.jobDisposable.dispose();
        }

        private DownloadJob(final Disposable jobDisposable,
                            final T jobObject, AppContentType contentType, final int pageNumber,
                            final HatRepository hatRepository, final ReciterCursorRepository cursorRepository,
                            final ReciterSoundRepository soundRepository) {
            this.jobDisposable = jobDisposable;
            this.jobObject = jobObject;
            this.pageNumber = pageNumber;
            this.contentType = contentType;
            this.hatRepository = hatRepository;
            this.cursorRepository = cursorRepository;
            this.soundRepository = soundRepository;
        }

    }

}
