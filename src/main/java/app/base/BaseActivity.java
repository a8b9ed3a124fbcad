/*
 * Base screen that routes its context and override configuration through the app component's
 * configuration wrapper, inflates the subclass layout, obtains its view model, then hands off to
 * initViews. Loader progress arrives on the main thread and is split between two overridable
 * hooks.
 */
package app.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import base.LoaderThread;
import injection.AppComponentHolder;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

public abstract class BaseActivity extends AppCompatActivity {

    protected ViewModel viewModel;
    /**
     * Filled in by PrefsInjector.injectPrefs rather than by this class.
     */
    protected CommonPrefs prefs;
    protected ProgressDialog progressDialog;
    /** Receives a LoaderThread's steps on the main thread. */
    protected final Handler loaderHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // FIRST_PAGE_READY goes to onFirstPageLoaded; any other arg1 goes to onLoaderMessage.
            if (msg.arg1 == LoaderThread.FIRST_PAGE_READY) {
                onFirstPageLoaded();
            } else {
                onLoaderMessage(msg);
            }
        }
    };

    @Override
    public void applyOverrideConfiguration(Configuration configuration) {
        // The wrapper sees the configuration before the superclass applies it.
        AppComponentHolder.getComponent().getConfigurationWrapper().updateConfiguration(configuration);
        super.applyOverrideConfiguration(configuration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppComponentHolder.getComponent().getConfigurationWrapper().wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The provider keeps this view model across configuration changes of the activity.
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(getViewModelClass());
        // Runs last so subclasses find both the content view and viewModel ready.
        initViews();
    }


    protected void onLoaderMessage(Message msg) {
    }

    protected void onFirstPageLoaded() {
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract Class getViewModelClass();
}
