/*
 * Models one immutable row of the settings list. SettingsOption fixes each row's kind, title and
 * default icon; a SettingItem pairs an option with its current value text, switch state and
 * optional flag. Getters resolve these to strings and drawables for a Context, with a flag
 * replacing the icon and dropping the tint. equals and hashCode compare all four fields.
 */
package net.daltafen.android.fenmevio.ui.settings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import java.util.Objects;

import net.daltafen.android.fenmevio.R;

import text.DisplayText;

/**
 * One row of the settings list: an option with its current value text, switch state and, for
 * the language row, the flag shown in place of the icon (-1 when there is none).
 */
public class SettingItem {

    /**
     * The kinds of rows, each with its own layout in SettingsItemAdapter.
     */
    public enum SettingsItemType {
        HEADER,
        PLAIN_ITEM,
        SWITCH_ITEM,
        TEXT_ITEM
    }

    /**
     * Every row the list can show, in list order.
     */
    public enum SettingsOption {
        /**
         * -1 as iconRes marks a row without an icon; every header and APPLICATION_NAME use it.
         */
        HEADER_CONTENT(SettingsItemType.HEADER, R.string.settings_header_content, -1),
        MANAGE_CONTENT(SettingsItemType.PLAIN_ITEM, R.string.manage_content, R.drawable.ic_settings_download),
        HEADER_RECITER(SettingsItemType.HEADER, R.string.settings_header_reciter, -1),
        RECITER_ACTIVE(SettingsItemType.PLAIN_ITEM, R.string.settings_reciter, R.drawable.ic_settings_reciter),
        RECITER_CONTINUES(SettingsItemType.SWITCH_ITEM, R.string.settings_reciter_continues, R.drawable.ic_settings_continue),
        RECITER_PLAY_SPEED(SettingsItemType.PLAIN_ITEM, R.string.settings_play_speed, R.drawable.ic_settings_speed),
        HEADER_SCRIPT(SettingsItemType.HEADER, R.string.settings_header_script, -1),
        SCRIPT_ACTIVE(SettingsItemType.PLAIN_ITEM, R.string.settings_script, R.drawable.ic_settings_script),
        SCRIPT_BACKGROUND_COLOR(SettingsItemType.PLAIN_ITEM, R.string.settings_background_color, R.drawable.ic_settings_color),
        HEADER_MEAL(SettingsItemType.HEADER, R.string.settings_header_meal, -1),
        MEAL_ACTIVE(SettingsItemType.PLAIN_ITEM, R.string.settings_meal, R.drawable.ic_settings_meal),
        MEAL_FONT_SIZE(SettingsItemType.PLAIN_ITEM, R.string.settings_meal_font_size, R.drawable.ic_settings_font),
        HEADER_CURSOR(SettingsItemType.HEADER, R.string.settings_header_cursor, -1),
        CURSOR_ACTIVE(SettingsItemType.SWITCH_ITEM, R.string.settings_cursor_active, R.drawable.ic_settings_cursor),
        CURSOR_SIZE(SettingsItemType.PLAIN_ITEM, R.string.settings_cursor_size, R.drawable.ic_settings_cursor),
        CURSOR_COLOR(SettingsItemType.PLAIN_ITEM, R.string.settings_cursor_color, R.drawable.ic_settings_color),
        HEADER_APPLICATION(SettingsItemType.HEADER, R.string.settings_header_application, -1),
        LANGUAGE(SettingsItemType.PLAIN_ITEM, R.string.settings_language, R.drawable.ic_settings_language),
        KEEP_DEVICE_AWAKE(SettingsItemType.SWITCH_ITEM, R.string.settings_keep_awake, R.drawable.ic_settings_awake),
        NOTIFY_ABOUT_UPDATES(SettingsItemType.SWITCH_ITEM, R.string.settings_notify_updates, R.drawable.ic_settings_notify),
        /**
         * The MISSING/GRANTED pair shares title and icon; only the constant tells which state the
         * row shows.
         */
        APPLICATION_PERMISSIONS_MISSING(SettingsItemType.PLAIN_ITEM, R.string.settings_permissions, R.drawable.ic_settings_permission),
        APPLICATION_PERMISSIONS_GRANTED(SettingsItemType.PLAIN_ITEM, R.string.settings_permissions, R.drawable.ic_settings_permission),
        /**
         * The battery pair works the same way: ENABLED and DISABLED differ only as constants.
         */
        BATTERY_OPTIMIZATION_ENABLED(SettingsItemType.PLAIN_ITEM, R.string.settings_battery, R.drawable.ic_settings_battery),
        BATTERY_OPTIMIZATION_DISABLED(SettingsItemType.PLAIN_ITEM, R.string.settings_battery, R.drawable.ic_settings_battery),
        HEADER_ABOUT(SettingsItemType.HEADER, R.string.settings_header_about, -1),
        APPLICATION_NAME(SettingsItemType.TEXT_ITEM, R.string.settings_application, -1),
        RATE_APP(SettingsItemType.PLAIN_ITEM, R.string.settings_rate_app, R.drawable.ic_settings_rate),
        ABOUT_ONBOARDING(SettingsItemType.PLAIN_ITEM, R.string.settings_onboarding, R.drawable.ic_settings_onboarding),
        ABOUT_APP(SettingsItemType.PLAIN_ITEM, R.string.settings_about, R.drawable.ic_settings_info);

        public final SettingsItemType type;
        @StringRes public final int titleRes;
        @DrawableRes public final int iconRes;

        SettingsOption(SettingsItemType type, @StringRes int titleRes, @DrawableRes int iconRes) {
            this.type = type;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }

    /**
     * Which row this is; it also supplies the item type, title and default icon.
     */
    private final SettingsOption option;
    /**
     * Source of the subtitle; null gives a row with no subtitle.
     */
    private final DisplayText value;
    private final boolean checked;
    /**
     * -1 when there is no flag; any other value overrides option.iconRes in getIcon and turns off
     * the tint.
     */
    @DrawableRes
    private final int flagRes;

    /**
     * No checks are made: value may be null, and flagRes must be -1 or a drawable id.
     */
    public SettingItem(SettingsOption option, DisplayText value, boolean checked, @DrawableRes int flagRes) {
        this.option = option;
        this.value = value;
        this.checked = checked;
        this.flagRes = flagRes;
    }

    /**
     * Returns the option itself, not the SettingsItemType; getItemType gives that.
     */
    public SettingsOption getType() {
        return option;
    }

    public SettingsItemType getItemType() {
        return option.type;
    }

    public boolean isChecked() {
        return checked;
    }

    public CharSequence getTitle(Context context) {
        return context.getString(option.titleRes);
    }

    /**
     * A null value gives a null subtitle rather than an empty string.
     */
    public CharSequence getSubtitle(Context context) {
        return value == null ? null : value.getText(context);
    }

    public Drawable getIcon(Context context) {
        // Flag first, then the option's icon: e.g. LANGUAGE with a flag shows the flag, while a
        // header with no flag gets res -1 and so null.
        int res = flagRes != -1 ? flagRes : option.iconRes;
        return res == -1 ? null : ContextCompat.getDrawable(context, res);
    }

    /**
     * Flags keep their own colours; the other icons take the list's icon colour.
     */
    public ColorStateList getIconTint(Context context) {
        return flagRes != -1 ? null : ContextCompat.getColorStateList(context, R.color.settings_icon_tint);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SettingItem)) {
            return false;
        }
        SettingItem other = (SettingItem) obj;
        // Compares all four fields, so the same option with a new value text, switch state or flag
        // counts as unequal; value is compared through DisplayText's own equals.
        return option == other.option && Objects.equals(value, other.value)
                && checked == other.checked && flagRes == other.flagRes;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields as equals, so equal items share a hash.
        return Objects.hash(option, value, checked, flagRes);
    }
}
