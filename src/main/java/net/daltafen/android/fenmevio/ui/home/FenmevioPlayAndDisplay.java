/*
 * Drives a paged reader that shows one decoded page image at a time and controls audio playback in
 * a separately bound service through Messenger messages. A ViewPager with reversed positions feeds
 * PageLoadTask, which decodes a page file off the main thread and hands the bitmap to displayPage;
 * a page with no file becomes a download request to the service. Playback requests build a Bundle
 * and go through sendToService, and replies arrive in incomingHandler, which moves the pager,
 * places the cursor overlay, switches the play icon and opens or closes one shared progress
 * dialog. Startup runs in order: onCreate starts the service, onResume binds it, the connection
 * starts loaderThread, its SETUP message builds the pager, and onFirstPageLoaded loads the first
 * image. Shared flags such as inBackground, stopOnPageChange, pageMissing and errorMessageRes
 * decide which handler messages and page changes take effect.
 */
package net.daltafen.android.fenmevio.ui.home;

import logging.AppLogger;

import presenter.SplashPresenter;

import bottomsheet.BottomSheetCallback;
import dialog.ConfirmDialog;

import viewmodel.HomeViewModel;
import viewmodel.PlayState;

import app.bookmarks.BookmarksFragment;

import pages.PageSelectDialog;

import cuz.CuzSelectDialog;

import ayets.AyetSelectDialog;

import app.pagerange.PageRangeDialog;

import app.memorization.MemorizationListFragment;

import app.memorize.MemorizationDialog;

import app.ui.settings.PlaybackSpeedFragment;

import app.meal.ui.MealPickerFragment;

import app.base.BaseActivity;
import base.LoaderThread;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.FileInputStream;
import java.io.InputStream;

import injection.AppComponentHolder;

import util.KeyedStreamDecryptor;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.ReciterCursorRepository;
import net.daltafen.android.fenmevio.model.AppColor;
import net.daltafen.android.fenmevio.model.AyetMeal;
import net.daltafen.android.fenmevio.model.HatType;
import net.daltafen.android.fenmevio.model.Meal;
import net.daltafen.android.fenmevio.model.ReciterType;
import net.daltafen.android.fenmevio.model.SavedMemorization;
import net.daltafen.android.fenmevio.model.deeplink.DeeplinkData;
import net.daltafen.android.fenmevio.model.deeplink.GoToAyetDeeplinkData;
import net.daltafen.android.fenmevio.model.deeplink.GoToPageDeeplinkData;
import net.daltafen.android.fenmevio.model.deeplink.PlayAyetDeeplinkData;
import net.daltafen.android.fenmevio.model.deeplink.PlayPageDeeplinkData;
import net.daltafen.android.fenmevio.services.FenmevioInternationalDownloadFenmevioService;
import net.daltafen.android.fenmevio.services.FenmevioInternationalMediaPlayerService;
import net.daltafen.android.fenmevio.ui.settings.SettingsActivity;
import net.daltafen.android.fenmevio.utils.BottomSheetUtils;
import net.daltafen.android.fenmevio.utils.KuranHelper;
import net.daltafen.android.fenmevio.widget.CursorImageView;

public class FenmevioPlayAndDisplay extends BaseActivity {
    /**
     * These three are filled by the component injection in onCreate, before any pref or deeplink
     * is read.
     */
    ReciterCursorRepository reciterCursorRepository;
    CommonPrefs prefs;
    SplashPresenter deeplinkPresenter;

    /**
     * Created in onCreate, acquired in onResume only when the awake-while-running pref is on, and
     * released in onPause if it is held.
     */
    private PowerManager.WakeLock wakeLock;
    private View rootView = null;
    private Context context = null;
    /**
     * Created in onCreate, started at most once by onServiceConnected, and set to null in
     * onFirstPageLoaded, after which instantiateItem stops notifying it.
     */
    private LoaderThread loaderThread = null;
    private ViewPager pager = null;
    private PageAdapter pageAdapter = null;
    /**
     * Pager position of the last active page, set in setupPager; instantiateItem compares against
     * it, and onFirstPageLoaded loads its image.
     */
    private int     initialPageIndex = 0;
    private LinearLayout pageLayout = null;
    private ScrollView pageScrollView = null;
    /**
     * Image view of the page that is currently shown; displayPage rebinds it whenever a current
     * page image arrives, and it stays null until the first one does.
     */
    private CursorImageView cursorImageView = null;
    private GestureDetectorCompat gestureDetector = null;
    private GestureListener gestureListener = null;
    private VerseInfoPopup verseInfoPopup = null;
    /**
     * When true, the next page selection resets playback. Handler message 512 clears it so that a
     * page move made by the service does not stop that service's own playback.
     */
    private boolean stopOnPageChange = false;
    /**
     * Even pager positions get rightBackground and odd ones get leftBackground, in both
     * instantiateItem and onResume; either one may be null if loading fails.
     */
    private BitmapDrawable rightBackground = null;
    private BitmapDrawable leftBackground = null;
    /**
     * While true, incomingHandler drops cursor moves and all dialog open and close messages;
     * onPause sets it, and onResume and each start*Playback clear it.
     */
    private boolean inBackground = false;
    /**
     * The message code that opened progressDialog, or -1. Each close code dismisses only a dialog
     * of its matching type.
     */
    private int progressDialogType = -1;
    /**
     * Snapshot of the background pref; onResume rebuilds the page backgrounds only when the pref
     * differs from it.
     */
    private AppColor backgroundColor = AppColor.WHITE;
    /**
     * Together with playbackSpeed, a snapshot that onResume compares with prefs; any change resets
     * playback.
     */
    private ReciterType reciterType = null;
    private float playbackSpeed = 1.0f;
    /**
     * Time in milliseconds of the last cursor data request, used by scheduleCursorRefresh as a
     * 3000 ms throttle.
     */
    private long lastCursorRefreshTime = 0;
    /**
     * A 1-based "sure.ayet" string from the service, or null after a page change, in which case
     * showMealForAyet falls back to the page's first ayet.
     */
    private String currentAyetId = null;
    private long lastBackPressTime = 0;
    /**
     * Set by the background decode when a page file yielded no data; displayPage shows one toast
     * and clears it.
     */
    private boolean pageMissing = false;
    /**
     * String resource of a decode failure, or -1; showPage shows it instead of the page and then
     * resets it.
     */
    private int errorMessageRes = -1;
    private HatType hatType = null;
    private String lastRepeatToast = null;
    /**
     * serviceMessenger is live only between connect and disconnect; replyMessenger wraps
     * incomingHandler and rides on every outgoing message as replyTo.
     */
    private Messenger serviceMessenger = null;
    private Messenger replyMessenger = null;
    private boolean serviceBound = false;
    private BottomAppBar bottomAppBar;
    private AppCompatImageView mealButton;
    private FloatingActionButton fab;
    /**
     * Tag under which confirmReload shows its ConfirmDialog.
     */
    private final String reloadDialogTag = "dialog_tag_confirmation_reload_page";
    /**
     * Applying the speed sheet only forwards code 268435456 to the service with no data;
     * dismissing it does nothing.
     */
    private final BottomSheetCallback speedSheetCallback = new BottomSheetCallback() {
        @Override
        public void onApply() {
            sendToService(268435456, null);
        }

        @Override
        public void onDismiss() {
        }
    };
    /**
     * Turns the meal panel on only if the picker left a selected meal id other than -1; otherwise
     * the show-meal pref stays off.
     */
    private final BottomSheetCallback mealSheetCallback = new BottomSheetCallback() {
        @Override
        public void onApply() {
            if (prefs.getSelectedMealId() != -1) {
                prefs.setShowMeal(true);
                showMealForAyet(currentAyetId);
                updateMealIcon();
            }
        }

        @Override
        public void onDismiss() {
        }
    };

    /**
     * The bookmark's sure and ayet are 1-based, so they are lowered to indices before
     * navigateToAyet, which moves the pager without starting playback.
     */
    private void showBookmarks() {
        stopPlayer();

        BookmarksFragment.show(getSupportFragmentManager(), mapPageIndex(pager.getCurrentItem()), currentAyetId, bookmark -> navigateToAyet(bookmark.sure - 1, bookmark.ayet - 1, bookmark.page));
    }

    /**
     * Every branch stops the player before opening its dialog, and the listener returns true for
     * any item, including ids it does not handle.
     */
    private final PopupMenu.OnMenuItemClickListener menuItemClickListener = item -> {
        if (item.getItemId() == R.id.action_play_bookmarks) {
            stopPlayer();
            PageSelectDialog.show(getSupportFragmentManager(), mapPageIndex(pager.getCurrentItem()), page -> {
                // Jumps to the first ayet of the chosen page, without playing.
                int[] pageStart = KuranHelper.getSureAndAyetIndexOfPageStart(page);
                navigateToAyet(pageStart[0], pageStart[1], page);
            });
        } else if (item.getItemId() == R.id.action_play_rukhus) {
            stopPlayer();
            int currentPage = mapPageIndex(pager.getCurrentItem());
            int[] pageStart = KuranHelper.getSureAndAyetIndexOfPageStart(currentPage);

            // getCuzOfAyet takes 1-based sure and ayet. The dialog is given cuz + 1, and playCuz
            // later indexes CUZ_KEYS_INT with cuz - 1.
            int cuz = KuranHelper.getCuzOfAyet(pageStart[0] + 1, pageStart[1] + 1);
            CuzSelectDialog.show(getSupportFragmentManager(), cuz + 1, this::playCuz);
        } else if (item.getItemId() == R.id.action_play_ayah_select) {
            stopPlayer();
            AyetSelectDialog.show(getSupportFragmentManager(), (surahIndex, ayetIndex) -> {
                // AYET_PAGES is indexed by a global ayet index: the surah's first global index
                // plus the ayet index inside the surah.
                int position = KuranHelper.getFirstAyetIndexOfSurah(surahIndex);
                navigateToAyet(surahIndex, ayetIndex, KuranHelper.AYET_PAGES[position + ayetIndex]);
            });
        } else if (item.getItemId() == R.id.action_play_range) {
            stopPlayer();
            // The dialog gets the current page number as its starting point and hands start page,
            // end page and repeat count to playPageRange.
            PageRangeDialog.show(getSupportFragmentManager(), mapPageIndex(pager.getCurrentItem()), this::playPageRange);
        } else if (item.getItemId() == R.id.action_play_ayetrange) {
            stopPlayer();
            MemorizationDialog.show(getSupportFragmentManager(), this::playAyetRange);
        } else if (item.getItemId() == R.id.action_play_memorizations) {
            stopPlayer();
            MemorizationListFragment.show(getSupportFragmentManager(), memorization -> {
                // PAGE memorizations store page numbers in startIndex and endIndex; the others
                // store a sure index with ayet indices for playAyetRange.
                if (memorization.repeatType == SavedMemorization.RepeatType.PAGE) {
                    playPageRange(memorization.startIndex, memorization.endIndex, memorization.repeatCount);
                } else {
                    playAyetRange(memorization.sureIndex, memorization.startIndex, memorization.endIndex, memorization.repeatCount);
                }
            });
        }
        return true;
    };
    /**
     * Binding is asked for in onResume and, when unbound, in sendToService; this callback is the
     * only place that marks the connection usable.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            serviceMessenger = new Messenger(service);
            serviceBound = true;

            // Code 1 goes out on each connect, before the loader is started.
            sendToService(1, null);
            // The pager is set up once the service is bound, so a deeplink's play request reaches it.
            if (loaderThread != null && loaderThread.getState() == Thread.State.NEW) {
                // A Thread may be started only once, so reconnects after later onResume calls skip
                // this through the NEW state check.
                loaderThread.start();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing both makes the next sendToService call bind again instead of sending.
            serviceMessenger = null;
            serviceBound = false;
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so its default looper is the
     * main one and every case may touch views.
     */
    private Handler incomingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Cursor moved to a new position
                case 128: {
                    // arg1 and arg2 carry the cursor's x and y.
                    if (!inBackground) {
                        updateCursorHighlight(msg.arg1, msg.arg2);
                    }
                    break;
                }
                // Cursor coordinates of the page
                case 256: {
                    // The bundle holds the bounds of the page's virtual coordinate space, which
                    // the cursor view uses to scale cursor positions.
                    Bundle bundle = msg.getData();

                    int left = bundle.getInt("left");
                    int top = bundle.getInt("top");
                    int right = bundle.getInt("right");
                    int bottom = bundle.getInt("bottom");

                    if (cursorImageView != null) {
                        cursorImageView.setPageVirtualCoordinates(new Rect(left, top, right, bottom));
                    }

                    scheduleCursorRefresh();
                    break;
                }
                // Service moved to another page
                case 512: {
                    // arg1 is a page number; since stopOnPageChange is cleared, the onPageSelected
                    // caused by this move keeps the service playing and re-arms the flag.
                    stopOnPageChange = false;

                    int newPageNum = msg.arg1;
                    int pageIndex = mapPageIndex(newPageNum);
                    pager.setCurrentItem(pageIndex, true);
                    break;
                }
                // Current ayet changed; continues as playing
                case 8388608: {
                    Bundle bundle = msg.getData();
                    // The new ayet id is stored and its meal shown, and control then continues
                    // into the 1024 case to mark playback as running.
                    currentAyetId = bundle.getString("ayetId");
                    showMealForAyet(currentAyetId);
                }
                // falls through
                case 1024: {
                    updatePlayIcon(PlayState.PLAY);
                    // Missing keys default to repeat 1 of 0; with a repeatCount of 0,
                    // showPlaybackStatus shows no toast.
                    showPlaybackStatus(PlayState.PLAY, msg.getData().getInt("currentRepeat", 1), msg.getData().getInt("repeatCount", 0));
                    break;
                }
                case 2048:
                    // A pause sets the pause icon and then runs the whole 4096 branch, which sets
                    // the same icon again; only a real 4096 hides the cursor.
                    updatePlayIcon(PlayState.PAUSE);
                    // falls through
                case 4096: {
                    updatePlayIcon(PlayState.STOP);
                    showPlaybackStatus(PlayState.STOP, msg.getData().getInt("currentRepeat", 1), msg.getData().getInt("repeatCount", 0));

                    if (!inBackground) {
                        // Bars come back when playback ends, since updatePlayIcon(PLAY) hid them.
                        showBars();

                        if (msg.what == 4096 && cursorImageView != null) {
                            cursorImageView.hideCursor();
                        }
                    }
                    break;
                }
                case 32768: {
                    // Nothing is opened while inBackground. A dialog opens only when none is
                    // showing, so a second open code keeps the first dialog and its type.
                    if (inBackground) {
                        return;
                    }

                    try {
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(context);
                            progressDialogType = 32768;
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(getString(R.string.android_fenmevio_dialog_running));
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            // Indeterminate, with the number and percent formats set to null, so
                            // the bar moves without showing figures.
                            progressDialog.setIndeterminate(true);
                            progressDialog.setProgressNumberFormat(null);
                            progressDialog.setProgressPercentFormat(null);
                            // Cancel asks the service to drop all downloads and also resets the
                            // cursor, through cancelDownloads(true).
                            progressDialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.android_fenmevio_dialog_cancel), (dialog, which) -> cancelDownloads(true));
                            progressDialog.show();
                        }
                    } catch (Exception e) {
                        // If showing fails, the half-built dialog is dismissed and the field
                        // cleared, so the next open code can try again.
                        e.printStackTrace();

                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception ignored) {
                        }

                        progressDialog = null;
                    }
                    break;
                }
                case 65536: {
                    if (inBackground) {
                        return;
                    } else {
                        // Closes only a dialog opened by 32768. Then, for example, arg1 page 10
                        // maps to position 596, and the image is reloaded only if the pager is on
                        // 596.
                        if (progressDialog != null && progressDialogType == 32768) {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception ignored) {
                            }
                            progressDialog = null;
                            progressDialogType = -1;
                        }
                    }

                    int newPageNum = msg.arg1;
                    int pageIndex = mapPageIndex(newPageNum);

                    if (pageIndex == pager.getCurrentItem()) {
                        loadPageImage(pageIndex);
                    }
                    break;
                }
                case 131072: {
                    if (inBackground) {
                        return;
                    }

                    try {
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(context);
                            progressDialogType = 131072;
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(getString(R.string.android_fenmevio_dialog_downloading));
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressDialog.setProgressNumberFormat(null);
                            progressDialog.setProgressPercentFormat(null);
                            progressDialog.setIndeterminate(true);
                            progressDialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.android_fenmevio_dialog_cancel), (dialog, which) -> cancelDownloads(true));
                            progressDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception ignored) {
                        }
                        progressDialog = null;
                    }
                    break;
                }
                case 262144: {
                    if (inBackground) {
                        return;
                    } else if (progressDialog != null && progressDialogType == 131072) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ignored) {
                        }
                        progressDialog = null;
                        progressDialogType = -1;
                    }
                    break;
                }
                case 524288: {
                    if (inBackground) {
                        return;
                    }

                    try {
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(context);
                            progressDialogType = 524288;
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(getString(R.string.android_fenmevio_dialog_extracting));
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressDialog.setProgressNumberFormat(null);
                            progressDialog.setProgressPercentFormat(null);
                            progressDialog.setIndeterminate(true);
                            progressDialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.android_fenmevio_dialog_cancel), (dialog, which) -> cancelDownloads(true));
                            progressDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception ignored) {
                        }
                        progressDialog = null;
                    }
                    break;
                }
                case 1048576: {
                    // Closes only the dialog that 524288 opened; unlike the other close cases,
                    // this one is skipped in the background instead of returning.
                    if (!inBackground && progressDialog != null && progressDialogType == 524288) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ignored) {
                        }
                        progressDialog = null;
                        progressDialogType = -1;
                    }
                    break;
                }
                case 8192: {
                    // Closes whatever dialog is open, whatever its type, and puts the play icon
                    // back to stopped.
                    Toast.makeText(context, R.string.android_fenmevio_msg_sd_card_can_not_acces, Toast.LENGTH_LONG).show();

                    if (progressDialog != null) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ignored) {
                        }
                    }
                    progressDialog = null;
                    progressDialogType = -1;

                    updatePlayIcon(PlayState.STOP);
                    break;
                }
                case 16384: {
                    // Same dialog teardown as 8192, but the play icon is left as it is.
                    Toast.makeText(context, R.string.android_fenmevio_msg_sd_card_can_not_get_enough_space, Toast.LENGTH_LONG).show();

                    if (progressDialog != null) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ignored) {
                        }
                    }
                    progressDialog = null;
                    progressDialogType = -1;
                    break;
                }
            }
        }
    };

    /**
     * Each call also closes the meal popup, because it runs on every 256 message and on each page
     * display.
     */
    private void scheduleCursorRefresh() {
        hideMealPanel();

        // No request is made before the pager and a page view exist, or once the cursor view
        // already has generated cursor data.
        if (pager == null || pageAdapter == null || cursorImageView == null || cursorImageView.isCursorGenerated()) {
            return;
        }

        long now = System.currentTimeMillis();

        // Example: with the last request at 10000 and now 12500, the gap of 2500 is at most 3000,
        // so it returns; at 13001 a request with code 4194304 goes out.
        if (now - lastCursorRefreshTime <= 3000) {
            return;
        }

        lastCursorRefreshTime = now;
        sendToService(4194304, null);
    }

    // Pager positions run in reverse page order
    private int mapPageIndex(int sourcePage) {
        // The mapping is its own inverse: page 10 gives position 596, and position 596 gives page
        // 10. The same call therefore converts both ways throughout.
        return 606 - sourcePage;
    }

    /**
     * Resets playback, stops the download service and closes the screen; the player service is not
     * stopped here.
     */
    private void exitPlayer() {
        resetPlayback();
        stopService(new Intent(this, FenmevioInternationalDownloadFenmevioService.class));
        finish();
    }

    /**
     * Called from setupPager and on each onResume. Before the pager exists it returns without
     * reading the deeplink, so that setupPager handles it later.
     */
    private void handleDeeplink() {
        if (pager == null) {
            return;
        }

        if (!deeplinkPresenter.hasDeeplink()) return;

        DeeplinkData deeplinkData = deeplinkPresenter.consumeDeeplink();
        if (deeplinkData instanceof GoToAyetDeeplinkData) {
            GoToAyetDeeplinkData data = (GoToAyetDeeplinkData) deeplinkData;

            // Deeplink sure and ayet are 1-based. If the surah's first global index is F, ayet 5
            // reads AYET_PAGES[F + 4].
            int position = KuranHelper.getFirstAyetIndexOfSurah(data.getSureNumber() - 1);
            int page = KuranHelper.AYET_PAGES[position + data.getAyetNumber() - 1];
            selectAyet(data.getSureNumber() - 1, data.getAyetNumber() - 1,  page, false);
        } else if (deeplinkData instanceof GoToPageDeeplinkData){
            GoToPageDeeplinkData data = (GoToPageDeeplinkData) deeplinkData;
            // Page deeplinks target the first ayet of the page.
            int[] sureAtStartOfPage = KuranHelper.getSureAndAyetIndexOfPageStart(data.getPageNumber());
            selectAyet(sureAtStartOfPage[0], sureAtStartOfPage[1],  data.getPageNumber(), false);
        } else if (deeplinkData instanceof PlayAyetDeeplinkData) {
            PlayAyetDeeplinkData data = (PlayAyetDeeplinkData) deeplinkData;

            int position = KuranHelper.getFirstAyetIndexOfSurah(data.getSureNumber() - 1);
            int page = KuranHelper.AYET_PAGES[position + data.getAyetNumber() - 1];
            // Play deeplinks pass play as true, which becomes a pause flag of false in
            // startAyetPlayback.
            selectAyet(data.getSureNumber() - 1, data.getAyetNumber() - 1,  page, true);
        } else if (deeplinkData instanceof PlayPageDeeplinkData) {
            PlayPageDeeplinkData data = (PlayPageDeeplinkData) deeplinkData;
            int[] sureAtStartOfPage = KuranHelper.getSureAndAyetIndexOfPageStart(data.getPageNumber());
            selectAyet(sureAtStartOfPage[0], sureAtStartOfPage[1],  data.getPageNumber(), true);
        }
    }

    private void navigateToAyet(int selectedSure, int selectedAyet, int newPageNum) {
        selectAyet(selectedSure, selectedAyet, newPageNum, false);
    }

    /**
     * Indices are zero-based. The pager moves only when the target page differs, and the ayet
     * request then goes out with isPauseAfterCursorSend set to !play.
     */
    private void selectAyet(int selectedSure, int selectedAyet, int newPageNum, boolean play) {
        resetPlayback();

        int currentPage = mapPageIndex(pager.getCurrentItem());

        if (newPageNum != currentPage) {
            int pageIndex = mapPageIndex(newPageNum);
            pager.setCurrentItem(pageIndex, true);
        }

        // Example: sure index 1 with ayet index 6 becomes the id "2.7".
        startAyetPlayback((selectedSure + 1) + "." + (selectedAyet + 1), newPageNum, !play);
    }

    private void playPageRange(int startPageNum, int endPageNum, int repeatCount) {
        resetPlayback();

        int currentPage = mapPageIndex(pager.getCurrentItem());

        // A single page is sent as page mode (playMode 2) with its repeat count; a real range is
        // sent in range mode.
        if (startPageNum == endPageNum) {
            if (startPageNum != currentPage) {
                int pageIndex = mapPageIndex(startPageNum);
                pager.setCurrentItem(pageIndex, true);
            }

            startPagePlayback(startPageNum, repeatCount);
        } else {
            // The range runs from the first ayet of the start page to the last ayet of the end
            // page, made 1-based, and only the start page's sure is passed along.
            int[] startParams = KuranHelper.getSureAndAyetIndexOfPageStart(startPageNum);
            int[] endParams = KuranHelper.getSureAndAyetIndexOfPageEnd(endPageNum);
            int selectedSurePosition = startParams[0] + 1;
            int startAyetPosition = startParams[1] + 1;
            int endAyetPosition = endParams[1] + 1;

            if (startPageNum != currentPage) {
                int pageIndex = mapPageIndex(startPageNum);
                pager.setCurrentItem(pageIndex, true);
            }

            startRangePlayback(startPageNum, endPageNum, selectedSurePosition, startAyetPosition, endAyetPosition, repeatCount);
        }
    }

    /**
     * Ayet positions are zero-based indices inside the sure. Both pages are looked up from global
     * ayet indices, and all three values are sent 1-based.
     */
    private void playAyetRange(int selectedSure, int startAyetPosition, int endAyetPosition, int repeatCount) {
        resetPlayback();

        int currentPage = mapPageIndex(pager.getCurrentItem());
        int startPageNum = KuranHelper.AYET_PAGES[KuranHelper.getFirstAyetIndexOfSurah(selectedSure) + startAyetPosition];
        int endPageNum = KuranHelper.AYET_PAGES[KuranHelper.getFirstAyetIndexOfSurah(selectedSure) + endAyetPosition];

        if (startPageNum != currentPage) {
            int pageIndex = mapPageIndex(startPageNum);
            pager.setCurrentItem(pageIndex, true);
        }

        startRangePlayback(startPageNum, endPageNum, selectedSure + 1, startAyetPosition + 1, endAyetPosition + 1, repeatCount);
    }

    private void playCuz(int cuz) {
        resetPlayback();

        // Row 0 of the cuz entry holds the 1-based sure and ayet where it starts, hence the -1
        // when the global index is built.
        int[] startKey = KuranHelper.CUZ_KEYS_INT[cuz - 1][0];
        int selectedSureNumber = startKey[0];
        int selectedAyetNumber = startKey[1];

        int position = KuranHelper.getFirstAyetIndexOfSurah(selectedSureNumber - 1);
        int currentPage = mapPageIndex(pager.getCurrentItem());
        int newPageNum = KuranHelper.AYET_PAGES[position + (selectedAyetNumber - 1)];

        if (newPageNum != currentPage) {
            int pageIndex = mapPageIndex(newPageNum);
            pager.setCurrentItem(pageIndex, true);
        }

        // Sent with a pause flag of false, so this starts playing.
        startAyetPlayback(selectedSureNumber + "." + selectedAyetNumber, newPageNum, false);
    }

    /**
     * Converts view pixels to cursor coordinates. Example: touchX 540 with a scale of 1.5 gives x
     * = 360.
     */
    private void onDoubleTapAt(float touchX, float touchY) {
        int x;
        int y;
        x = Math.round(touchX / cursorImageView.getCursorScaleX());
        y = Math.round(touchY / cursorImageView.getCursorScaleY());

        startCursorPlayback(x, y);
    }

    /**
     * Only alpha changes; the bars stay clickable, which is why every bar handler checks
     * barsVisible first.
     */
    private void hideBars() {
        bottomAppBar.animate().alpha(0f).setDuration(150L).start();
        fab.animate().alpha(0f).setDuration(150L).start();
        findViewById(R.id.fab_word).animate().alpha(0f).setDuration(150L).start();
    }

    /**
     * Runs once from the loader's SETUP message.
     */
    private void setupPager() {
        // Initial pageNum settings
        initialPageIndex = mapPageIndex(prefs.getLastActivePageNum());

        pager = findViewById(R.id.default_pager);
        // With one offscreen page, only positions current-1 to current+1 exist, the same window
        // that displayPage and onResume walk by tag.
        pager.setOffscreenPageLimit(1);
        pager.setPageTransformer(true, new PageSlideTransformer());

        pageAdapter = new PageAdapter();
        pager.setAdapter(pageAdapter);

        // The listener is attached after this call, so this first jump does not reach
        // onPageSelected.
        pager.setCurrentItem(initialPageIndex, true);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The meal popup is closed and the ayet cleared, so the meal panel falls back to
                // the new page's first ayet.
                verseInfoPopup.dismiss();
                currentAyetId = null;

                // With the flag armed, the change came from the user: playback is reset with
                // inBackground held true. Otherwise the service moved the page, and the flag is
                // only re-armed.
                if (stopOnPageChange) {
                    inBackground = true;
                    resetPlayback();
                } else {
                    stopOnPageChange = true;
                }

                // The pref stores the page number, not the pager position.
                prefs.setLastActivePageNum(mapPageIndex(position));
                loadPageImage(position);

                inBackground = false;
                pageMissing = false;
                errorMessageRes = -1;

                if (pageScrollView != null) {
                    pageScrollView.smoothScrollTo(0, 0);
                }

                if (cursorImageView != null) {
                    cursorImageView.hideCursor();
                }
            }
        });
        // The pager now exists, so a pending deeplink can be handled.
        handleDeeplink();
    }

    /**
     * True only once the show animation has reached exactly 1; during the 150 ms fade the bars
     * count as hidden.
     */
    private boolean barsVisible() {
        return bottomAppBar.getAlpha() == 1f;
    }

    /**
     * Runs on the main thread with a bitmap decoded for pagePosition, which is a pager position.
     */
    private void displayPage(final int pagePosition, Bitmap pageBitmap) {
        // A bitmap for a page the user has already left skips all of this and is recycled at the
        // end.
        if (pager.getCurrentItem() == pagePosition) {
            // Clear page cache
            for (int i = pagePosition - 1; i <= pagePosition + 1; i++) {
                View v = pager.findViewWithTag("FenmevioView" + i);
                if (v != null) {
                    ImageView iv = v.findViewById(R.id.cursor_image);
                    if (iv != null) {
                        BitmapDrawable oldBitmap = (BitmapDrawable) iv.getDrawable();
                        iv.setImageBitmap(null);
                        if (oldBitmap != null) {
                            Bitmap bitmap = oldBitmap.getBitmap();
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                        }
                    }

                    TextView pageName = pager.findViewWithTag("FenmevioViewPAge" + i);
                    // Labels come back as placeholders until the new image has faded in.
                    pageName.setVisibility(View.VISIBLE);
                }
            }

            // Add loaded page
            View v = pager.findViewWithTag("FenmevioView" + pagePosition);
            if (v == null) {
                AppLogger.error("loadImageOf: Layout Null");
                return;
            }

            // The page layout's child 0 is the ScrollView that holds the cursor image.
            pageLayout = (LinearLayout) v;
            pageScrollView = (ScrollView) pageLayout.getChildAt(0);
            cursorImageView = v.findViewById(R.id.cursor_image);
            cursorImageView.setCursorStyle(prefs.getCursorColor().drawableRes, prefs.getCursorSize());

            TextView pageName = pager.findViewWithTag("FenmevioViewPAge" + pagePosition);
            if (pageBitmap != null) {
                // The image stays invisible until the fade-in ends; then the label is hidden and
                // the image shown.
                cursorImageView.setVisibility(View.INVISIBLE);
                cursorImageView.setImageBitmap(pageBitmap);

                Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (pageName != null) {
                            pageName.setVisibility(View.GONE);
                        }

                        cursorImageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                cursorImageView.startAnimation(animation);
                // Touches on the image go to gestureDetector through the adapter's shared
                // listener.
                cursorImageView.setOnTouchListener(pageAdapter.onTouchListener);

                // A newly shown page needs its cursor data, within the 3000 ms throttle.
                scheduleCursorRefresh();
            } else {
                // A null bitmap from a deleted empty file shows a toast once; other null results
                // leave the label showing.
                if (pageMissing) {
                    pageMissing = false;
                    Toast.makeText(context, R.string.androidhatim_msg_selected_page_can_not_found, Toast.LENGTH_LONG).show();
                }
            }
        } else if (pageBitmap != null) {
            // Nothing will show a stale page, so its bitmap is released right away.
            pageBitmap.recycle();
        }
    }

    private void onBookmarkMenu() {
        showBookmarks();
    }

    private void showPopupMenu() {
        // The themed wrapper applies the overflow menu style to the popup, which is anchored on
        // the overflow button.
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(FenmevioPlayAndDisplay.this, R.style.OverflowMenuStyle), findViewById(R.id.action_play_overflow));
        popup.getMenuInflater().inflate(R.menu.menu_play, popup.getMenu());

        popup.setOnMenuItemClickListener(menuItemClickListener);
        popup.show();
    }

    private void showSpeedSheet() {
        BottomSheetUtils.startBottomSheet(this, new PlaybackSpeedFragment(), speedSheetCallback);
    }

    private void confirmReload() {
        // The message includes the last active page number. On confirm, playback is reset and the
        // page is downloaded again.
        ConfirmDialog.newInstance(getSupportFragmentManager(), getString(R.string.msg_confirmation_reload_page_title),
                getString(R.string.msg_confirmation_reload_page_msg, prefs.getLastActivePageNum()),
                getString(R.string.dialog_confirm), getString(R.string.android_fenmevio_dialog_cancel), reloadDialogTag)
                .listener = isPositive -> {
            if (isPositive) {
                AppLogger.debug("onActionReloadClicked positive");
                resetPlayback();

                // mapPageIndex here turns the pager position into the page number that the
                // download request carries.
                int pageIndex = mapPageIndex(pager.getCurrentItem());
                requestPageDownloadForced(pageIndex, true);
            }
        };
    }

    private void openSettings() {
        stopPlayer();
        SettingsActivity.start(this);
    }

    /**
     * Showing needs a selected meal; without one the player stops and the picker opens, and
     * mealSheetCallback turns display on if a meal gets chosen.
     */
    private void toggleMeal() {
        if (!prefs.getShowMeal()) {
            if (prefs.getSelectedMealId() != -1) {
                prefs.setShowMeal(true);
                showMealForAyet(currentAyetId);
            } else {
                stopPlayer();
                BottomSheetUtils.startBottomSheet(this, new MealPickerFragment(), mealSheetCallback);
            }
        } else {
            prefs.setShowMeal(false);
            verseInfoPopup.dismiss();
        }

        updateMealIcon();
    }

    private void stopPlayer() {
        // Sends code 4 with no bundle; no local state changes here.
        sendToService(4, null);
    }

    /**
     * Range mode (playMode 3). pageNum and startPage both carry the start page, and x and y of -1
     * match the other non-tap starts here.
     */
    private void startRangePlayback(int startPage, int endPage, int selectedSure, int startAyet, int endAyet, int repeatCount) {
        inBackground = false;

        Bundle data = new Bundle();

        data.putInt("playMode", 3);

        data.putInt("pageNum", startPage);
        data.putInt("startPage", startPage);
        data.putInt("repeatCount", repeatCount);

        data.putInt("endPage", endPage);
        data.putInt("selectedSure", selectedSure);
        data.putInt("startAyet", startAyet);
        data.putInt("endAyet", endAyet);

        data.putInt("x", -1);
        data.putInt("y", -1);

        sendToService(2, data);
    }

    /**
     * Page mode (playMode 2) for one page with its repeat count.
     */
    private void startPagePlayback(int pageNum, int repeatCount) {
        inBackground = false;

        Bundle data = new Bundle();

        data.putInt("playMode", 2);
        data.putInt("pageNum", pageNum);
        data.putInt("repeatCount", repeatCount);
        data.putInt("x", -1);
        data.putInt("y", -1);

        sendToService(2, data);
    }

    /**
     * Ayet mode (playMode 1) with a 1-based "sure.ayet" id; pause asks the service to stop after
     * placing the cursor.
     */
    private void startAyetPlayback(String ayetId, int pageNum, boolean pause) {
        inBackground = false;

        Bundle data = new Bundle();

        data.putInt("playMode", 1);
        data.putBoolean("isPauseAfterCursorSend", pause);
        data.putInt("pageNum", pageNum);
        data.putInt("x", -1);
        data.putInt("y", -1);
        data.putString("ayetId", ayetId);

        sendToService(2, data);
    }

    /**
     * Also ayet mode, but with no ayet id: the service gets the current page and the tapped
     * coordinates, or -1 and -1 from the fab.
     */
    private void startCursorPlayback(int x, int y) {
        inBackground = false;

        int pageNum = mapPageIndex(pager.getCurrentItem());

        Bundle data = new Bundle();

        data.putInt("playMode", 1);
        data.putInt("pageNum", pageNum);
        data.putInt("x", x);
        data.putInt("y", y);

        sendToService(2, data);
    }

    // Start of background methods
    private Bitmap decodePageBitmap(int position) {
        AppLogger.debug("returnBitmapOf: %d", position);

        int pageNum = mapPageIndex(position);

        try {
            if (((HomeViewModel) viewModel).hasHatFile(pageNum)) {
                AppLogger.debug("returnBitmapOf: hat file found");

                KeyedStreamDecryptor d = new KeyedStreamDecryptor(4);
                byte[] data;
                // try-with-resources closes the file even if decrypt throws.
                try (InputStream is = new FileInputStream(((HomeViewModel) viewModel).getHatFile(pageNum))) {
                    data = d.decrypt(is);
                }

                if (data != null) {
                    AppLogger.debug("returnBitmapOf: hat file read successfully");

                    try {
                        // Whatever decodeByteArray returns, null included, is returned directly.
                        return BitmapFactory.decodeByteArray(data, 0, data.length);
                    } catch (Exception e) {
                        AppLogger.debug("returnBitmapOf: hat file read failed");

                        // A decode exception is rethrown to the outer catch for every page except
                        // 111, which goes on to the bundled asset below.
                        if (pageNum != 111) {
                            throw e;
                        }
                    }
                }

                // Page 111 falls back to the bundled asset both when its decode threw and when its
                // data came back null.
                if (pageNum == 111) {
                    AppLogger.debug("returnBitmapOf: hat file decoded from assets");
                    try (InputStream stream = getAssets().open("hats/default/111.gif")) {
                        return BitmapFactory.decodeStream(stream, null, null);
                    }
                }

                if (data == null) {
                    // A file that yielded no data is deleted and marked missing, so displayPage
                    // shows the not-found toast.
                    AppLogger.debug("returnBitmapOf: hat file data is null, deleting.");
                    ((HomeViewModel) viewModel).deleteHatFile(pageNum);
                    pageMissing = true;
                }
            } else {
                AppLogger.debug("returnBitmapOf: hat file not found");

                // The dialog field is shared with incomingHandler, so it is changed on the main
                // thread.
                runOnUiThread(() -> {
                    try {
                        // Only a dialog opened by code 32768 is closed here.
                        Dialog d = progressDialog;
                        if (d != null && progressDialogType == 32768) {
                            d.dismiss();
                            progressDialog = null;
                            progressDialogType = -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                // Returns null now; when the service later sends 65536 for the current page, the
                // image is loaded again.
                requestPageDownload(pageNum);
            }
        } catch (Exception e) {
            // Any exception shows the not-found message. An out-of-memory error shows the space
            // message instead, and showPage then exits the player.
            errorMessageRes = R.string.androidhatim_msg_selected_page_can_not_found;
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            errorMessageRes = R.string.androidhatim_msg_sd_card_can_not_get_enough_space;
            e.printStackTrace();
        }

        return null;
    }

    private void requestPageDownload(int pageNum) {
        requestPageDownloadForced(pageNum, false);
    }

    /**
     * pageNum is a page number; forceReDownload is true only from confirmReload.
     */
    private void requestPageDownloadForced(int pageNum, boolean forceReDownload) {
        Bundle data = new Bundle();
        data.putInt("pageNum", pageNum);
        data.putBoolean("forceReDownload", forceReDownload);

        sendToService(64, data);
    }

    /**
     * Every message carries the same arg1, arg2 of -1 and replyMessenger, so the service answers
     * into incomingHandler.
     */
    private boolean sendToService(int what, Bundle data) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = 202444001;
        message.arg2 = -1;
        message.replyTo = replyMessenger;
        message.setData(data);

        try {
            // Sends only over a live, bound connection.
            if (serviceMessenger != null && serviceBound) {
                serviceMessenger.send(message);
                return true;
            } else {
                // With no connection, the message is neither sent nor queued: binding starts and
                // false is returned. No caller here reads the result.
                if (!serviceBound) {
                    bindService(new Intent(this, FenmevioInternationalMediaPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
                }

                return false;
            }
        } catch (RemoteException e) {
            // A RemoteException is printed and false is returned.
            e.printStackTrace();
        }

        return false;
    }

    // Start of cursor logic
    private void hideMealPanel() {
        // Null-checked, as scheduleCursorRefresh and setupPager call it on every cursor-data
        // message and at setup.
        if (verseInfoPopup != null) {
            verseInfoPopup.dismiss();
        }
    }

    private void showBars() {
        bottomAppBar.animate().alpha(1f).setDuration(150L).start();
        fab.animate().alpha(1f).setDuration(150L).start();
        findViewById(R.id.fab_word).animate().alpha(1f).setDuration(150L).start();
    }

    /**
     * arg values from message 128 come in cursor coordinates.
     */
    private void updateCursorHighlight(int newCursorX, int newCursorY) {
        // Without generated cursor data, a throttled request is made first.
        if (cursorImageView != null && !cursorImageView.isCursorGenerated()) {
            scheduleCursorRefresh();
        }

        // The cursor is placed only for positive coordinates with cursor data and a scroll view;
        // every other case falls through and hides it.
        if (newCursorX > 0 && newCursorY > 0) {
            if (cursorImageView != null && cursorImageView.isCursorGenerated() && pageScrollView != null) {
                cursorImageView.showCursor();
                cursorImageView.moveCursor(newCursorX, newCursorY);

                // Example: cursor y 1200, scroll 300, height 800 gives 1200 - 1100 = 100 > 0, so
                // the view scrolls to 1200 minus one line height.
                if (cursorImageView.getCursorPositionYScaled() - pageScrollView.getScrollY() < 0
                        || cursorImageView.getCursorPositionYScaled()
                        - (pageScrollView.getHeight() + pageScrollView.getScrollY()) > 0) {
                    pageScrollView.smoothScrollTo(0,
                            cursorImageView.getCursorPositionYScaled() - cursorImageView.getOneLineHeight());
                }

                // The meal popup is anchored to the cursor's scaled position inside the scrolled
                // page.
                verseInfoPopup.setAnchor(cursorImageView.getCursorPositionYScaled(),
                        pageScrollView.getScrollY(), (int) pageScrollView.getY(), cursorImageView.getScaledCursorHeight());
                return;
            }
        }

        if (cursorImageView != null) {
            cursorImageView.hideCursor();
        }
    }

    private void toggleBars() {
        // The same exact-alpha test as barsVisible, so during a fade, a tap shows the bars.
        if (bottomAppBar.getAlpha() == 1f) {
            hideBars();
        } else {
            showBars();
        }
    }

    /**
     * Shows the selected meal's text for ayetId, a 1-based "sure.ayet" string. Every path that
     * shows nothing ends by turning the show-meal pref off.
     */
    private void showMealForAyet(String ayetId) {
        try {
            if (prefs.getShowMeal() && prefs.getSelectedMealId() != -1) {
                // A null id falls back to the current page's first ayet; for example, indices 1
                // and 0 become "2.1".
                if (ayetId == null) {
                    int[] pageStart = KuranHelper.getSureAndAyetIndexOfPageStart(mapPageIndex(pager.getCurrentItem()));
                    ayetId = (pageStart[0] + 1) + "." + (pageStart[1] + 1);
                }

                Meal meal = ((HomeViewModel) viewModel).getSelectedMeal();
                if (meal != null) {
                    AyetMeal meaning = ((HomeViewModel) viewModel).getAyetMeal(meal.id, ayetId);

                    if (meaning != null) {
                        // Example: "2.255" splits into 2 and 255, and the title uses
                        // sure_names[1].
                        String[] ayet = ayetId.split("[.]");
                        verseInfoPopup.setContent(getResources().getStringArray(R.array.sure_names)[Integer.parseInt(ayet[0]) - 1]
                                        + " - " + ayet[1] + ", "
                                        + meal.name,
                                meaning.translate, Integer.parseInt(ayet[0]), Integer.parseInt(ayet[1]));

                        verseInfoPopup.show();
                        return;
                    } else {
                        AppLogger.debug("Invalid ayet id %s", ayetId);
                    }
                } else {
                    AppLogger.debug("Invalid meal id!");
                }
            } else {
                AppLogger.debug("Invalid ayet id!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on a missing meal, missing text, meals switched off, or any exception, so the
        // icon always matches the pref afterwards.
        prefs.setShowMeal(false);
        updateMealIcon();
    }

    /**
     * Flags are cleared before the task starts so that an earlier error is not shown for this
     * load. Each call starts a new task, and displayPage discards results for positions no longer
     * current.
     */
    private void loadPageImage(final int position) {
        AppLogger.debug("startLoadingImageOf %d", position);

        pageMissing = false;
        errorMessageRes = -1;
        new PageLoadTask().execute(new Integer[]{position});
    }

    /**
     * Cancels without dropping all downloads, and resets the cursor.
     */
    private void resetPlayback() {
        cancelDownloads(false);
    }

    /**
     * Asks the service (code 8) to cancel, with cancelAll choosing whether every download is
     * dropped; the cursor is then reset and hidden.
     */
    private void cancelDownloads(boolean cancelAll) {
        Bundle data = new Bundle();
        data.putBoolean("cancelAllDownloads", cancelAll);

        sendToService(8, data);

        if (cursorImageView != null) {
            cursorImageView.resetCursor();
            cursorImageView.hideCursor();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_player;
    }

    @Override
    protected Class getViewModelClass() {
        return HomeViewModel.class;
    }

    @Override
    protected void initViews() {
        // Fills the injected fields from the shared component.
        AppComponentHolder.getComponent().inject(this);
    }

    @Override
    protected void onLoaderMessage(Message msg) {
        // Only SETUP is handled: it closes the meal popup and builds the pager.
        if (msg.arg1 == LoaderThread.SETUP) {
            hideMealPanel();
            setupPager();
        }
    }

    private void updatePlayIcon(PlayState state) {
        switch (state) {
            case PLAY:
                // Playing hides the bars; pause and stop share one icon.
                fab.setImageResource(R.drawable.ic_play_to_pause);
                hideBars();
                break;
            case PAUSE:
            case STOP:
                fab.setImageResource(R.drawable.ic_pause_to_play);
                break;
        }
    }

    /**
     * Shows a repeat toast once per distinct state: for example, repeat 2 of 5 gives the key
     * "PLAY25", which is not shown again until a stop clears it.
     */
    private void showPlaybackStatus(PlayState state, int currentRepeat, int repeatCount) {
        if (state == PlayState.PLAY) {
            String message = state.name() + currentRepeat + repeatCount;

            if (repeatCount != 0 && currentRepeat > 0 && !message.equals(lastRepeatToast)) {
                Toast.makeText(this, getString(R.string.toast_repeat_info, currentRepeat, repeatCount), Toast.LENGTH_SHORT).show();
                lastRepeatToast = message;
            }
        } else if (state == PlayState.STOP) {
            // The end toast shows only when the last repeat finished, for example 5 of 5.
            if (repeatCount != 0 && currentRepeat == repeatCount) {
                Toast.makeText(this, R.string.toast_repeat_end, Toast.LENGTH_SHORT).show();
            }

            lastRepeatToast = null;
        }
    }

    private void updateMealIcon() {
        if (prefs.getShowMeal()) {
            mealButton.setImageResource(R.drawable.ic_turned_in_filled);
        } else {
            mealButton.setImageResource(R.drawable.ic_turned_in);
        }
    }

    private void applyBackground() {
        // Tints the bottom bar with the background colour pref; it runs on every resume.
        bottomAppBar.setBackgroundTint(ColorStateList.valueOf(ContextCompat.getColor(this, prefs.getBackgroundColor().colorRes)));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        AppComponentHolder.getComponent().inject(this);

        // Dialogs and toasts use the parent activity's context when there is one.
        context = getParent();
        if (context == null) {
            context = this;
        }

        // Starts the player service; binding follows in onResume.
        FenmevioInternationalMediaPlayerService.startService(this);

        pageMissing = false;
        lastBackPressTime = 0;
        progressDialogType = -1;
        errorMessageRes = -1;

        // Layout controls
        progressDialog = ProgressDialog.show(context, null, getString(R.string.toast_loading_waiting), true, false);

        // Set page related code
        loaderThread = new LoaderThread(loaderHandler);
        // The loading dialog above can't be cancelled and stays up until onFirstPageLoaded. The
        // reply messenger routes service answers into incomingHandler.
        replyMessenger = new Messenger(incomingHandler);

        // Closing the popup turns the show-meal pref off and updates the icon.
        verseInfoPopup = new VerseInfoPopup(context, getWindow().getDecorView(), prefs);
        verseInfoPopup.setOnCloseListener(() -> {
            prefs.setShowMeal(false);
            updateMealIcon();
        });


        mealButton = findViewById(R.id.action_play_meal);
        verseInfoPopup.setNavigationListener(new VerseInfoPopup.NavigationListener() {
            @Override
            public void onNext() {
                // Ids come from the popup's current content; non-positive values mean nothing is
                // shown, so navigation does nothing.
                int surah = verseInfoPopup.getSureNumber();
                int ayet = verseInfoPopup.getAyetNumber();

                if (surah <= 0 || ayet <= 0) {
                    return;
                }

                // Example: the last ayet of sure 2 moves to 3.1, and the last ayet of sure 114
                // stays where it is.
                if (ayet != KuranHelper.AYET_COUNT_PER_SURE[surah - 1]) {
                    ayet++;
                } else if (surah != 114) {
                    ayet = 1;
                    surah++;
                }

                showMealForAyet(surah + "." + ayet);
            }

            @Override
            public void onPrevious() {
                int surah = verseInfoPopup.getSureNumber();
                int ayet = verseInfoPopup.getAyetNumber();

                if (surah <= 0 || ayet <= 0) {
                    return;
                }

                // Example: 3.1 moves to the last ayet of sure 2, and 1.1 stays where it is.
                if (ayet > 1) {
                    ayet--;
                } else if (surah > 1) {
                    surah--;
                    ayet = KuranHelper.AYET_COUNT_PER_SURE[surah - 1];
                }

                showMealForAyet(surah + "." + ayet);
            }
        });

        // Keep screen awake when running
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A screen-dim lock; onResume acquires it only when the awake pref is set.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "readerapp:PlayerWakeLock");

        // Gesture handling for the page image
        gestureListener = new GestureListener();
        // The detector handles both taps and double taps; the adapter's touch listener feeds it.
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        gestureDetector.setOnDoubleTapListener(gestureListener);

        // Snapshots that onResume compares against to detect changes made in settings.
        reciterType = prefs.getCurrentReciterType();
        backgroundColor = prefs.getBackgroundColor();
        playbackSpeed = prefs.getPlaybackSpeed();
        hatType = prefs.getSelectedHatType();

        // Error is caught as well so that running out of memory while loading the backgrounds
        // leaves them null instead of crashing. Pages are then created without a background.
        // They are parsed afresh rather than taken from the resource cache, so their bitmaps are
        // this screen's own and onResume may recycle them on a colour change.
        try {
            rightBackground = (BitmapDrawable) Drawable.createFromXml(getResources(), getResources().getXml(backgroundColor.drawableRightRes));
            leftBackground = (BitmapDrawable) Drawable.createFromXml(getResources(), getResources().getXml(backgroundColor.drawableLeftRes));
        } catch (Exception e) {
            rightBackground = null;
            leftBackground = null;
            e.printStackTrace();
        } catch (Error e) {
            rightBackground = null;
            leftBackground = null;
            e.printStackTrace();
        }

        // Bottom bar
        bottomAppBar = findViewById(R.id.bottomAppBar);
        fab = findViewById(R.id.fab);

        // Each bar button ignores taps while barsVisible is false, since hidden bars are only
        // transparent.
        findViewById(R.id.action_play_overflow).setOnClickListener(view -> {
            if (barsVisible()) {
                showPopupMenu();
            }
        });
        findViewById(R.id.action_play_bookmark).setOnClickListener(v -> {
            if (barsVisible()) {
                onBookmarkMenu();
            }
        });
        findViewById(R.id.action_play_meal).setOnClickListener(view -> {
            if (barsVisible()) {
                toggleMeal();
            }
        });
        findViewById(R.id.action_play_settings).setOnClickListener(view -> {
            if (barsVisible()) {
                openSettings();
            }
        });
        findViewById(R.id.action_play_reload).setOnClickListener(view -> {
            if (barsVisible()) {
                confirmReload();
            }
        });
        findViewById(R.id.action_play_play).setOnClickListener(view -> {
            if (barsVisible()) {
                showSpeedSheet();
            }
        });
        fab.setOnClickListener(v -> {
            // Uses the saved page number; if its file is missing, a download is requested before
            // the start message.
            int pageNum = prefs.getLastActivePageNum();

            if (!((HomeViewModel) viewModel).hasHatFile(pageNum)) {
                requestPageDownload(pageNum);
            }

            startCursorPlayback(-1, -1);
        });
        fab.setOnLongClickListener(view -> {
            // A long press resets playback instead of starting it.
            resetPlayback();
            return true;
        });

        ((HomeViewModel) viewModel).getNews().observe(this, n -> {
            // Each news item opens a dialog whose positive button views its link, and the item is
            // marked shown right away, whatever the user picks.
            ConfirmDialog.newInstance(getSupportFragmentManager(), getString(R.string.dialog_news_title), n.message,
                    getString(R.string.dialog_news_positive), getString(R.string.menu_exit), "dialog_tag_news")
                    .listener = isPositive -> {
                if (isPositive) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(n.link)));
                }
            };
            ((HomeViewModel) viewModel).markNewsShown(n);
        });

        ViewCompat.setOnApplyWindowInsetsListener(rootView = findViewById(R.id.drawer_layout), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // The root's parent is assumed to give FrameLayout params; system bar heights
                // become its top and bottom margins.
                ViewGroup.MarginLayoutParams mlp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                mlp.topMargin = systemBars.top;
                mlp.bottomMargin = systemBars.bottom;
                rootView.setLayoutParams(mlp);
                // Consumed insets are not passed to child views.
                return WindowInsetsCompat.CONSUMED;
            }
        });

        // Reset all
        updatePlayIcon(PlayState.STOP);
        // Starts with the stopped icon and visible bars.
        showBars();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        showBars();
        // Returns false so no options menu appears; the call only brings the bars back.
        return false;
    }

    @Override
    public void onBackPressed() {
        final long now = System.currentTimeMillis();

        // Example: presses at 1000 and 3000 are 2000 apart, under 3500, so the exit dialog opens;
        // cancelling it sets the time to 0 so that the next press starts over.
        if (now - lastBackPressTime < 3500) {
            lastBackPressTime = now;
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            b.setTitle(R.string.dialog_title_exit);
            b.setNegativeButton(R.string.dialog_title_exit_app_and_stop, (dialog, which) -> exitPlayer());
            b.setNeutralButton(R.string.android_fenmevio_dialog_cancel, (dialog, whichButton) -> dialog.cancel());
            // This button leaves through the normal back behaviour, without stopping the service,
            // unlike exitPlayer.
            b.setPositiveButton(R.string.dialog_title_exit_app_but_work_on_back, (dialog, which) -> FenmevioPlayAndDisplay.super.onBackPressed());
            b.setOnCancelListener(dialog -> lastBackPressTime = 0);
            b.create().show();
        } else {
            lastBackPressTime = now;
            Toast.makeText(context, R.string.toast_double_press_exit, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, incomingHandler ignores cursor and dialog messages until onResume.
        inBackground = true;

        // Code 16 is sent to the service before the connection is unbound.
        sendToService(16, null);
        unbindService(serviceConnection);

        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        if (cursorImageView != null) {
            cursorImageView.hideCursor();
        }

        verseInfoPopup.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Binds on every resume; onServiceConnected then sends code 1.
        bindService(new Intent(this, FenmevioInternationalMediaPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        if (prefs.getAwakeWhileRunningApp()) {
            // Keep screen awake
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            wakeLock.acquire();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        applyBackground();

        // Set background
        if (prefs.getBackgroundColor() != backgroundColor) {
            backgroundColor = prefs.getBackgroundColor();

            // pageNum here is a pager position, and the loop covers the three-page window.
            int pageNum = pager.getCurrentItem();

            // Detach backgrounds
            for (int i = pageNum - 1; i <= pageNum + 1; i++) {
                View v = pager.findViewWithTag("FenmevioView" + i);
                if (v != null) {
                    // Backgrounds are detached before their bitmaps are recycled, so no view draws
                    // a recycled bitmap.
                    v.setBackgroundDrawable(null);
                }
            }

            // Recreate background resources
            if (rightBackground != null) {
                Bitmap bitmap = rightBackground.getBitmap();
                rightBackground = null;

                if (bitmap != null) {
                    bitmap.recycle();
                }
            }

            if (leftBackground != null) {
                Bitmap bitmap = leftBackground.getBitmap();
                leftBackground = null;

                if (bitmap != null) {
                    bitmap.recycle();
                }
            }

            // Asks the runtime to free memory before the new backgrounds are decoded.
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();

            try {
                // If parsing fails, both backgrounds stay null and pages show no background.
                rightBackground = (BitmapDrawable) Drawable.createFromXml(getResources(), getResources().getXml(backgroundColor.drawableRightRes));
                leftBackground = (BitmapDrawable) Drawable.createFromXml(getResources(), getResources().getXml(backgroundColor.drawableLeftRes));
            } catch (Exception e) {
                rightBackground = null;
                leftBackground = null;
                e.printStackTrace();
            }

            // Attach new backgrounds
            for (int i = pageNum - 1; i <= pageNum + 1; i++) {
                View v = pager.findViewWithTag("FenmevioView" + i);

                if (v != null) {
                    // Same parity rule as instantiateItem: even positions get the right
                    // background.
                    if (i % 2 == 0) {
                        v.setBackgroundDrawable(rightBackground);
                    } else {
                        v.setBackgroundDrawable(leftBackground);
                    }
                }
            }
        }

        // Reciter type
        if (playbackSpeed != prefs.getPlaybackSpeed() || reciterType == null || !reciterType.equals(prefs.getCurrentReciterType())) {
            // A change of speed or reciter is stored and playback reset, so the next start uses
            // the new settings.
            playbackSpeed = prefs.getPlaybackSpeed();
            reciterType = prefs.getCurrentReciterType();
            resetPlayback();
        }

        // If the saved page changed while the screen was away, the pager follows it;
        // stopOnPageChange is cleared so that this move does not reset playback.
        int newPageIndex = mapPageIndex(prefs.getLastActivePageNum());

        if (pager != null && newPageIndex != pager.getCurrentItem()) {
            stopOnPageChange = false;
            pager.setCurrentItem(newPageIndex, true);
        } else if (hatType != null && !hatType.equals(prefs.getSelectedHatType())) {
            // A changed page set reloads the current image only when the pager did not move, since
            // a move loads its image through onPageSelected.
            hatType = prefs.getSelectedHatType();
            Toast.makeText(context, R.string.toast_loading_waiting, Toast.LENGTH_LONG).show();
            loadPageImage(pager.getCurrentItem());
        }

        inBackground = false;
        pageMissing = false;

        if (cursorImageView != null) {
            // The cursor style is reapplied in case settings changed it.
            cursorImageView.setCursorStyle(prefs.getCursorColor().drawableRes, prefs.getCursorSize());
            cursorImageView.showCursor();
        }
        updateMealIcon();

        if (pager != null) {
            // Restores the meal panel for the current ayet, or turns the pref off if it can't be
            // shown.
            showMealForAyet(currentAyetId);
        }
        handleDeeplink();
    }

    @Override
    protected void onFirstPageLoaded() {
        // Closes the loading dialog from onCreate, drops the loader so that instantiateItem stops
        // notifying it, loads the first image and arms stopOnPageChange.
        Dialog d = progressDialog;
        if (d != null) {
            d.dismiss();
            progressDialog = null;
        }

        loaderThread = null;

        loadPageImage(initialPageIndex);
        stopOnPageChange = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Decodes and shows the current page synchronously on the main thread; any exception
        // closes the screen.
        try {
            super.onConfigurationChanged(newConfig);
            hideBars();

            pageMissing = false;
            hideMealPanel();

            int currentPage = pager.getCurrentItem();
            Bitmap newPageBitmap = decodePageBitmap(currentPage);
            displayPage(currentPage, newPageBitmap);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Example: at position 0.5 the page gets alpha 0.5, is shifted left by half its width, and is
     * scaled to 0.75 + 0.5 * 0.25 = 0.875.
     */
    public class PageSlideTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) {
                // Page is way off-screen to the left
                view.setAlpha(0.0f);
            } else if (position <= 0) {
                // The page at the front, and the one sliding off to the left, are drawn unchanged.
                view.setAlpha(1.0f);
                view.setTranslationX(0);
                view.setScaleX(1f);
                view.setScaleY(1f);

            } else if (position <= 1) {
                view.setAlpha(1 - position);
                view.setTranslationX(pageWidth
                        * -position);
                float scaleFactor = 0.75f
                        + (1 - Math.abs(position))
                        * (1f - 0.75f);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else {
                // Page is way off-screen to the right
                view.setAlpha(0.0f);
            }
        }
    }

    /**
     * Single taps toggle the bars, double taps start playback at the touched point, and long
     * presses show the bars.
     */
    private class GestureListener implements android.view.GestureDetector.OnDoubleTapListener, android.view.GestureDetector.OnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onDoubleTapAt(e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            toggleBars();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown lets the detector keep the gesture and report the taps
            // that follow.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            showBars();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    /**
     * A raw AsyncTask: doInBackground decodes through decodePageBitmap, and onPostExecute shows or
     * reports the result on the main thread.
     */
    private class PageLoadTask extends AsyncTask {
        /**
         * The pager position, not the page number. decodePageBitmap maps it to a page.
         */
        private int pagePosition = 0;

        protected Bitmap loadPage(Integer... params) {
            // Stored so that onPostExecute knows which position the bitmap belongs to.
            pagePosition = params[0];

            // Load page
            return decodePageBitmap(pagePosition);
        }

        protected void showPage(Bitmap result) {
            // An error takes priority over the bitmap; the message is shown and then cleared.
            if (errorMessageRes < 0) {
                displayPage(pagePosition, result);
            } else {
                Toast.makeText(context, errorMessageRes, Toast.LENGTH_LONG).show();

                if (errorMessageRes == R.string.androidhatim_msg_sd_card_can_not_get_enough_space) {
                    // An out-of-memory error closes the player.
                    exitPlayer();
                }

                errorMessageRes = -1;
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadPage((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showPage((Bitmap) result);
        }
    }

    /**
     * There are 605 positions, in reverse page order. Each view is tagged "FenmevioView" plus its
     * position, and its label "FenmevioViewPAge" plus its position. displayPage and onResume look
     * views up by these tags.
     */
    private class PageAdapter extends PagerAdapter {
        /**
         * Shared by every page's cursor image; displayPage attaches it.
         */
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBars();
            }
        };

        /**
         * A long press on a page label reloads the current page's image.
         */
        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(context, R.string.toast_page_reset_long_press, Toast.LENGTH_SHORT).show();
                loadPageImage(pager.getCurrentItem());
                return true;
            }
        };

        @Override
        public int getCount() {
            // Fixed number of pager positions.
            return 605;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Each page is inflated fresh and tagged so that displayPage and onResume can find it
            // in the window.
            LinearLayout v = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.player_page_item, null);

            v.setTag("FenmevioView" + position);

            // Layout creation
            if (position % 2 == 0) {
                v.setBackgroundDrawable(rightBackground);
            } else {
                v.setBackgroundDrawable(leftBackground);
            }

            ((ViewPager) container).addView(v, 0);

            TextView t = v.findViewById(R.id.cursor_page_count);
            // The label shows the page number for this position, for example 596 shows 10.
            t.setText(String.valueOf(mapPageIndex(position)));
            t.setTag("FenmevioViewPAge" + position);
            t.setOnClickListener(onClickListener);
            t.setOnLongClickListener(onLongClickListener);

            // Notify the loader once the first page view exists
            if (loaderThread != null && initialPageIndex == position) {
                // Only the first creation of the initial position notifies the loader while it
                // still exists.
                loaderThread.notifyPageReady();
            }

            return v;
        }

        /**
         * The removed page's bitmap is detached and recycled, and the runtime is asked to collect,
         * before another page is created.
         */
        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);

            try {
                View v = (View) view;
                ImageView iv = v.findViewById(R.id.cursor_image);
                if (iv != null) {
                    BitmapDrawable oldBitmap = (BitmapDrawable) iv.getDrawable();
                    iv.setImageBitmap(null);
                    if (oldBitmap != null) {
                        Bitmap bitmap = oldBitmap.getBitmap();
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores whatever it is given; the page is
            // restored from the last-active-page pref instead.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void finishUpdate(View container) {

        }
    }
}
