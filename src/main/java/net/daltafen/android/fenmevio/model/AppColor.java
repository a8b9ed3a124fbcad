package net.daltafen.android.fenmevio.model;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * Resource ids for each color. WHITE, GREY and BROWN set colorRes and both side drawables and
 * leave drawableRes at -1. GREEN, RED and BLUE set only drawableRes and the string, with the rest
 * at -1.
 */
public enum AppColor {

    WHITE(
        2131100489,
        -1,
        2131231181,
        2131231180,
        2131886500
    ),

    GREY(
        2131099774,
        -1,
        2131231017,
        2131231016,
        2131886226
    ),

    BROWN(
        2131099699,
        -1,
        2131230949,
        2131230948,
        2131886135
    ),

    GREEN(
        -1,
        2131231015,
        -1,
        -1,
        2131886225
    ),

    RED(
        -1,
        2131231172,
        -1,
        -1,
        2131886420
    ),

    BLUE(
        -1,
        2131230947,
        -1,
        -1,
        2131886124
    );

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
