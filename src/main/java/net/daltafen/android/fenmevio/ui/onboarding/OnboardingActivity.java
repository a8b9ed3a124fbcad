/*
 * Runs a paged onboarding flow showing either the intro steps or the permission steps, chosen by
 * the OnboardingType intent extra. Each page is built from an OnboardingStep, and a page's extra
 * button asks for that step's permission. A denied permission opens a dialog offering the app
 * settings. A grant and the Finish button both go through advanceOrFinish, which either records
 * completion in prefs and leaves, or jumps to the first page still missing a permission.
 * createIntentWithOptions writes the two extras, "OnboardingType" and "goMainPageAfterComplete",
 * that onCreate reads back.
 */
package net.daltafen.android.fenmevio.ui.onboarding;

import app.base.BaseActivity;
import app.onboarding.OnboardingStep;
import app.onboarding.OnboardingViewModel;
import injection.AppComponentHolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.ui.home.FenmevioPlayAndDisplay;

public class OnboardingActivity extends BaseActivity {

    /**
     * INTRO shows the non-permission steps with Next visible; PERMISSIONS shows the permission
     * steps with Next hidden at first.
     */
    public enum OnboardingType {
        INTRO,
        PERMISSIONS
    }

    /**
     * Called with a page's step when that page's extra button is tapped.
     */
    public interface PageActionListener {
        void onPageButtonClick(OnboardingStep onboardingStep);
    }

    private ViewPager viewPager;
    private View nextButton;
    private View finishButton;

    private OnboardingType type;
    private OnboardingPagerAdapter pagerAdapter;
    /**
     * Read from the intent in onCreate, defaulting to true. It decides whether completion opens
     * the main screen or only closes this activity.
     */
    private boolean mainPageAfterComplete;

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (!isGranted) {
                    // The denied step is taken as the page now shown, since the request is
                    // launched from that page's button.
                    OnboardingStep step = pagerAdapter.pages.get(viewPager.getCurrentItem());
                    new AlertDialog.Builder(this)
                            .setTitle(step.extraTitleRes)
                            .setMessage(step.extraSummaryRes)
                            .setNegativeButton(step.extraCancelRes, (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .setPositiveButton(step.extraOpenSettingsRes, (dialog, which) -> {
                                dialog.dismiss();
                                step.openAppSettings(this);
                            })
                            .show();
                } else {
                    // A grant takes the same path as Finish, so granting the last missing
                    // permission completes onboarding at once.
                    advanceOrFinish();
                }
            }
    );

    /**
     * Shared by the Finish button and the grant callback. It completes only when allGranted
     * passes; otherwise it jumps to the first missing page.
     */
    private void advanceOrFinish() {
        if (OnboardingStep.allGranted(pagerAdapter.pages, this)) {
            completeOnboarding();
        } else {
            // setCurrentItem to another page fires onPageSelected, which swaps Next and Finish for
            // that page.
            viewPager.setCurrentItem(OnboardingStep.indexOfFirstMissing(
                            pagerAdapter.pages, this));
        }
    }

    private void completeOnboarding() {
        // Completion is saved before leaving, in both branches.
        prefs.setOnboardingCompleted();
        if (mainPageAfterComplete) {
            Intent intent = new Intent(this, FenmevioPlayAndDisplay.class);
            // CLEAR_TOP reuses a main screen already in the task, clearing the activities above it
            // instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_onboarding;
    }

    // injects dependencies
    @Override
    protected void initViews() {
        AppComponentHolder.getComponent().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields null. The activity then closes at once, and the return skips all
        // view setup.
        type = (OnboardingType) getIntent().getSerializableExtra("OnboardingType");
        if (type == null) {
            finish();
            return;
        }
        mainPageAfterComplete = getIntent().getBooleanExtra("goMainPageAfterComplete", true);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.pager);
        nextButton = findViewById(R.id.next_page);
        finishButton = findViewById(R.id.finish_onboarding);
        List<OnboardingStep> onboardingSteps;
        if (type == OnboardingType.INTRO) {
            onboardingSteps = OnboardingStep.getNonPermissionSteps();
            nextButton.setVisibility(View.VISIBLE);
        } else {
            onboardingSteps = OnboardingStep.getPermissionSteps();
            nextButton.setVisibility(View.GONE);
        }
        // The tab indicators follow the pager; true lets them refresh when the adapter's data
        // changes.
        tabLayout.setupWithViewPager(viewPager, true);
        pagerAdapter = new OnboardingPagerAdapter(onboardingSteps,
                step -> {
                    if (step.getPermission() != null) {
                        permissionLauncher.launch(step.getPermission());
                    }
                });
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // No implementation required
            }

            @Override
            public void onPageSelected(int position) {
                // With three pages, positions 0 and 1 show an enabled Next and a hidden, disabled
                // Finish; position 2 shows the reverse.
                if (position < pagerAdapter.pages.size() - 1) {
                    nextButton.setVisibility(View.VISIBLE);
                    nextButton.setEnabled(true);
                    finishButton.setVisibility(View.INVISIBLE);
                    finishButton.setEnabled(false);
                } else {
                    nextButton.setVisibility(View.INVISIBLE);
                    nextButton.setEnabled(false);
                    finishButton.setVisibility(View.VISIBLE);
                    finishButton.setEnabled(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // No implementation required
            }
        });

        // Next steps one page forward; Finish skips to the first page still missing a permission,
        // or completes.
        nextButton.setOnClickListener(v -> {
            // Moves one page forward. On the last page Next is disabled by onPageSelected.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        });

        finishButton.setOnClickListener(v -> {
            advanceOrFinish();
        });
    }

    /**
     * Builds one inflated view per step on demand; the views themselves are the pager's page keys.
     */
    public static class OnboardingPagerAdapter extends PagerAdapter {
        private final PageActionListener listener;
        private final List<OnboardingStep> pages;

        public OnboardingPagerAdapter(List<OnboardingStep> pages,
                                      PageActionListener listener) {
            this.listener = listener;
            this.pages = pages;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page's root view as its key, so equality with that view
            // identifies the page.
            return view == object;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            OnboardingStep step = pages.get(position);
            View itemView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.fragment_onboarding_page, container, false);
            Button extraButton = itemView.findViewById(R.id.page_extra_button);
            Drawable drawable = ContextCompat.getDrawable(container.getContext(), step.iconRes);
            AppCompatImageView pageImage = itemView.findViewById(R.id.page_image);
            pageImage.setImageDrawable(drawable);
            TextView pageTitle = itemView.findViewById(R.id.page_title);
            pageTitle.setText(step.titleRes);
            TextView pageSummary = itemView.findViewById(R.id.page_summary);
            pageSummary.setText(step.summaryRes);
            // Animated icons are started as each page is created.
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.start();
            }
            // An extraRes of -1 marks a step with no extra button.
            if (step.extraRes != -1) {
                extraButton.setVisibility(View.VISIBLE);
                extraButton.setText(step.extraRes);
                extraButton.setOnClickListener(v -> {
                    listener.onPageButtonClick(step);
                });
            } else {
                extraButton.setVisibility(View.GONE);
            }
            // A PagerAdapter adds its own page views to the container; ViewPager does not do it.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,
                                @NonNull Object object) {
            // Removes the view that instantiateItem added and returned as the key.
            container.removeView((View) object);
        }
    }

    public static Intent createIntent(OnboardingType type, Context context) {
        // Defaults to opening the main screen after completion.
        return createIntentWithOptions(type, context, true);
    }

    public static Intent createIntentWithOptions(OnboardingType type, Context context,
                                          boolean goToMainPage) {
        Intent intent = new Intent(context, OnboardingActivity.class);
        // Only INTRO intents carry CLEAR_TOP.
        if (type == OnboardingType.INTRO) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra("OnboardingType", type);
        intent.putExtra("goMainPageAfterComplete", goToMainPage);
        return intent;
    }

    @Override
    protected Class getViewModelClass() {
        return OnboardingViewModel.class;
    }
}
