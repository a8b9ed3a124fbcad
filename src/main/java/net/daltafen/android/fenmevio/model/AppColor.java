/*
 * Lists the colours the app offers, each tied to Android resource ids. There are three page
 * colours with a background colour and right and left page drawables, and three cursor colours
 * with a single cursor drawable. Every entry has a string resource for its display name. Fields
 * that do not apply to an entry hold -1 instead of a resource id.
 */
package net.daltafen.android.fenmevio.model;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import net.daltafen.android.fenmevio.R;

public enum AppColor {

    /**
     * Page colours fill colorRes and both page-side drawables, and leave drawableRes at -1.
     */
    WHITE(
        R.color.page_background_white,
        -1,
        R.drawable.page_white_right,
        R.drawable.page_white_left,
        R.string.color_white
    ),

    GREY(
        R.color.page_background_grey,
        -1,
        R.drawable.page_grey_right,
        R.drawable.page_grey_left,
        R.string.color_grey
    ),

    BROWN(
        R.color.page_background_brown,
        -1,
        R.drawable.page_brown_right,
        R.drawable.page_brown_left,
        R.string.color_brown
    ),

    /**
     * Cursor colours fill only drawableRes and the name string. colorRes and both page-side
     * drawables are -1.
     */
    GREEN(
        -1,
        R.drawable.cursor_green,
        -1,
        -1,
        R.string.color_green
    ),

    RED(
        -1,
        R.drawable.cursor_red,
        -1,
        -1,
        R.string.color_red
    ),

    BLUE(
        -1,
        R.drawable.cursor_blue,
        -1,
        -1,
        R.string.color_blue
    );

    /**
     * Each field is fixed per constant. A -1 here is not a valid resource id, so such a value must
     * not reach a resource lookup.
     */
    @ColorRes public final int colorRes;
    @DrawableRes public final int drawableRes;
    @DrawableRes public final int drawableRightRes;
    @DrawableRes public final int drawableLeftRes;
    @StringRes public final int colorStringRes;

    AppColor(
        @ColorRes int colorRes,
        @DrawableRes int drawableRes,
        @DrawableRes int drawableRightRes,
        @DrawableRes int drawableLeftRes,
        @StringRes int colorStringRes
    ) {
        this.colorRes = colorRes;
        this.drawableRes = drawableRes;
        this.drawableRightRes = drawableRightRes;
        this.drawableLeftRes = drawableLeftRes;
        this.colorStringRes = colorStringRes;
    }
}
