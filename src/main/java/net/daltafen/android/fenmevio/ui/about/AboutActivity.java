/*
 * About screen. It fills R.id.txt_version from a formatted string resource, finishes on the close
 * button, and hands R.string.fenmevio_repo_link to another app through an ACTION_VIEW intent. Its
 * view model class is AboutViewModel, and its fields come from the app component in initViews.
 */
package net.daltafen.android.fenmevio.ui.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import app.base.BaseActivity;

import splash.AboutViewModel;

import injection.AppComponentHolder;

import net.daltafen.android.fenmevio.R;

public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected Class<?> getViewModelClass() {
        // This screen only needs a view model of type AboutViewModel.
        return AboutViewModel.class;
    }

    @Override
    protected void initViews() {
        AppComponentHolder.getComponent().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView appVersionTextView = findViewById(R.id.txt_version);
        appVersionTextView.setText(getString(R.string.fenmevio_version, "2.1.6"));

        findViewById(R.id.btn_options_menu_close).setOnClickListener(view -> finish());
        // The URI is parsed from a string resource and opened by whatever app handles ACTION_VIEW
        // for it; this activity stays open underneath.
        findViewById(R.id.btn_welcome_done).setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fenmevio_repo_link)));
            startActivity(intent);
        });
    }
}
