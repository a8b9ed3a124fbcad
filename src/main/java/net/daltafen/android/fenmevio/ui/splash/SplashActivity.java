/*
 * Startup screen that either passes straight through or waits for a migration view model before
 * routing on. On create it hands the launch intent to the presenter. If the presenter is ready and
 * onboarding is complete, it opens the next screen and finishes at once. Otherwise it watches the
 * view model: each message reveals and fills the loading text, and a true completion value calls
 * openNextScreen. That method marks the presenter ready, then starts either the intro onboarding
 * or the media service plus the main player screen.
 */
package net.daltafen.android.fenmevio.ui.splash;

import app.base.BaseActivity;
import app.onboarding.OnboardingStep;
import presenter.SplashPresenter;

import migration.DataMigrationHolder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import injection.AppComponentHolder;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.services.FenmevioInternationalMediaPlayerService;
import net.daltafen.android.fenmevio.ui.home.FenmevioPlayAndDisplay;
import net.daltafen.android.fenmevio.ui.onboarding.OnboardingActivity;

public class SplashActivity extends BaseActivity
{
    @Override protected int getLayoutId() {
        return R.layout.activity_splash_screen;
    }

    @Override protected Class getViewModelClass() {
        return DataMigrationHolder.class;
    }

    /**
     * Package-private so that SplashActivityInjector can assign it; onCreate needs it set before
     * handleIntent runs.
     */
    SplashPresenter presenter;
    private long lastBackPressTime;

    /**
     * Fills presenter through the app component; onCreate dereferences presenter straight after
     * super.onCreate.
     */
    @Override protected void initViews()
    {
        AppComponentHolder.getComponent().inject(this);
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        presenter.handleIntent(getIntent());

        // Both conditions are needed to skip the screen; a ready presenter with onboarding still
        // incomplete falls through to the observers below.
        if(presenter.isReady() && prefs.isOnboardingCompleted())
        {
            openNextScreen();
            finish();
            return;
        }

        TextView txtMessage     = findViewById(R.id.txt_message);
        View loadingTextWrapper = findViewById(R.id.loading_text_wrapper);

        findViewById(R.id.txt_exit_button).setOnClickListener(v ->
        {
            // A toast appears at most once per 2500 ms. A second tap inside that window exits.
            if(System.currentTimeMillis() - lastBackPressTime > 2500L)
            {
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(this, R.string.exitToast, Toast.LENGTH_SHORT).show();
            }
            else finish();
        });

        ((DataMigrationHolder) viewModel).getCompleted().observe(this, value ->
        {
            // Only a true value routes onward; false values are ignored.
            if(value) openNextScreen();
        });

        ((DataMigrationHolder) viewModel).getMessage().observe(this, value ->
        {
            loadingTextWrapper.setVisibility(View.VISIBLE);
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(value);
        });
    }

    private void openNextScreen()
    {
        // The startup work of this process is done: later launches pass straight on.
        presenter.setReady();
        // Onboarding takes priority over the player whenever shouldShowOnboarding reports that the
        // non-permission steps still need showing.
        if(OnboardingStep.shouldShowOnboarding(OnboardingStep.getNonPermissionSteps(), prefs, this))
        {
            startActivity(OnboardingActivity.createIntent(OnboardingActivity.OnboardingType.INTRO, this));
        }
        else
        {
            FenmevioInternationalMediaPlayerService.startService(this);

            Intent intent = new Intent(this, FenmevioPlayAndDisplay.class);
            // CLEAR_TOP drops any activities above an existing player screen in the task rather
            // than stacking another one on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
