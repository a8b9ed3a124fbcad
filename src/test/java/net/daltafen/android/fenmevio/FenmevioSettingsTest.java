/*
 * Checks that the older screens' settings object and CommonPrefs read and write the same stored
 * values in both directions. Each value is translated between the two forms on the way: a colour
 * enum against an int code, a rate against a speed, a hat type string against its stored name, and
 * a language code against the Language enum.
 */
package net.daltafen.android.fenmevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Locale;

import app.di.AppModule;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.model.AppColor;
import net.daltafen.android.fenmevio.model.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older screens' settings object: each value is shared with CommonPrefs. */
@RunWith(RobolectricTestRunner.class)
public class FenmevioSettingsTest {

    @Test
    public void aValueSavedByTheOlderScreensIsReadByCommonPrefsAndBack() {
        CommonPrefs commonPrefs = new AppModule().provideCommonPrefs(RuntimeEnvironment.getApplication());
        FenmevioSettings settings = FenmevioApplication.settings;

        settings.setAwakeDevice(false);
        assertFalse(FenmevioApplication.settings.awakeDevice);
        assertFalse(commonPrefs.getAwakeWhileRunningApp());

        // The current settings screen saves through CommonPrefs; the older home reads the old code.
        commonPrefs.setBackgroundColor(AppColor.BROWN);
        // BROWN saved through CommonPrefs reads back as the int 3 on the older side, and cursor
        // colour 2 set on the older side reads back as RED through CommonPrefs.
        assertEquals(3, FenmevioApplication.settings.backgroundColor);
        settings.setCursorColor(2);
        assertEquals(AppColor.RED, commonPrefs.getCursorColor());
        assertEquals(AppColor.RED.drawableRes, FenmevioApplication.settings.getCursorDrawable());

        settings.setPlaybackRate(25);
        // A rate of 25 is read by CommonPrefs as the speed 1.25, while the older object keeps the
        // 25 it was given.
        assertEquals(1.25f, commonPrefs.getPlaybackSpeed(), 0f);
        assertEquals(25, settings.playbackRate);

        settings.setHatType("standard");
        // The hat type string is stored under the name standart, which the older side reads back.
        assertEquals("standart", FenmevioApplication.settings.hatName);

        settings.setLanguage("tr");
        assertEquals(Language.TURKISH, commonPrefs.getLanguage());
        // SYSTEM is kept as written on the older side, while CommonPrefs resolves it to the
        // Language of the default locale.
        settings.setLanguage("SYSTEM");
        assertEquals("SYSTEM", FenmevioApplication.settings.language);
        assertEquals(Language.fromLocale(Locale.getDefault()), commonPrefs.getLanguage());
    }
}
