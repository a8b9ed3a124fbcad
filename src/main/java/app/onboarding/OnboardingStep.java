package app.onboarding;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

/**
 * Describes every step shown on the onboarding screen.
 * Each step carries the resource IDs for its UI content and the (optional)
 * runtime permission it requires.
 */
public enum OnboardingStep {

    /**
     * Values follow the constructor's argument order, not the field order; -1 marks a resource the
     * step does not have.
     */
    WELCOME(
            R.string.onboarding_welcome_title,
            R.string.onboarding_welcome_summary,
            -1,
            R.drawable.onboarding_welcome,
            -1, -1, -1, -1
    ),

    TOUCH_GO_TO_VERSE(
            R.string.onboarding_touch_go_to_verse_title,
            R.string.onboarding_touch_go_to_verse_summary,
            -1, R.drawable.onboarding_touch_go_to_verse,
            -1, -1, -1, -1
    ),

    ROTATE_DEVICE(
            R.string.onboarding_rotate_device_title,
            R.string.onboarding_rotate_device_summary,
            -1, R.drawable.onboarding_rotate_device,
            -1, -1, -1, -1
    ),

    BATCH_DOWNLOAD(
            R.string.onboarding_batch_download_title,
            R.string.onboarding_batch_download_summary,
            -1, R.drawable.onboarding_batch_download,
            -1, -1, -1, -1
    ),

    MEMORIZATION(
            R.string.onboarding_memorization_title,
            R.string.onboarding_memorization_summary,
            -1, R.drawable.onboarding_memorization,
            -1, -1, -1, -1
    ),

    PLAYBACK_SPEED(
            R.string.onboarding_playback_speed_title,
            R.string.onboarding_playback_speed_summary,
            -1, R.drawable.onboarding_playback_speed,
            -1, -1, -1, -1
    ),

    SCRIPT(
            R.string.onboarding_script_title,
            R.string.onboarding_script_summary,
            -1, R.drawable.onboarding_script,
            -1, -1, -1, -1
    ),

    BOOKMARKS(
            R.string.onboarding_bookmarks_title,
            R.string.onboarding_bookmarks_summary,
            -1, R.drawable.onboarding_bookmarks,
            -1, -1, -1, -1
    ),

    TRANSLATIONS(
            R.string.onboarding_translations_title,
            R.string.onboarding_translations_summary,
            -1, R.drawable.onboarding_translations,
            -1, -1, -1, -1
    ),

    /**
     * This is the only step with every resource set, and the only one getPermission can return a
     * permission for.
     */
    NOTIFICATIONS(
            R.string.onboarding_notifications_title,
            R.string.onboarding_notifications_summary,
            R.string.onboarding_notifications_allow, R.drawable.onboarding_notifications,
            R.string.onboarding_notifications_denied_title, R.string.onboarding_notifications_denied_summary,
            R.string.onboarding_notifications_denied_cancel, R.string.onboarding_notifications_denied_open_settings
    );

    /** Icon resource ID for the step. */
    public final int iconRes;

    /** Resource ID for the step title string. */
    public final int titleRes;

    /** Resource ID for the step description/summary string. */
    public final int summaryRes;

    /** Additional string resource ID; -1 if the step has none. */
    public final int extraCancelRes;

    /** Additional string resource ID; -1 if the step has none. */
    public final int extraTitleRes;

    /** Additional string resource ID; -1 if the step has none. */
    public final int extraRes;

    /** Additional string resource ID; -1 if the step has none. */
    public final int extraSummaryRes;

    /** Additional string resource ID; -1 if the step has none. */
    public final int extraOpenSettingsRes;

    /**
     * Arguments run title, summary, extra, icon, extraTitle, extraSummary, extraCancel, extraOpenSettings.
     * This is not the field declaration order, and every constant passes them in this order.
     */
    OnboardingStep(
            int titleRes,
            int summaryRes,
            int extraRes,
            int iconRes,
            int extraTitleRes,
            int extraSummaryRes,
            int extraCancelRes,
            int extraOpenSettingsRes
    ) {
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;
        this.extraRes = extraRes;
        this.iconRes = iconRes;
        this.extraTitleRes = extraTitleRes;
        this.extraSummaryRes = extraSummaryRes;
        this.extraCancelRes = extraCancelRes;
        this.extraOpenSettingsRes = extraOpenSettingsRes;
    }

    /**
     * Returns the runtime permission this step needs, or null if none.
     */
    public String getPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that, NOTIFICATIONS
        // reports no permission and counts among the non-permission steps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                this == NOTIFICATIONS) {
            return Manifest.permission.POST_NOTIFICATIONS;
        }
        return null;
    }

    /**
     * Returns true if this step has no permission, or its permission is already granted.
     */
    public boolean isGranted(Context context) {
        final String permission = getPermission();
        if (permission == null) {
            return true;
        }
        // Any result other than PERMISSION_GRANTED counts as not granted.
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the app's system detail settings page if this step needs a permission.
     */
    public void openAppSettings(Context context) {
        // Steps without a permission do nothing, so callers may invoke this for any step.
        final String permission = getPermission();
        if (permission == null) {
            return;
        }

        // The settings page opened is for the package named in this URI string, not the one taken
        // from context.
        final Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:net.daltafen.android.fenmevio"));
        context.startActivity(intent);
    }

    /**
     * Returns steps that have no runtime permission (informational steps).
     */
    public static List<OnboardingStep> getNonPermissionSteps() {
        // values() returns declaration order, so the result keeps the enum's order.
        final OnboardingStep[] values = values();
        final List<OnboardingStep> result = new ArrayList<>();
        for (OnboardingStep step : values) {
            if (step.getPermission() == null) {
                result.add(step);
            }
        }
        return result;
    }

    /**
     * Returns steps that require a runtime permission.
     */
    public static List<OnboardingStep> getPermissionSteps() {
        final OnboardingStep[] values = values();
        final List<OnboardingStep> result = new ArrayList<>();
        for (OnboardingStep step : values) {
            // Below API 33 no step has a permission, so this list is empty.
            if (step.getPermission() != null) {
                result.add(step);
            }
        }
        return result;
    }

    /**
     * Returns true if all given steps are granted.
     */
    public static boolean allGranted(List<OnboardingStep> steps,
                                     Context context) {
        // An empty list yields true.
        for (OnboardingStep step : steps) {
            if (!step.isGranted(context)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first index in the list that is not granted, or -1 if all pass.
     */
    public static int indexOfFirstMissing(List<OnboardingStep> steps,
                                          Context context) {
        // The returned index refers to the given list, not to the enum ordinal.
        for (int i = 0; i < steps.size(); i++) {
            if (!steps.get(i).isGranted(context)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns true if the onboarding should be shown.
     */
    public static boolean shouldShowOnboarding(List<OnboardingStep> permissionSteps,
                                               CommonPrefs prefs,
                                               Context context) {
        // Onboarding shows until it is marked completed, and again whenever a permission step is
        // no longer granted. With an empty list, only the preference decides.
        return !prefs.isOnboardingCompleted() || !allGranted(permissionSteps, context);
    }
}
