/*
 * Shows a fixed set of 605 page images in a ViewPager and drives a bound media player service that
 * plays them back with a moving cursor and an optional meal text popup. Pages are decrypted and
 * scaled off the UI thread by PageLoadTask, then put on screen by onPageLoaded. Commands go to the
 * service through sendToService, and its replies come back through messageHandler, which moves the
 * cursor, switches pages and runs download progress dialogs. Each conversion between a pager index
 * and a book page number is 606 minus the other value. Shared fields such as paused, pageChanged,
 * pageBounds, highlightRect and the scale values link the lifecycle callbacks, pager callbacks and
 * service replies, so the order in which they are set and cleared matters.
 */
package net.daltafen.android.fenmevio.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;

import common.app.base.BaseActivity;
import common.app.base.StartupLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import net.daltafen.android.fenmevio.FenmevioApplication;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.activities.dialogs.BookmarksDialog;
import net.daltafen.android.fenmevio.activities.dialogs.GotoAyetDialog;
import net.daltafen.android.fenmevio.activities.dialogs.GotoSectionDialog;
import net.daltafen.android.fenmevio.activities.dialogs.RepeatDialog;
import net.daltafen.android.fenmevio.util.ButtonPair;
import net.daltafen.android.fenmevio.util.DatabaseCopier;
import net.daltafen.android.fenmevio.util.ToggleButtonPair;
import net.daltafen.android.fenmevio.services.FenmevioInternationalDownloadHatService;
import net.daltafen.android.fenmevio.services.FenmevioInternationalDownloadFenmevioService;
import net.daltafen.android.fenmevio.services.FenmevioInternationalMediaPlayerService;
import net.daltafen.android.fenmevio.utils.KuranHelper;
import util.KeyedStreamDecryptor;

/**
 * progressDialog and activityHandler are used here without being declared, so they are inherited.
 * onActivityMessage and onStartupComplete are overrides that startup calls back into.
 */
public class FenmevioPlayAndDisplay extends BaseActivity {

    private PowerManager.WakeLock wakeLock;
    private Context activityContext = null;		//Holds context object of the current activity.
    private StartupLoader startupLoader = null;		//Holds a handle to the startup loader thread.
    private ViewPager pager = null;			//Holds a handle to ViewPager.
    private PageAdapter adapter = null;			//Holds a handle to PageAdapter.

    /**
     * Highlight area of the current page in page-image pixels, taken from service message 256. Its
     * left and top are added to cursor coordinates before scaling. While it is null,
     * updateCursorGeometry keeps asking the service for it.
     */
    private Rect highlightRect = null;
    /**
     * Screen-space size of the page on display. onPageLoaded and onConfigurationChanged clear it,
     * and updateCursorGeometry rebuilds it from the ImageView when it is null.
     */
    private Rect pageBounds = null;

    /**
     * -1 marks an unknown scale. moveCursor then recomputes the geometry and draws nothing until
     * both values are positive. Both always hold the same value, the current page's width scale.
     */
    private float scaleX = -1;
    private float scaleY = -1;
    /**
     * Both are screen pixels derived from the page scale in updateCursorGeometry: a 90-pixel line,
     * and an offset that depends on orientation.
     */
    private int lineHeight = -1;
    private int verticalOffset = -1;

    /**
     * Read in onCreate before CursorPopup is built, because the cursor size is cursorSize times
     * this value.
     */
    private float density = -1;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Last known vertical scroll of the page view, which moveCursor uses to decide when to scroll.
     * Reset to 0 each time geometry is recomputed.
     */
    private int scrollY = 0;
    /**
     * Gap above a page shorter than the screen, half the leftover height. moveCursor adds it to
     * the cursor's y.
     */
    private int topPadding = 0;
    /**
     * Pager index of the page saved in settings, worked out in setupPager. onStartupComplete loads
     * it, and instantiateItem reports its view to the startup loader.
     */
    private int startPageIndex = 0;

    private ScrollView pageScrollView = null;
    private GestureDetectorCompat gestureDetector = null;
    private GestureListener gestureListener = null;

    private CursorPopup cursorPopup = null;
    private MealPopup mealPopup = null;

    /**
     * When true, the next onPageSelected counts as a user swipe and stops playback. Code that
     * moves the pager for the service or for settings clears it first.
     */
    private boolean pageChanged = false;

    private BitmapDrawable evenPageBackground = null;
    private BitmapDrawable oddPageBackground = null;

    /**
     * Set in onPause and when a swipe stops playback. While it is true, cursor moves and download
     * progress messages are ignored.
     */
    private boolean paused = false;
    /**
     * Download message code that owns progressDialog (32768, 131072 or 524288), or -1. Progress
     * and completion messages touch the dialog only when this matches their own code.
     */
    private int progressType = -1;

    private LinearLayout controlPanelHorizontal = null;					//Control panel for horizontal orientation.
    private ToggleButtonPair playPauseControls = null;					//Controls for play/pause button.
    private ToggleButtonPair mealControls = null;						//Controls for meal activation button.
    private ButtonPair repeatControls = null;		//Controls for repeat button.
    private ButtonPair bookmarkControls = null;	//Controls for bookmarks button.
    private LinearLayout controlPanelVertical = null;					//Control panel for vertical orientation.
    private HideControlsTask hideControlsTask = null;	//Task that hides the control panels after a delay.

    private int lastTheme = 0;						//Holds index of the last theme seen when this activity called onResume.
    private String lastSettingsKey = null;		//Holds the settings key last seen on onResume.
    private int lastSettingsNumber = 0;			//Holds last settings version seen in this activity.
    /**
     * Time of the last bounds request, used to send that request at most once every 3 seconds.
     */
    private long lastLoadTime = 0;
    /**
     * Set by the new-ayet message. It is shown in the meal popup when the meal is switched on,
     * passed to the bookmarks dialog, and cleared on each page change.
     */
    private String lastPlayedAyetId = null;
    private DatabaseCopier database = null;
    /**
     * Time of the previous back press. The exit dialog needs two presses less than 3.5 seconds
     * apart.
     */
    private long lastBackPressTime = 0;

    /**
     * Set by loadPageBitmap when decryption gives no bytes. onPageLoaded then shows the refresh
     * toast once and clears it.
     */
    private boolean loadFailed = false;
    /**
     * String resource of a failure caught in loadPageBitmap, or -1. PageLoadTask shows it instead
     * of handing over the page, then resets it.
     */
    private int errorResId = -1;
    /**
     * Hat name seen at the last check. onResume reloads the page when the setting has changed.
     */
    private String lastHatKey = null;

    private Messenger serviceMessenger = null;
    private Messenger replyMessenger = null;
    /**
     * Set and cleared together with serviceMessenger in the connection callbacks. sendToService
     * binds only when this is false.
     */
    private boolean serviceBound = false;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Code 1 is the first command once bound. Like every command it carries
            // replyMessenger, so replies can reach messageHandler from then on.
            serviceMessenger = new Messenger(service);
            serviceBound = true;
            sendToService(1, null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect the next sendToService drops its command and binds again.
            serviceMessenger = null;
            serviceBound = false;
        }
    };

    /**
     * Runs on the UI thread for each reply the service sends to replyMessenger. msg.what selects
     * the event, and arg1/arg2 or the data bundle carry coordinates, page numbers or KB counts.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler()
    {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 1024:		//playing
                    playPauseControls.setChecked(true);
                    // Schedules a single hide, and only while in the foreground with a panel
                    // visible and no hide already pending, so repeated play messages do not stack
                    // tasks.
                    if(!paused)
                    {
                        if(hideControlsTask == null && (controlPanelHorizontal.getVisibility() == View.VISIBLE || controlPanelVertical.getVisibility() == View.VISIBLE))
                        {
                            //hide controls after 2 seconds
                            hideControlsTask = new HideControlsTask();
                            hideControlsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 2000);
                        }
                    }

                    break;
                case 128:		//cursor position update
                    // Skipped while paused, so no popup is placed over an activity that is not
                    // showing.
                    if(!paused)
                        moveCursor(msg.arg1, msg.arg2);
                    break;
                // Both codes end the playing state and close the meal popup. Only 4096 also
                // removes the cursor, and only when not paused.
                case 2048:
                case 4096:
                    mealPopup.dismiss();
                    playPauseControls.setChecked(false);
                    if(!paused && msg.what == 4096 && cursorPopup != null)
                        cursorPopup.dismiss();
                    break;
                case 8388608:		//new ayet started
                    // Kept so the meal can be shown later when the meal toggle is switched on,
                    // even while the meal is off now.
                    lastPlayedAyetId = msg.getData().getString("ayetId");
                    if(FenmevioApplication.settings.mealActive)
                        showCursorMeal(lastPlayedAyetId);
                    playPauseControls.setChecked(true);
                    // Same two-second hide scheduling as for the playing message.
                    if(!paused)
                    {
                        if(hideControlsTask == null && (controlPanelHorizontal.getVisibility() == View.VISIBLE || controlPanelVertical.getVisibility() == View.VISIBLE))
                        {
                            //hide controls after 2 seconds
                            hideControlsTask = new HideControlsTask();
                            hideControlsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 2000);
                        }
                    }
                    break;
                case 256:		//highlight bounds of the current page
                    // The bundle holds page-image pixels. updateCursorGeometry turns them into the
                    // current scale and the meal popup margins.
                    Bundle bounds = msg.getData();
                    highlightRect = new Rect(bounds.getInt("left"), bounds.getInt("top"), bounds.getInt("right"), bounds.getInt("bottom"));
                    updateCursorGeometry();
                    break;
                case 512:		//switch to the given page number
                    // Cleared before switching so the onPageSelected this causes counts as a
                    // code-driven move and does not stop the playback that asked for it;
                    // onPageSelected re-arms the flag. The page already shown fires no
                    // onPageSelected, so the flag is left as it is then.
                    if(pager.getCurrentItem() != 605 - msg.arg1 + 1) pageChanged = false;
                    // Example: arg1 600 selects index 6.
                    pager.setCurrentItem(605 - msg.arg1 + 1, true);
                    break;
                // A failed download drops any progress dialog, whatever its type, and shows
                // playback as stopped.
                case 8192:
                    //downloading failed for some reason
                    Toast.makeText(activityContext, R.string.network_faiulre, Toast.LENGTH_LONG).show();
                    if(progressDialog != null)
                    {
                        try { progressDialog.dismiss(); } catch(Exception ee) {}
                    }
                    progressDialog = null;
                    progressType = -1;
                    playPauseControls.setChecked(false);
                    break;
                // Same cleanup as a failed download, but the play toggle is left as it is.
                case 16384:
                    //not enough space on external storage
                    Toast.makeText(activityContext, R.string.not_enough_space_on_external_storage, Toast.LENGTH_LONG).show();
                    if(progressDialog != null)
                    {
                        try { progressDialog.dismiss(); } catch(Exception ee) {}
                    }
                    progressDialog = null;
                    progressType = -1;
                    break;
                case 32768:		//hat download progress
                    if(paused) break;
                    // arg1 is the total and arg2 the amount so far, shown as KB. The dialog is
                    // built on the first message. Later messages update it only while progressType
                    // still names this download, so an open dialog of another kind is left alone.
                    try
                    {
                    if(progressDialog == null)
                    {
                        progressDialog = new ProgressDialog(activityContext);
                        progressType = 32768;
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(getString(R.string.please_wait_hat_files_are_downloading));
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMax(msg.arg1);
                        progressDialog.setIndeterminate(false);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            progressDialog.setProgressNumberFormat("%1d/%2d KB");
                        progressDialog.show();
                    }
                    if(progressType == 32768)
                    {
                             progressDialog.setMax(msg.arg1);
                             progressDialog.setProgress(msg.arg2);
                    }
                    }
                    catch(Exception ee)
                    {
                        // Any failure while building or updating drops the dialog, so the next
                        // progress message starts a new one.
                        ee.printStackTrace();
                        try
                        {
                            if(progressDialog!=null) progressDialog.dismiss();
                        }catch(Exception en) {}
                        progressDialog=null;
                    }
                    break;
                case 65536:		//hat download complete
                    if(paused) break;
                    // Closes the dialog only when it belongs to the hat download.
                    if(progressDialog != null && progressType == 32768)
                    {
                        try { progressDialog.dismiss(); } catch(Exception ee) {}
                        progressDialog = null;
                        progressType = -1;
                    }
                    int page = 605 - msg.arg1 + 1;				//start from 605 to 1
                    // arg1 is the finished book page. Example: arg1 601 is index 5, and it is
                    // reloaded only if index 5 is on screen.
                    if(page == pager.getCurrentItem())			//if page is the displayed one
                        loadPage(page);							//load page into pager
                    break;
                case 131072:		//mp3 download progress
                    if(paused) break;
                    try
                    {
                    // Same lazy build and type-checked update as the hat download, keyed by
                    // 131072.
                    if(progressDialog == null)
                    {
                        progressDialog = new ProgressDialog(activityContext);
                        progressType = 131072;
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(getString(R.string.please_wait_mp3_files_are_downloading));
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMax(msg.arg1);
                        progressDialog.setIndeterminate(false);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            progressDialog.setProgressNumberFormat("%1d/%2d KB");
                        progressDialog.show();
                    }
                    if(progressType == 131072)
                    {
                             progressDialog.setMax(msg.arg1);
                             progressDialog.setProgress(msg.arg2);
                    }
                    }
                    catch(Exception ee)
                    {
                        ee.printStackTrace();
                        try
                        {
                            if(progressDialog!=null) progressDialog.dismiss();
                        }catch(Exception en) {}
                        progressDialog=null;
                    }
                    break;
                case 262144:		//mp3 download complete
                    if(paused) break;
                    // Closes only a dialog owned by the mp3 download. No page is reloaded.
                    if(progressDialog != null && progressType == 131072)
                    {
                        try { progressDialog.dismiss(); } catch(Exception ee) {}
                        progressDialog = null;
                        progressType = -1;
                    }
                    break;
                case 524288:		//cursor file download progress
                    if(paused) break;
                    try
                    {
                    // Same lazy build and type-checked update, keyed by 524288.
                    if(progressDialog == null)
                    {
                        progressDialog = new ProgressDialog(activityContext);
                        progressType = 524288;
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(getString(R.string.please_wait_cursor_files_are_downloading));
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMax(msg.arg1);
                        progressDialog.setIndeterminate(false);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            progressDialog.setProgressNumberFormat("%1d/%2d KB");
                        progressDialog.show();
                    }
                    if(progressType == 524288)
                    {
                             progressDialog.setMax(msg.arg1);
                             progressDialog.setProgress(msg.arg2);
                    }
                    }
                    catch(Exception ee)
                    {
                        ee.printStackTrace();
                        try
                        {
                            if(progressDialog!=null) progressDialog.dismiss();
                        }catch(Exception en) {}
                        progressDialog=null;
                    }
                    break;
                case 1048576:		//cursor file download complete
                    if(paused) break;
                    // Closes only a dialog owned by the cursor file download.
                    if(progressDialog != null && progressType == 524288)
                    {
                        try { progressDialog.dismiss(); } catch(Exception ee) {}
                        progressDialog = null;
                        progressType = -1;
                    }
                    break;
            }
        }
    };

    //sends a command to service
    private boolean sendToService(int msgCode, Bundle parms)
    {
        // Every command carries replyMessenger as replyTo, the same fixed arg1 and arg2 -1. Its
        // parameters travel in the data bundle, which may be null.
        Message msg = Message.obtain();
        msg.what = msgCode;
        msg.arg1 = 202444001;
        msg.arg2 = -1;
        msg.replyTo = replyMessenger;
        msg.setData(parms);
        try
        {
            // Without a binding the command is dropped, not queued, and a bind is started. The
            // caller gets false, and onServiceConnected then sends only code 1.
            if(serviceMessenger != null && serviceBound)
            {
                serviceMessenger.send(msg);
                return true;
            }
            else if(!serviceBound)
                bindService(new Intent(this, FenmevioInternationalMediaPlayerService.class), serviceConnection, BIND_AUTO_CREATE);
        }
        catch(RemoteException re)
        {
            re.printStackTrace();
        }
        return false;
    }

    //starts playing a page
    private void playPage(int pageNumber)
    {
        // Clearing paused lets cursor and progress messages through again. Play mode 2 takes the
        // whole page, with x and y -1 for no tap point.
        paused = false;
        Bundle parms = new Bundle();
        parms.putInt("playMode", 2);
        parms.putInt("pageNum", pageNumber);
        parms.putInt("x", -1);
        parms.putInt("y", -1);
        sendToService(2, parms);
    }

    //starts playing an ayet
    private void playAyet(String ayetId, int pageNumber)
    {
        // Mode 1 with an ayetId in "sura.ayet" form, as the selection handlers build it, for
        // example "2.5".
        paused = false;
        Bundle parms = new Bundle();
        parms.putInt("playMode", 1);
        parms.putInt("pageNum", pageNumber);
        parms.putInt("x", -1);
        parms.putInt("y", -1);
        parms.putString("ayetId", ayetId);
        sendToService(2, parms);
    }

    //starts playing from given point
    private void playAtPoint(int x, int y)
    {
        // Mode 1 with no ayetId. x and y are page-image pixels from onScreenDoubleTap, or -1,-1
        // from the play button. Index 6 gives page 600.
        paused = false;
        int pageNumber = 605 - pager.getCurrentItem() + 1;
        Bundle parms = new Bundle();
        parms.putInt("playMode", 1);
        parms.putInt("pageNum", pageNumber);
        parms.putInt("x", x);
        parms.putInt("y", y);
        sendToService(2, parms);
    }

    //shows repeat dialog
    private void showRepeatDialog()
    {
        // Playback stops before the dialog opens. The selection is read when the dialog is
        // dismissed, and null means nothing was chosen.
        sendStopRequest();
        Bundle parms = new Bundle();
        parms.putInt("currentPageNumber", 605 - pager.getCurrentItem() + 1);
        final RepeatDialog dialog = new RepeatDialog(activityContext, parms);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
			public void onDismiss(DialogInterface td)
            {
                Bundle selectedSection = dialog.getSelection();
                if(selectedSection != null)
                    onSectionSelected(selectedSection);
            }
        });
        dialog.show();
    }

    //loads content of a page and returns it as a bitmap image
    private Bitmap loadPageBitmap(int pageIndex)
    {
        // Runs on a PageLoadTask worker thread. Returns the page scaled to the screen width, or
        // null when the file is missing (a download is requested) or a failure was recorded in
        // errorResId or loadFailed. It also writes pageSizes, pageScales, pageBounds and
        // topPadding.
        try
        {
            //load page bitmap
            int bookPageNum = 605 - pageIndex + 1;
            // The file is dataDirectory/Hat/<hatName>/<page>.dat. For example, index 6 reads
            // 600.dat.
            File dataFile = new File(FenmevioApplication.settings.dataDirectory.getAbsolutePath() + "/Hat/" + FenmevioApplication.settings.hatName + "/" + bookPageNum + ".dat");
            if(dataFile.exists())
            {
                KeyedStreamDecryptor decoder = new KeyedStreamDecryptor(4);
                byte[] imageBytes = decoder.decrypt(new FileInputStream(dataFile));
                // A null result from decrypt falls through to the page 111 asset or to the
                // deletion below.
                if(imageBytes != null)
                {
                    try
                    {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                        // Fills the screen width. A 1080-wide screen and a 720x1000 image give
                        // scale 1.5 and a scaled height of 1500. On a 1920-high screen topPadding
                        // is round(420/2) = 210; on a screen of 1500 or less it is 0.
                        float defaultScale = (float)screenWidth / (float)bitmap.getWidth();
                        float scaledHeight = defaultScale * bitmap.getHeight();
                        // Stored by pager index. updateCursorGeometry and onScreenDoubleTap read
                        // the scale back for the current index.
                        adapter.pageSizes.put(pageIndex, new int[]{bitmap.getWidth(), bitmap.getHeight()});
                        adapter.pageScales.put(pageIndex, defaultScale);
                        pageBounds = new Rect(0,0, screenWidth, (int)scaledHeight);
                        if(scaledHeight < screenHeight)
                            topPadding = Math.round((screenHeight - scaledHeight) / 2);
                        else
                            topPadding = 0;
                        Matrix m = new Matrix();
                        m.postScale(defaultScale, defaultScale);
                        Bitmap ref = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                        // The unscaled decode is freed at once, so only the scaled copy stays in
                        // memory.
                        bitmap.recycle();
                        return ref;
                    }
                    catch(Exception eee)
                    {
                        // A decode failure is rethrown and ends up in errorResId, except on page
                        // 111, which falls through to the bundled asset.
                        if(bookPageNum != 111)
                            throw eee;
                    }
                }
                if(bookPageNum == 111)			//fall back to the bundled image of page 111
                {
                    // Reached for page 111 when decrypt gives null or decoding fails. It uses the
                    // same width scaling and bookkeeping as the file path.
                    InputStream asset = getAssets().open("hats/default/111.gif");
                    Bitmap bitmap = BitmapFactory.decodeStream(asset, null, null);
                    asset.close();
                    float defaultScale = (float)screenWidth / (float)bitmap.getWidth();
                    float scaledHeight = defaultScale * bitmap.getHeight();
                    adapter.pageSizes.put(pageIndex, new int[]{bitmap.getWidth(), bitmap.getHeight()});
                    adapter.pageScales.put(pageIndex, defaultScale);
                    pageBounds = new Rect(0,0, screenWidth, (int)scaledHeight);
                    if(scaledHeight < screenHeight)
                        topPadding = Math.round((screenHeight - scaledHeight) / 2);
                    else
                        topPadding = 0;
                    Matrix m = new Matrix();
                    m.postScale(defaultScale, defaultScale);
                    Bitmap ref = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                    bitmap.recycle();
                    return ref;
                }
                if(imageBytes == null)
                {
                    // Deleting the unreadable file makes the next load of this page take the
                    // missing-file branch and ask the service for it. loadFailed makes
                    // onPageLoaded show the refresh toast.
                    dataFile.delete();
                    loadFailed = true;
                }
            }
            else
            {
                try
                {
                // A missing page first closes any hat progress dialog, then asks the service for
                // the page with code 64. Null is returned without an error, and message 65536
                // reloads the page if it is still on screen.
                if(progressDialog != null && progressType == 32768)
                {
                    progressDialog.dismiss();
                    progressDialog=null;
                }
                }catch(Exception ex) { ex.printStackTrace(); }
                Bundle parms = new Bundle(); parms.putInt("pageNum", bookPageNum);
                sendToService(64, parms);	//request the missing page from the service
            }
        }
        catch(Exception e)
        {
            // Failures are recorded rather than thrown out of the task. An OutOfMemoryError picks
            // the message that makes PageLoadTask call exitApp.
            errorResId = R.string.cannot_load_image_please_refresh_page;
            e.printStackTrace();
        }
        catch(java.lang.OutOfMemoryError ofm)
        {
            errorResId = R.string.not_enough_memory_restart_the_application;
            ofm.printStackTrace();
        }
        return null;
    }

    /**
     * Runs loadPageBitmap on AsyncTask's default executor and hands the result back on the UI
     * thread. The error state it checks is an activity field that loadPage resets before each
     * load.
     */
    private class PageLoadTask extends AsyncTask<Integer, Void, Bitmap>
    {
        private int pageIndex = 0;

        @Override
        protected Bitmap doInBackground(Integer... pageIndexList)
        {
            // Kept in a field so onPostExecute knows which index the bitmap belongs to.
            pageIndex = pageIndexList[0];
            return loadPageBitmap(pageIndex);
        }

        @Override
        protected void onPostExecute(Bitmap result)
        {
            // With no error the bitmap, which may be null, goes to onPageLoaded. Otherwise the
            // message is shown, out-of-memory exits the app, and the code is reset for the next
            // load.
            if(errorResId < 0)
                onPageLoaded(pageIndex, result);
            else
            {
                Toast.makeText(activityContext, errorResId, Toast.LENGTH_LONG).show();
                if(errorResId == R.string.not_enough_memory_restart_the_application)
                    exitApp();
                errorResId = -1;
            }
        }
    }

    //measures screen size
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void measureScreen()
    {
        // Uses Display.getSize from API 17 and getWidth/getHeight before that. The meal popup is
        // then resized, so mealPopup must exist before the first call.
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            Point s = new Point(); d.getSize(s); screenWidth = s.x; screenHeight = s.y;
        }
        else
        {
            screenWidth = d.getWidth();
            screenHeight = d.getHeight();
        }
        mealPopup.updateSize();
    }

    //shows the control panel for the current orientation
    private void showControls()
    {
        // cancelHideControls also hides both panels and stops any pending hide, so a new 3-second
        // hide is started. Then only the panel for the current orientation is shown: the
        // horizontal one in portrait, the vertical one otherwise.
        cancelHideControls();
        hideControlsTask = new HideControlsTask(); hideControlsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 3000);
        LinearLayout showRef = null; int orientation = getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT)
            showRef = controlPanelHorizontal;
        else
            showRef = controlPanelVertical;
        showRef.setVisibility(View.VISIBLE);
    }

    //moves the cursor to given point
    private void moveCursor(int x, int y)
    {
        // Geometry is computed when it is first needed. x and y are page-image pixels; zero or
        // negative values, or geometry still missing, remove the cursor instead.
        if(!(scaleX > 0 && scaleY > 0)) updateCursorGeometry();
        if(x > 0 && y > 0 && scaleX > 0 && scaleY > 0 && highlightRect != null && pageScrollView != null)
        {
            // Example: x 100 and highlight left 20 at scale 1.5 give left 180. y 200 and highlight
            // top 40 give top 360, before scrolling is taken into account.
            int left = Math.round((x + highlightRect.left) * scaleX);
            int top = Math.round((y + highlightRect.top) * scaleY);
            // Scrolls only when the cursor is within one line of the top or bottom edge, to 1.5
            // lines above it. With top 360, lineHeight 135, scrollY 0 and a 1920 screen, 225 ≥ 0
            // and 495 ≤ 1920, so nothing scrolls.
            if(top-lineHeight < scrollY || top+lineHeight > scrollY+screenHeight)
            {
                scrollY = (int)(top - lineHeight * 1.5f);
                pageScrollView.smoothScrollTo(0, scrollY);
            }
            // The view's actual position replaces the target because smoothScrollTo animates. The
            // cursor is then placed relative to the visible area, moved down by topPadding and up
            // by verticalOffset.
            scrollY = pageScrollView.getScrollY();
            top = top - scrollY + topPadding - verticalOffset;
            cursorPopup.placeAt(left, top);
            // Keeps the meal popup in the half of the screen away from the cursor. A cursor in the
            // lower half puts the popup at the top (offset 0), otherwise at the middle. The popup
            // is changed only when its offset differs.
            int middle = screenHeight / 2;
            if(top >= middle)
            {
                if(mealPopup.popupY != 0) mealPopup.setYOffset(0);
            }
            else
            {
                if(mealPopup.popupY != middle) mealPopup.setYOffset(middle);
            }
        }
        else if(cursorPopup != null)
            cursorPopup.dismiss();
    }

    //shows meal of given ayet id
    private void showCursorMeal(String ayetId)
    {
        try
        {
            // Nothing happens without an open database or an id, as after a page change clears
            // lastPlayedAyetId.
            if(database != null && database.isOpen && ayetId != null)
            {
                String[] columns = new String[]{"ana_metin"};
                // tr_no is matched against the whole ayetId, while the header takes the sura name
                // at sura - 1 in sure_names. Any failure, such as an id without a dot,
                // is only logged and leaves the popup as it was.
                Cursor cursor = database.query(FenmevioApplication.settings.mealKey, columns, "tr_no = '" + ayetId + "'", null, null, null, null, null);
                if(cursor == null || cursor.getCount() <= 0)
                    Log.i("Invalid ayet id!", ayetId);
                else
                {
                    cursor.moveToFirst();
                    String[] parts = ayetId.split("[.]");
                    // For id "2.5" the header is sure_names[1], then " - 5, " and the meal name.
                    // The body is the first row's text.
                    mealPopup.setMealText(getResources().getStringArray(R.array.sure_names)[Integer.parseInt(parts[0]) - 1] + " - " + parts[1] + ", " + FenmevioApplication.settings.mealName, cursor.getString(0));
                    mealPopup.showOrUpdate();
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    //loads page content to scroll view
    private void loadPage(int pageIndex)
    {
        // Clears both error flags so an earlier failure is not reported for this load. Each call
        // starts a new task. Older tasks still finish, and onPageLoaded recycles their bitmaps if
        // the pager has moved on.
        loadFailed = false;
        errorResId = -1;
        new PageLoadTask().execute(pageIndex);
    }

    //stops playback
    private void stopPlayback()
    {
        // Sends code 8 and removes the cursor, unlike sendStopRequest.
        sendToService(8, null);
        cursorPopup.dismiss();
    }

    //sends a stop request
    private void sendStopRequest()
    {
        // Sends code 4 and leaves the cursor and toggles as they are. Used before dialogs and
        // settings open.
        sendToService(4, null);
    }

    //shows bookmarks dialog
    private void showBookmarksDialog()
    {
        // Passes the current page and the last played id. A selection made in the dialog is read
        // on dismiss and handled by onBookmarkSelected.
        sendStopRequest();
        Bundle parms = new Bundle();
        parms.putInt("currentPageNumber", 605 - pager.getCurrentItem() + 1);
        parms.putString("lastPlayedAyetId", lastPlayedAyetId);
        final BookmarksDialog bookmarkDlg = new BookmarksDialog(activityContext, parms);
        bookmarkDlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
			public void onDismiss(DialogInterface td)
            {
                Bundle selectedGotoPosition = bookmarkDlg.getSelection();
                if(selectedGotoPosition != null)
                    onBookmarkSelected(selectedGotoPosition);
            }
        });
        bookmarkDlg.show();
    }

    //updating cursor geometry if page changed
    private void updateCursorGeometry()
    {
        // The screen is measured first so the orientation checks below use the current size. When
        // pageBounds was cleared, it is rebuilt from the displayed ImageView.
        measureScreen();
        if(pageBounds == null && pager != null)
        {
            View cV = pager.findViewWithTag("FenmevioView" + pager.getCurrentItem());
            if(cV != null)
            {
                ImageView currentImage = cV.findViewById(R.id.page_image);
                pageBounds = new Rect(0, 0, currentImage.getWidth(), currentImage.getHeight());
            }
            else
                pageBounds = null;
        }
        // Needs highlight bounds, page bounds and a stored scale for the current index. Otherwise
        // the scales go to -1 and moveCursor draws nothing.
        if(highlightRect != null && pageBounds != null && adapter != null && adapter.pageScales.get(pager.getCurrentItem()) != null)
        {
            float scale = scaleX = scaleY = adapter.pageScales.get(pager.getCurrentItem());
            // At scale 1.5, lineHeight is 135 and verticalOffset is round(15.75) = 16 in landscape
            // or round(52.5) = 53 in portrait.
            lineHeight = Math.round(90 * scale);
            verticalOffset = Math.round(((screenWidth>screenHeight?10.5f:35f) * scale));
            scrollY = 0;
            //move meal popup
            int left = Math.round(highlightRect.left * scaleX);
            int right = screenWidth - Math.round(highlightRect.right * scaleX);
            mealPopup.setMargins(left+1, right);
        }
        else
            scaleX = scaleY = -1;
        if(pager != null && adapter != null && pageBounds != null && highlightRect == null)
        {
            //ask the service again, at most once every 3 seconds
            long now = System.currentTimeMillis();
            // Calls at 0 s and 2 s send one request; a call at 3.5 s sends another.
            if(now - lastLoadTime > 3000)
            {
                lastLoadTime = now;
                sendToService(4194304, null);
            }
        }
    }

    //when page load completed
    private void onPageLoaded(int pageIndex, Bitmap bitmap)
    {
        if(pager.getCurrentItem() == pageIndex) //in case it is interrupted by the user
        {
            // Cleared so updateCursorGeometry rebuilds the bounds from the image being shown. A
            // result for a page no longer selected is recycled unused.
            pageBounds = null;
            //hide all previously loaded pages and free resources
            for(int i=pageIndex-1,x=pageIndex+1; i<=x; i++)
            {
                // Frees the bitmaps of the current page and both neighbours, including the one
                // about to be replaced, and shows their number labels as placeholders.
                View cV = pager.findViewWithTag("FenmevioView" + i);
                if(cV != null)
                {
                    final ImageView currentImage = cV.findViewById(R.id.page_image);
                    if(currentImage != null)
                    {
                        final BitmapDrawable oldBack = (BitmapDrawable) currentImage.getDrawable();
                        currentImage.setImageBitmap(null);
                        if(oldBack != null)
                        {
                            Bitmap ob = oldBack.getBitmap();
                            if(ob != null) ob.recycle();
                        }
                    }
                    TextView pageNumView = pager.findViewWithTag("FenmevioViewPAge" + i);
                    pageNumView.setVisibility(View.VISIBLE);
                }
            }
            View v = pager.findViewWithTag("FenmevioView" + pageIndex);
            // Set even when the view is null, so moveCursor does not keep scrolling a view from
            // another page.
            pageScrollView = (ScrollView)v;
            if(v != null)
            {
                final ImageView currentImage = v.findViewById(R.id.page_image);
                final TextView pageNumView = pager.findViewWithTag("FenmevioViewPAge" + pageIndex);
                if(bitmap != null)
                {
                    // The image stays invisible until the fade ends, and then the number label is
                    // hidden. Touches go to the gesture detector, and geometry is recomputed for
                    // the new scale.
                    currentImage.setVisibility(View.INVISIBLE);
                    currentImage.setImageBitmap(bitmap);
                    Animation fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
                    fadein.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationEnd(Animation a)
                        {
                            if(pageNumView != null) pageNumView.setVisibility(View.GONE);
                            currentImage.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onAnimationRepeat(Animation a) {}
                        @Override
                        public void onAnimationStart(Animation a) {}
                    });
                    currentImage.startAnimation(fadein);
                    currentImage.setOnTouchListener(adapter.touchListener);
                    updateCursorGeometry();
                }
                else if(loadFailed)
                {
                    // A null bitmap shows the toast only when loadFailed is set. While a missing
                    // page is being fetched, the number label simply stays up.
                    loadFailed = false;
                    Toast.makeText(activityContext, R.string.cannot_load_image_please_refresh_page, Toast.LENGTH_LONG).show();
                }
            }
            else Log.e("loadImageOf", "Layout Null");
        }
        else if(bitmap != null)	bitmap.recycle();
    }

    //plays a section
    private void playSection(int startPage, int endPage, int sure, int startAyet, int endAyet) {
        // Mode 3 with a page range and one sura. sure is 1-based here, while startAyet and endAyet
        // are the dialog's own values.
        paused = false;
        Bundle parms = new Bundle();
        parms.putInt("playMode", 3);
        parms.putInt("pageNum", startPage);
        parms.putInt("startPage", startPage);
        parms.putInt("endPage", endPage);
        parms.putInt("selectedSure", sure);
        parms.putInt("startAyet", startAyet);
        parms.putInt("endAyet", endAyet);
        parms.putInt("x", -1);
        parms.putInt("y", -1);
        sendToService(2, parms);
    }

    @Override
    protected void onActivityMessage(Message msg)
    {
        // On arg1 1 the screen is measured before setupPager, so the page loads that follow scale
        // to a known width.
        if(msg.arg1 == 1)
        {
            measureScreen();
            setupPager();
        }
    }

    @Override
    protected void onStartupComplete()
    {
        // Closes the loading dialog opened in onCreate. Clearing startupLoader stops
        // instantiateItem from reporting to it again. pageChanged is set after the load so that
        // the first swipe stops playback.
        progressDialog.dismiss();	//close progress dialog
        progressDialog = null;
        startupLoader = null;

        //load the start page...
        loadPage(startPageIndex);
        pageChanged = true;
    }

    //sets up the pager
    private void setupPager()
    {
        // Example: lastPageNumber 600 gives index 6.
        startPageIndex = 605-FenmevioApplication.settings.lastPageNumber+1;		//start from 605 to 1
        pager = findViewById(R.id.env_pager);
        // One page on each side is kept, matching the three-index ranges that onPageLoaded and
        // onResume walk.
        pager.setOffscreenPageLimit(1);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        	pager.setPageTransformer(true, new PageTransformer());
        adapter = new PageAdapter();
        pager.setAdapter(adapter);
        // This runs before the change listener is attached, so the first selection does not reach
        // onPageSelected. onStartupComplete loads the page instead.
        pager.setCurrentItem(startPageIndex, true);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { }
            @Override
			public void onPageSelected(int position)
            {
                // Every selection closes the meal popup and forgets the last ayet. A swipe with
                // pageChanged set stops playback; a code-driven move only sets the flag again. The
                // page number is then saved, its load started, the flags reset and the view
                // scrolled to the top.
                mealPopup.dismiss();
                lastPlayedAyetId = null;
                if(pageChanged)
                {
                    paused = true;
                    stopPlayback();
                }
                else
                    pageChanged = true;
                FenmevioApplication.settings.setLastPageNumber(605-position+1);		//save number of displayed page
                loadPage(position);
                paused = false;
                loadFailed = false;
                errorResId = -1;
                if(pageScrollView != null) pageScrollView.smoothScrollTo(0, 0);
                cursorPopup.dismiss();
            }
            @Override
			public void onPageScrollStateChanged(int arg0) { }
        });

        // Each notice is shown once, since its flag is cleared in settings straight after.
        if(FenmevioApplication.settings.showVersion5Info)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.updates));
            builder.setMessage(getString(R.string.version_5_update_info));
            builder.setPositiveButton(getString(R.string.ok), new OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            FenmevioApplication.settings.setShowVersion5Info(false);
        }

        if(FenmevioApplication.settings.showVersion6Info)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.updates));
            builder.setMessage(getString(R.string.version_6_update_info));
            builder.setPositiveButton(getString(R.string.ok), new OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            FenmevioApplication.settings.setShowVersion6Info(false);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public class PageTransformer implements ViewPager.PageTransformer
    {
        @Override
        public void transformPage(View view, float position)
        {
            // This is called for each visible and semi-visible pages when scrolling.
            // A view's width is used as reference (and not the entire parents).
            // view -> the current View.
            // position -> the (adjusted) horizontal scroll position of the view.
            final int width = view.getWidth();
            
            if (position < -1)
            {
                // If the page is too left to be shown, hide it.
                view.setAlpha(0);
            }
            else if (position <= 0) // [-1, 0]
            {
                // The page leaving on the left and the settled page move normally at full size.
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            }
            else if (position <= 1)
            {
                // The page entering from the right is held in place by an opposite shift while it
                // fades in and grows. At position 0.5: alpha 0.5, a shift left by half the width,
                // scale 0.875.
                view.setAlpha(1 - position);
                view.setTranslationX(width * -position);
                
                float scaleFactor = 0.75f + (0.25f) * (1 - Math.abs(position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }
            else // (1,+Infinity]
            {
                // If the page is too right, hide it.
                view.setAlpha(0);
            }
        }
    }

    private class PageAdapter extends androidx.viewpager.widget.PagerAdapter
    {
        /**
         * Keyed by pager index. destroyItem removes only the size entry, so scales of pages seen
         * earlier stay.
         */
        private SparseArray<int[]> pageSizes = null;
        private SparseArray<Float> pageScales = null;

        public PageAdapter()
        {
            super();
            pageSizes = new SparseArray<int[]>();
            pageScales = new SparseArray<Float>();
        }

        /**
         * Put on each page image in onPageLoaded. Returning the detector's result for the down
         * event decides whether the rest of the gesture reaches the image.
         */
        View.OnTouchListener touchListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return gestureDetector.onTouchEvent(event);
            }
        };

        /**
         * Set on the page number label, which is what shows while a page has no image.
         */
        View.OnClickListener clickListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                showControls();
            }
        };

        /**
         * A long press on the number label reloads the current page, to retry after a failed load.
         */
        View.OnLongClickListener longClickListener = new View.OnLongClickListener()
        {
            @Override
			public boolean onLongClick(View arg0)
            {
                Toast.makeText(activityContext, R.string.refreshing_page, Toast.LENGTH_SHORT).show();
                loadPage(pager.getCurrentItem());
                return true;
            }
        };

        /**
         * finishUpdate and startUpdate stay empty. The adapter uses the View-based overloads
         * throughout.
         */
        @Override
        public void finishUpdate(View container){ }

        @Override
        public Object instantiateItem(View container, int position)
        {
            // The view is inflated without a parent and then added at index 0 of the pager.
            LayoutInflater inflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ScrollView pageView = (ScrollView)inflater.inflate(R.layout.play_and_display, null);
            // The tags "FenmevioView"+index on the scroll view and "FenmevioViewPAge"+index on the
            // number label are how the rest of the class finds page views. Lookups must use
            // exactly these strings.
            pageView.setTag("FenmevioView" + position);
            // The background alternates by index parity. onResume applies the same rule after a
            // theme change.
            pageView.setBackgroundDrawable((position%2)==0?evenPageBackground:oddPageBackground);
            ((ViewPager)container).addView(pageView, 0);
            TextView pageNumberView = pageView.findViewById(R.id.page_number);
            // The label shows the book page, so index 6 shows 600.
            pageNumberView.setText(String.valueOf(605-position+1));
            pageNumberView.setTag("FenmevioViewPAge" + position);
            pageNumberView.setOnClickListener(clickListener);
            pageNumberView.setOnLongClickListener(longClickListener);
            // startupLoader is set only until onStartupComplete, so the startup loader is told about
            // the start page view only while startup runs.
            if(startupLoader != null)
            {
                if(startPageIndex == position)		//notify the startup loader once the start page view exists
                    startupLoader.startPageReady();
            }
            return pageView;
        }

        @Override
        public int getCount()
        {
            // Fixed count. Every index-to-page conversion in this class uses 606 minus the index.
            return 605;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == ((View)object);
        }

        @Override
        public void destroyItem(View container, int position, Object object)
        {	
            // The view is removed and its bitmap freed so it is not kept in memory off screen.
            // Finalization and collection are then requested.
            View view = (View)object;
            ((ViewPager) container).removeView(view);
            try
            {
                final ImageView currentImage = view.findViewById(R.id.page_image);
                if(currentImage != null)
                {
                    final BitmapDrawable oldBack = (BitmapDrawable) currentImage.getDrawable();
                    currentImage.setImageBitmap(null); 
                    if(oldBack != null)
                    {
                        Bitmap b = oldBack.getBitmap();
                        if(b != null) b.recycle();
                    }
                }
            }catch(Exception ex) { ex.printStackTrace(); }
            pageSizes.remove(position);
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
        }

        @Override
        public void startUpdate(View arg0)
        {
        }

        @Override
        public Parcelable saveState()
        {
            // Pager state is not saved; the page to show comes from settings.lastPageNumber.
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1)
        {
        }
    }

    //Class to handle touch gestures on the page.
    private class GestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            // Returning true for the down event lets the detector go on to report taps, double
            // taps and long presses.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e)
        {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            // Taps are handled in onSingleTapConfirmed, which the detector calls only when no
            // second tap follows.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            // A long press shows the controls in every mode.
            showControls();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            // Outside cursor-follow mode a single tap does nothing, and double taps show the
            // controls instead.
            if(FenmevioApplication.settings.cursorFollowMode)
                showControls();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            // In cursor-follow mode a double tap starts playback at the tapped point.
            if(FenmevioApplication.settings.cursorFollowMode)
                onScreenDoubleTap(e.getX(), e.getY());
            else
                showControls();
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e)
        {
            return false;
        }
    }

    //class to show cursor
    private class CursorPopup extends PopupWindow
    {
        private int popupWidth = -1;
        private int popupHeight = -1;
        private int cursorX = -1;
        private int cursorY = -1;
        private ImageView cursorImage = null;
        private int cursorBackgroundId = 0;
        /**
         * Read once from resources and added to every y position, in both placeAt branches.
         */
        private final float cursorMarginY;

        public CursorPopup(Context context)
        {
            super(context);
            // Converts the cursor size to pixels with rounding: 25 at density 1.5 gives (int)(37.5
            // + 0.5) = 38.
            popupWidth = (int)(((float)FenmevioApplication.settings.cursorSize * density) + 0.5f);
            popupHeight = (int)(((float)FenmevioApplication.settings.cursorSize * density) + 0.5f);
            setWidth(popupWidth);
            setHeight(popupHeight);
            setBackgroundDrawable(null);
            cursorImage = new ImageView(context);
            cursorBackgroundId = FenmevioApplication.settings.cursorColor;
            cursorImage.setBackgroundResource(FenmevioApplication.settings.getCursorDrawable());
            cursorMarginY = getResources().getDimension(R.dimen.cursor_margin_axis_y);
            setContentView(cursorImage);
        }

        public void placeAt(int x, int y)
        {
            // While shown, the drawable is swapped only when the colour setting has changed, and
            // the size is read again, so settings changes apply without rebuilding the popup. The
            // first call shows the popup at the top-left-based position.
            cursorX = x;
            cursorY = y;
            if(isShowing())
            {
                if(FenmevioApplication.settings.cursorColor != cursorBackgroundId)
                {
                    cursorBackgroundId = FenmevioApplication.settings.cursorColor;
                    cursorImage.setBackgroundResource(FenmevioApplication.settings.getCursorDrawable());
                }
                popupWidth = (int)(((float)FenmevioApplication.settings.cursorSize * density) + 0.5f);
                popupHeight = (int)(((float)FenmevioApplication.settings.cursorSize * density) + 0.5f);
                update(cursorX, (int)(cursorY + cursorMarginY), popupWidth, popupHeight);
            }
            else
                showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, cursorX, (int)(cursorY + cursorMarginY));
        }
    }

    //class to show meal
    private class MealPopup extends PopupWindow
    {
        private int popupWidth = -1;
        /**
         * Vertical base of the popup, either the screen middle or 0 as set by moveCursor. It is
         * drawn 50 pixels lower.
         */
        private int popupY = -1;
        private int popupHeight = -1;
        private TextView mealTextView = null;
        private TextView mealHeaderView = null;
        private int leftMargin = 0;
        private int rightMargin = 0;

        public MealPopup(Context context)
        {
            super(context);
            // Starting margins until updateCursorGeometry supplies margins from the highlight
            // area.
            leftMargin = 50;
            rightMargin = 50;
            updateSize();
            setBackgroundDrawable(null);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View menuView = inflater.inflate(R.layout.ayet_meal_popup_layout, null);
            mealTextView = menuView.findViewById(R.id.ayet_meal_textview);
            mealHeaderView = menuView.findViewById(R.id.ayet_meal_header);
            // The close button hides the popup and also unchecks the meal toggle.
            menuView.findViewById(R.id.show_off_meal_button).setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    dismiss();
                    mealControls.setChecked(false);
                }
            });
            setContentView(menuView);
            setTouchable(true);
            // Not focusable, so the popup does not take input focus from the activity window.
            // Touches outside it still pass through.
            setFocusable(false);
            setOutsideTouchable(true);
        }

        public void setMealText(String head, String meal)
        {
            mealTextView.setText(meal);
            // The font size is read from settings on every text change.
            mealTextView.setTextSize(FenmevioApplication.settings.mealFontSize);
            mealHeaderView.setText(head);
        }

        public void showOrUpdate()
        {
            // Placed at leftMargin and popupY + 50. On a 1920-high screen with popupY at the
            // middle, the popup's top is at 1010.
            if(isShowing())
                update(leftMargin, popupY + 50, popupWidth, popupHeight);
            else
                showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, leftMargin, popupY + 50);
        }

        public void updateSize()
        {
            // On a 1080x1920 screen with margins of 30 and 30: width 1020, height 480, popupY 960.
            // Each resize puts popupY back to the middle, and moveCursor sets the offset again
            // when it differs.
            popupWidth = screenWidth - (leftMargin + rightMargin);
            popupHeight = screenHeight / 4;
            popupY = screenHeight / 2;
            setWidth(popupWidth);
            setHeight(popupHeight);
            if(isShowing())
                showOrUpdate();
        }

        public void setMargins(int left, int right)
        {
            leftMargin = left;
            rightMargin = right;
            updateSize();
        }

        public void setYOffset(int offset)
        {
            // The new offset applies at once only while the popup is showing; otherwise it is used
            // the next time it is shown.
            popupY = offset;
            if(isShowing())
                showOrUpdate();
        }
    }

    //starts playing from the double tapped point
    private void onScreenDoubleTap(float x, float y)
    {
        // Divides view coordinates by the page scale to get page-image pixels: a tap at (300, 450)
        // at scale 1.5 gives (200, 300). A scale must be stored for the current index.
        float scale = adapter.pageScales.get(pager.getCurrentItem());
        int discreteX = Math.round(x / scale);
        int discreteY = Math.round(y / scale);
        playAtPoint(discreteX, discreteY);
    }

    //shows GoToAyetDialog
    private void showGotoAyetDialog()
    {
        // The selection goes through onBookmarkSelected, the same bundle handling as for
        // bookmarks.
        sendStopRequest();
        Bundle parms = new Bundle();
        parms.putInt("currentPageNumber", 605 - pager.getCurrentItem() + 1);
        final GotoAyetDialog gotoDialog = new GotoAyetDialog(activityContext, parms);
        gotoDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
			public void onDismiss(DialogInterface td)
            {
                Bundle selectedGotoPosition = gotoDialog.getSelection();
                if(selectedGotoPosition != null)
                    onBookmarkSelected(selectedGotoPosition);
            }
        });
        gotoDialog.show();
    }

    //shows GoToSectionDialog
    private void showGotoSectionDialog()
    {
        sendStopRequest();
        // The selection goes through onAyetSelected, as a sura or a CUZ_KEYS_INT entry.
        final GotoSectionDialog sectionDlg = new GotoSectionDialog(activityContext);
        sectionDlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
			public void onDismiss(DialogInterface td)
            {
                Bundle selectedGotoPosition = sectionDlg.getSelection();
                if(selectedGotoPosition != null)
                    onAyetSelected(selectedGotoPosition);
            }
        });
        sectionDlg.setCancelable(true);
        sectionDlg.show();
    }

    //do required tasks when bookmark selected
    private void onBookmarkSelected(Bundle gotoPosition)
    {
        if(FenmevioApplication.settings.cursorFollowMode)
            stopPlayback();
        // selectedSure and ayetIndex are zero-based, so 1 and 4 play id "2.5" on the bundle's
        // page. Outside cursor-follow mode this only moves the pager.
        int selectedSure = gotoPosition.getInt("selectedSure");
        int ayetIndex = gotoPosition.getInt("ayetIndex");
        int currentPageNumber = gotoPosition.getInt("pageNum");
        int selectedPageIndex = 605 - currentPageNumber + 1;
        if(selectedPageIndex != pager.getCurrentItem())
            pager.setCurrentItem(605 - currentPageNumber + 1, true);
        if(FenmevioApplication.settings.cursorFollowMode)
            playAyet((selectedSure+1) + "." + (ayetIndex+1), currentPageNumber);
    }

    //do required tasks when section selected
    private void onSectionSelected(Bundle selectedSection)
    {
        // A repeat-page choice replays one page, moving there first when needed. Otherwise the
        // sura-relative ayet range becomes absolute numbers and then pages.
        stopPlayback();
        int currentPage = 605 - pager.getCurrentItem() + 1;
        if(selectedSection.getBoolean("repeatPage"))		//repeat the selected page
        {
            int currentPageNumper = selectedSection.getInt("pageNum");
            if(currentPageNumper != currentPage)
                pager.setCurrentItem(605 - currentPageNumper + 1, true);		//switch to selected page
            playPage(currentPageNumper);
        }
        else
        {
            int selectedSure = selectedSection.getInt("selectedSure");
            int startAyet = selectedSection.getInt("startAyet");
            int endAyet = selectedSection.getInt("endAyet");
            // Example: if the surah's first absolute index is 7 and startAyet is 1, the absolute
            // number is 7, and AYET_PAGES[7] is its page.
            int startAyetNumber = KuranHelper.getFirstAyetIndexOfSurah(selectedSure) + startAyet - 1;	//convert to absolute ayet number
            int endAyetNumber = KuranHelper.getFirstAyetIndexOfSurah(selectedSure) + endAyet - 1;		//convert to absolute ayet number
            int startPageNumber = KuranHelper.AYET_PAGES[startAyetNumber];					//convert absolute number to page number
            int endPageNumber = KuranHelper.AYET_PAGES[endAyetNumber];					//convert absolute number to page number
            if(startPageNumber != currentPage)
                pager.setCurrentItem(605 - startPageNumber + 1, true);		//switch to selected page
            // selectedSure is zero-based here, so 1 is added for playSection.
            playSection(startPageNumber, endPageNumber, selectedSure+1, startAyet, endAyet);
        }
    }

    //do required tasks when ayet selected
    private void onAyetSelected(Bundle selectedPosition)
    {
        if(FenmevioApplication.settings.cursorFollowMode)
            stopPlayback();
        // With isSure, index is a sura index. Otherwise it picks a CUZ_KEYS_INT entry whose first
        // pair is a 1-based sura and ayet, turned into zero-based values here.
        boolean startFromSure = selectedPosition.getBoolean("isSure");
        int startIndex = selectedPosition.getInt("index");
        int startAyetNumber;
        int suraIndex = startIndex, ayetIndex = 0;
        if(startFromSure)
            startAyetNumber = KuranHelper.getFirstAyetIndexOfSurah(startIndex);		//convert index to absolute number
        else
        {
            int[] startPosition = KuranHelper.CUZ_KEYS_INT[startIndex][0];
            suraIndex = startPosition[0] - 1;
            ayetIndex = startPosition[1] - 1;
            startAyetNumber = KuranHelper.getFirstAyetIndexOfSurah(suraIndex)+ayetIndex;	//convert index to absolute number
        }
        int currentPage = 605 - pager.getCurrentItem() + 1;
        int startPageNumber = KuranHelper.AYET_PAGES[startAyetNumber];			//convert absolute number to page number
        if(startPageNumber != currentPage)
            pager.setCurrentItem(605 - startPageNumber + 1, true);	//switch to selected page
        // In suraIndex+1 + "." the addition runs before the concatenation, so zero-based sura 0
        // and ayet 0 give id "1.1".
        if(FenmevioApplication.settings.cursorFollowMode)
            playAyet(suraIndex+1 + "." + (ayetIndex+1), startPageNumber);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        try
        {
            // Applies the language setting to the resources again after the change, unless the
            // setting is SYSTEM.
            super.onConfigurationChanged(newConfig);
            if(!FenmevioApplication.settings.language.equals("SYSTEM"))
            {
                Locale locale = new Locale(FenmevioApplication.settings.language);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            }

            //hide controls while rotating...
            cancelHideControls();

            // Geometry from the old orientation is thrown away. The page is then reloaded
            // synchronously on the UI thread at the new width, not through PageLoadTask.
            scaleX = scaleY = -1;
            pageBounds = null;
            loadFailed = false;
            measureScreen();
            int currentIndex = pager.getCurrentItem();
            onPageLoaded(currentIndex, loadPageBitmap(currentIndex));
        }
        catch(Exception ex)
        {
            // Any failure here closes the activity.
            finish();
        }
    }

    //called when back key pressed...
    @Override
    public void onBackPressed()
    {
        // A first press at 0 ms, or any press after a gap of 3.5 s or more, only shows the toast.
        // A second press 2000 ms later opens the exit dialog.
        long now = System.currentTimeMillis();
        long diff = now - lastBackPressTime;
        lastBackPressTime = now;
        if(diff < 3500)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
            builder.setTitle(R.string.exit_fenmevio_app_dialog_title);
            builder.setPositiveButton(R.string.exit, new OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    exitApp();
                }
            });
            builder.setNegativeButton(R.string.cancel, new OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });
            builder.setOnCancelListener(new OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    // Cancelling resets the timer, so the next back press shows the toast again.
                    lastBackPressTime = 0;
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
        else Toast.makeText(activityContext, R.string.double_back_button_to_exit, Toast.LENGTH_SHORT).show();
    }

    //stops playback and downloads, then closes this activity
    private void exitApp()
    {
        // Stops playback and both download services before closing.
        stopPlayback();
        stopService(new Intent(this, FenmevioInternationalDownloadHatService.class));
        stopService(new Intent(this, FenmevioInternationalDownloadFenmevioService.class));
        finish();
    }

    //creates main activity
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pager);
        // When hosted in a parent activity, the parent is used for dialogs, toasts and popups;
        // otherwise the activity itself is used.
        activityContext = getParent();
        if(activityContext == null)
            activityContext = this;
        database = new DatabaseCopier(FenmevioApplication.settings.dataDirectory.getAbsolutePath() + "/db/fenmevio.sqlite");
        FenmevioInternationalMediaPlayerService.registerActivity(this);
        loadFailed = false;
        lastBackPressTime = 0;
        progressType = -1;
        errorResId = -1;
        density = getResources().getDisplayMetrics().density;
        // Not cancelable. onStartupComplete dismisses it.
        progressDialog = ProgressDialog.show(activityContext, null, getString(R.string.loading), true, false);
        startupLoader = new StartupLoader(activityHandler, FenmevioApplication.settings.dataDirectory);
        // Must exist before any command is sent, because every command carries it as replyTo.
        replyMessenger = new Messenger(messageHandler);
        // Built after density is read, because the cursor size depends on it.
        cursorPopup = new CursorPopup(activityContext);
        mealPopup = new MealPopup(activityContext);
        // Started only after the popups and the messenger exist, since its completion path uses
        // them.
        startupLoader.start();

        //initalize wake-lock for preventing device sleep-mode
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Dim-screen wake lock: onResume acquires it only with awakeDevice, and onPause releases
        // it if held.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "hatimapp:PlaybackWakeLock");
        gestureListener = new GestureListener();
        gestureDetector = new GestureDetectorCompat(activityContext, gestureListener);
        gestureDetector.setOnDoubleTapListener(gestureListener);

        // Settings seen now, which onResume compares against to detect changes.
        lastSettingsKey = FenmevioApplication.settings.settingsKey;
        lastTheme = FenmevioApplication.settings.backgroundColor;
        lastSettingsNumber = FenmevioApplication.settings.settingsVersion;
        lastHatKey = FenmevioApplication.settings.hatName;
        // The backgrounds are parsed afresh rather than taken from the resource cache, so their
        // bitmaps are this screen's own and onResume may recycle them on a theme change.
        try
        {
            // Parsed by resource id through the settings, which choose the images for the current
            // theme.
            evenPageBackground = (BitmapDrawable) Drawable.createFromXml(getResources(), getResources().getXml(FenmevioApplication.settings.getEvenPageBackground()));
            oddPageBackground = (BitmapDrawable) Drawable.createFromXml(getResources(), getResources().getXml(FenmevioApplication.settings.getOddPageBackground()));
        }
        catch(Exception ex) { evenPageBackground = oddPageBackground = null; ex.printStackTrace(); }
        catch(Error err) { evenPageBackground = oddPageBackground = null; err.printStackTrace(); }
        controlPanelHorizontal = findViewById(R.id.control_panel_horizontal);
        controlPanelVertical = findViewById(R.id.control_panel_vertical);
        playPauseControls = new ToggleButtonPair(controlPanelHorizontal.findViewById(R.id.play_pause_button), controlPanelVertical.findViewById(R.id.play_pause_button));
        playPauseControls.setChecked(false);			//Start in pause mode.
        // Playback-related buttons work only in cursor-follow mode. The follow toggle below keeps
        // them in step.
        playPauseControls.setEnabled(FenmevioApplication.settings.cursorFollowMode);
        playPauseControls.setOnClickListener(new View.OnClickListener()					//Set controls for play/pause button.
        {
            public void onClick(View v)
            {
                // Plays with no tap point from the current page.
                playAtPoint(-1,-1);
            }
        });
        repeatControls = new ButtonPair(controlPanelHorizontal.findViewById(R.id.repeat_button), controlPanelVertical.findViewById(R.id.repeat_button));
        repeatControls.setEnabled(FenmevioApplication.settings.cursorFollowMode);
        repeatControls.setOnClickListener(new View.OnClickListener()					//Set controls for repeat button.
        {
            public void onClick(View v)
            {
                showRepeatDialog();
            }
        });
        bookmarkControls = new ButtonPair(controlPanelHorizontal.findViewById(R.id.bookmarks_button), controlPanelVertical.findViewById(R.id.bookmarks_button));
        bookmarkControls.setEnabled(FenmevioApplication.settings.cursorFollowMode);
        bookmarkControls.setOnClickListener(new View.OnClickListener()					//Set controls for bookmarks button.
        {
            public void onClick(View v)
            {
                showBookmarksDialog();
            }
        });
        ButtonPair settingsControls = new ButtonPair(controlPanelHorizontal.findViewById(R.id.settings_button), controlPanelVertical.findViewById(R.id.settings_button));
        settingsControls.setOnClickListener(new View.OnClickListener()					//Set controls for settings button.
        {
            public void onClick(View v)
            {
                // Stops playback before settings open. onResume applies any changes on return.
                sendStopRequest();
                Intent i = new Intent(FenmevioPlayAndDisplay.this.activityContext, Settings.class);
                startActivity(i);
            }
        });
        ButtonPair gotoAyetControls = new ButtonPair(controlPanelHorizontal.findViewById(R.id.goto_ayet_button), controlPanelVertical.findViewById(R.id.goto_ayet_button));
        gotoAyetControls.setOnClickListener(new View.OnClickListener()					//Set controls for go-to ayet button.
        {
            public void onClick(View v)							//When it is clicked;
            {
                showGotoAyetDialog();									//Show Go-to Ayet Dialog.
            }
        });
        ButtonPair gotoSectionControls = new ButtonPair(controlPanelHorizontal.findViewById(R.id.goto_section_button), controlPanelVertical.findViewById(R.id.goto_section_button));
        gotoSectionControls.setOnClickListener(new View.OnClickListener()					//Set controls for go-to section button.
        {
            public void onClick(View v)							//When it is clicked;
            {
                showGotoSectionDialog();								//Show Go-to Section Dialog.
            }
        });
        mealControls = new ToggleButtonPair(controlPanelHorizontal.findViewById(R.id.activate_deactivate_meal_button), controlPanelVertical.findViewById(R.id.activate_deactivate_meal_button));
        mealControls.setEnabled(FenmevioApplication.settings.cursorFollowMode);
        mealControls.setChecked(FenmevioApplication.settings.mealActive);
        mealControls.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()		//Set checked state control for meal activation button.
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // With no meal table chosen, turning the meal on opens settings at the meal entry
                // instead of saving the state. onResume then resets the toggle from
                // settings.mealActive.
                if(isChecked && FenmevioApplication.settings.mealKey.equals("NONE"))
                {
                    sendStopRequest();
                    Intent i = new Intent(FenmevioPlayAndDisplay.this.activityContext, Settings.class);
                    i.putExtra("goToPosition", Settings.MEAL_ITEM);
                    startActivity(i);
                }
                else
                {
                    // Switching on shows the meal of the last played ayet straight away, if there
                    // is one.
                    FenmevioApplication.settings.setMealActive(isChecked);		//Save meal activation control to shared preferences.
                    mealPopup.dismiss();
                    if(isChecked) showCursorMeal(lastPlayedAyetId);
                }
            }
        });
        ToggleButtonPair cursorFollowControls = new ToggleButtonPair(controlPanelHorizontal.findViewById(R.id.activate_deactivate_fenmevio_button), controlPanelVertical.findViewById(R.id.activate_deactivate_fenmevio_button));
        cursorFollowControls.setChecked(FenmevioApplication.settings.cursorFollowMode);
        cursorFollowControls.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()		//Set checked state control for cursor follow mode button.
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Saving the mode, stopping playback and resetting button states happen on every
                // change. Switching off also hides the panels.
                FenmevioApplication.settings.setCursorFollowMode(isChecked);				//Save cursor follow mode state to shared preferences.
                stopPlayback();
                if(!isChecked)
                {
                    Toast.makeText(activityContext, R.string.cursor_follow_mode_disabled, Toast.LENGTH_LONG).show();
                    cancelHideControls();
                }
                playPauseControls.setEnabled(FenmevioApplication.settings.cursorFollowMode);
                repeatControls.setEnabled(FenmevioApplication.settings.cursorFollowMode);
                bookmarkControls.setEnabled(FenmevioApplication.settings.cursorFollowMode);
                mealControls.setEnabled(FenmevioApplication.settings.cursorFollowMode);
                cursorPopup.dismiss();
            }
        });
        // The panels show at start and hide after 3 seconds.
        showControls();

        // Runs the update check only when the setting allows it.
        if(FenmevioApplication.settings.notifyUpdates)
            new UpdateCheckTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The menu key shows the control panel. Returning false means no options menu is shown.
        showControls();
        return false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The database opened in onCreate is closed here.
        if(database != null) database.close();
    }

    @Override
    protected void onPause()
    {
        //Application paused so release wake-lock and hide popups.
        super.onPause();
        // paused is set first so replies arriving now are ignored. Code 16 is sent before
        // unbinding while the messenger still works. The wake lock is released only if held,
        // matching the conditional acquire in onResume.
        paused = true;
        sendToService(16, null);
        unbindService(serviceConnection);
        if(wakeLock.isHeld())
            wakeLock.release();
        cursorPopup.dismiss();
        mealPopup.dismiss();
    }

    //re-enter foreground when application started/activated again
    @Override
    protected void onResume()
    {
        super.onResume();
        // Pairs with the unbind in onPause. onServiceConnected then sends code 1.
        bindService(new Intent(this, FenmevioInternationalMediaPlayerService.class), serviceConnection, BIND_AUTO_CREATE);

        //Check keep screen on option
        if(FenmevioApplication.settings.awakeDevice)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Acquired only with awakeDevice set, along with the keep-screen-on flag.
            wakeLock.acquire();
        }

        if(!FenmevioApplication.settings.language.equals("SYSTEM"))
        {
            Locale locale = new Locale(FenmevioApplication.settings.language);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        //Check theme changing
        if(FenmevioApplication.settings.backgroundColor != lastTheme)
        {
         // Live pages drop their backgrounds before the old bitmaps are recycled, so no view draws
         // a recycled bitmap. The new drawables, parsed afresh as in onCreate, are then set back by
         // index parity.
         lastTheme = FenmevioApplication.settings.backgroundColor;
         int pageIndex = pager.getCurrentItem();
         View cV = null;
         for(int i=pageIndex-1,x=pageIndex+1; i<=x; i++)
         {
                 cV = pager.findViewWithTag("FenmevioView" + i);
                 if(cV != null) cV.setBackgroundDrawable(null);
         }
         if(evenPageBackground != null)
         {
                 Bitmap b = evenPageBackground.getBitmap();
                 evenPageBackground = null;
                 if(b != null) b.recycle();
         }
         if(oddPageBackground != null)
         {
                 Bitmap b = oddPageBackground.getBitmap();
                 oddPageBackground = null;
                 if(b != null) b.recycle();
         }
         // Finalization and collection are requested between recycling the old bitmaps and
         // decoding the new ones.
         System.runFinalization();
         Runtime.getRuntime().gc();
         System.gc();
         try
         {
                 evenPageBackground = (BitmapDrawable) Drawable.createFromXml(getResources(), getResources().getXml(FenmevioApplication.settings.getEvenPageBackground()));
                 oddPageBackground = (BitmapDrawable) Drawable.createFromXml(getResources(), getResources().getXml(FenmevioApplication.settings.getOddPageBackground()));
         }
         catch(Exception ex) { evenPageBackground = oddPageBackground = null; ex.printStackTrace(); }
         for(int i=pageIndex-1,x=pageIndex+1; i<=x; i++)
         {
                    cV = pager.findViewWithTag("FenmevioView" + i);
                    if(cV!=null) cV.setBackgroundDrawable((i%2)==0?evenPageBackground:oddPageBackground);
         }
        }
        // A change in settings version or key since the last check stops playback.
        if(lastSettingsNumber != FenmevioApplication.settings.settingsVersion || lastSettingsKey == null || !lastSettingsKey.equals(FenmevioApplication.settings.settingsKey))
        { //application preferences changed...
         lastSettingsNumber = FenmevioApplication.settings.settingsVersion; lastSettingsKey = FenmevioApplication.settings.settingsKey;
         stopPlayback();
        }
        mealControls.setChecked(FenmevioApplication.settings.mealActive);
        // The play toggle shows stopped until the service reports playing again.
        playPauseControls.setChecked(false);
        // When settings name another page, the pager moves there as a code-driven change, so
        // playback is not stopped. Example: lastPageNumber 600 with index 5 on screen moves to
        // index 6. Otherwise the page is reloaded if the hat changed.
        if(pager != null && 605-FenmevioApplication.settings.lastPageNumber+1 != pager.getCurrentItem())
        { //scroll pager to last displayed page
            pageChanged = false; 
            pager.setCurrentItem(605-FenmevioApplication.settings.lastPageNumber+1, true); 
        }
        else if(lastHatKey != null && !lastHatKey.equals(FenmevioApplication.settings.hatName))
        {
            lastHatKey = FenmevioApplication.settings.hatName;
            Toast.makeText(activityContext, R.string.loading, Toast.LENGTH_LONG).show();
            loadPage(pager.getCurrentItem());		//reload page with the new hat
        }
        // Flags are cleared last, after any page switch or reload has started.
        paused = false;
        loadFailed = false;
    }

    /**
     * Waits the given milliseconds off the UI thread, then fades both panels out and hides them.
     * It runs on the thread pool, so its wait holds up no page load on the serial executor.
     * cancelHideControls cancels it with interruption, and a cancelled task never reaches
     * onPostExecute.
     */
    private class HideControlsTask extends AsyncTask<Integer, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(Integer... duration)
        {
            // An interrupt from cancel(true) ends the wait early and returns false.
            try { Thread.sleep(duration[0]); } 	//wait for provided number of milliseconds...
            catch (InterruptedException e) { e.printStackTrace(); return false; }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean b)
        {
            Animation fadeOut = AnimationUtils.loadAnimation(FenmevioPlayAndDisplay.this, R.anim.fadeout);	//loading fade out animation
            fadeOut.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation a)
                {
                    // A hide pending again means the controls were shown during the fade; they stay.
                    if(hideControlsTask == null) cancelHideControls();
                }
                @Override
                public void onAnimationRepeat(Animation a) { }
                @Override
                public void onAnimationStart(Animation a) { }
            });
            // Fades only panels that are not already invisible. They become INVISIBLE when the
            // fade ends, through cancelHideControls.
            if(controlPanelHorizontal.getVisibility() != View.INVISIBLE) controlPanelHorizontal.startAnimation(fadeOut);	//hide control panel for horizontal/portrait mode...
            if(controlPanelVertical.getVisibility() != View.INVISIBLE) controlPanelVertical.startAnimation(fadeOut);		//hide control panel for vertical/landscape mode...
            // Cleared after the fades start, so showControls during the fade sets a new task and
            // onAnimationEnd leaves the panels shown.
            hideControlsTask = null;
        }
    }

    private class UpdateCheckTask extends AsyncTask<Void, Void, Bundle>
    {
        @Override
        protected Bundle doInBackground(Void... arg0)
        {
            //check index file for updates
            ConnectivityManager cmanager = (ConnectivityManager)activityContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No check is made without an active, connected network. The task then returns null
            // and nothing is shown.
            NetworkInfo networkInfo = cmanager.getActiveNetworkInfo();
            if(networkInfo != null && networkInfo.isConnected())
            {
                try
                {
                    URL baseUrl = new URL(getString(R.string.daltafen_net_http_updates_file_url));
                    // The update list is read as UTF-16 text with an 8 KB buffer and closed by
                    // try-with-resources.
                    try(BufferedReader reader = new BufferedReader(new InputStreamReader(baseUrl.openStream(), "UTF-16"), 8192))
                    {
                        String line = null;
                        Bundle b = null;
                        while((line = reader.readLine()) != null)
                        {
                            // Each UTF-16 line is "number*link*message". Lines without exactly
                            // three parts or with an empty number are skipped. The first number
                            // above lastUpdateNo is returned and reading stops. A non-numeric
                            // number ends the check with null through the outer catch, the
                            // reader closed on the way.
                            String[] parts = line.split("[\\*]");
                            if(parts == null || parts.length != 3 || parts[0].trim().equals("")) continue;
                            int updateNo = Integer.parseInt(parts[0]);
                            if(FenmevioApplication.settings.lastUpdateNo >= updateNo) continue;
                            b = new Bundle();
                            b.putInt("updateNo", updateNo);
                            b.putString("link", parts[1].trim());
                            b.putString("message", parts[2].trim());
                            break;
                        }
                        // Null when no line has a number above lastUpdateNo.
                        return b;
                    }
                    catch(MalformedURLException mux) { mux.printStackTrace(); }
                    catch(IOException iox) { iox.printStackTrace(); }
                }
                catch(Exception ex) { ex.printStackTrace(); }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bundle b)
        {
            if(b != null)
            {
                int updateNo = b.getInt("updateNo");
                final String link = b.getString("link");
                String message = b.getString("message");
                AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                builder.setMessage(message);
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.ok), new OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // The OK button opens the link from the matched line in GoToURL.
                        Intent intent = new Intent();
                        intent.putExtra("URL", link);
                        intent.setClass(activityContext, GoToURL.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });
                builder.setTitle(getString(R.string.updates_from_daltafen_net));
                AlertDialog alert = builder.create();
                alert.show();
                // The number is stored as soon as the dialog shows, so the same notice is not
                // offered again, whichever button is pressed.
                FenmevioApplication.settings.setLastUpdateNo(updateNo);
            }
        }
    }

    private void cancelHideControls()
    {
        // Besides cancelling a pending hide, it always hides both panels at once. Callers that
        // want a panel shown must make it visible afterwards, as showControls does.
        if(hideControlsTask != null)
        {
            try
            {
                hideControlsTask.cancel(true);
                hideControlsTask = null;
            }
            catch(Exception ex) { }
        }
        controlPanelVertical.setVisibility(View.INVISIBLE);		//Hide control panel on vertical/landscape mode.
        controlPanelHorizontal.setVisibility(View.INVISIBLE);	//Hide control panel on horizontal/portrait mode.
    }
}
