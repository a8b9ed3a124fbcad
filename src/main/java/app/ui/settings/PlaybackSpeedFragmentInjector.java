/*
 * Static hook that assigns an injected CommonPrefs straight to PlaybackSpeedFragment's
 * package-private prefs field.
 */
package app.ui.settings;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

import dagger.MembersInjector;

public abstract class PlaybackSpeedFragmentInjector implements MembersInjector {
    public static void injectPrefs(PlaybackSpeedFragment playbackSpeedFragment, CommonPrefs prefs){
        playbackSpeedFragment.prefs = prefs;
    }
}
