package common.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Base of the older screens that hand work to helper threads. A thread reports to handler when it
 * is done: the progress dialog is closed, a String in obj is shown as a toast, and MEAL_CHANGED
 * calls onMealChanged().
 */
public class BaseActivity extends Activity {

	/** The helper thread's work is over. */
	public static final int WORK_DONE = 1;
	/** A meal was downloaded and selected. */
	public static final int MEAL_CHANGED = 2;

	protected ProgressDialog progressDialog = null;
	protected final Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg) {
			if(progressDialog != null)
				progressDialog.dismiss();
			progressDialog = null;
			if(msg.obj instanceof String)
				Toast.makeText(BaseActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
			if(msg.what == MEAL_CHANGED)
				onMealChanged();
		}
	};

	/**
	 * Called on the UI thread after a meal download selected a new meal.
	 */
	protected void onMealChanged() {
	}
}
