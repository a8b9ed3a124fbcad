package app.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import injection.AppComponent2;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

public abstract class BaseActivity extends AppCompatActivity {

    protected ViewModel viewModel;
    protected CommonPrefs prefs;

    @Override
    public void applyOverrideConfiguration(Configuration configuration) {
        // The shared wrapper adjusts the configuration in place before super applies it as the
        // override.
        AppComponent2.getInstance().getComponent().getConfigurationWrapper().updateConfiguration(configuration);
        super.applyOverrideConfiguration(configuration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrap before attaching so every resource lookup uses the wrapper's configuration.
        super.attachBaseContext(AppComponent2.getInstance().getComponent().getConfigurationWrapper().wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(getViewModelClass());
        // Runs last: the layout and viewModel already exist here.
        initViews();
    }


    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract Class getViewModelClass();
}
