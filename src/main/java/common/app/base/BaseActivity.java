package common.app.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import base.LoaderThread;

/**
 * Base of the older home: adds no content, keeps the screen's progress dialog and receives its
 * StartupLoader's steps on the main thread.
 */
public abstract class BaseActivity extends Activity {

    protected ProgressDialog progressDialog;
    protected final Handler activityHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == LoaderThread.FIRST_PAGE_READY) {
                onStartupComplete();
            } else {
                onActivityMessage(msg);
            }
        }
    };

    protected void onActivityMessage(Message msg) {
    }

    protected void onStartupComplete() {
    }
}
