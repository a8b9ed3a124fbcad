/*
 * Opens the about screen after app start and checks three things: the version text it shows, that
 * the done button starts a VIEW of the project link string, and that the close button finishes the
 * activity.
 */
package net.daltafen.android.fenmevio.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import net.daltafen.android.fenmevio.AppStarter;
import net.daltafen.android.fenmevio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest {

    @Test
    public void showsTheVersionOpensTheProjectPageAndCloses() {
        AppStarter.start();
        Application app = RuntimeEnvironment.getApplication();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                new Intent(app, AboutActivity.class)).setup().get();

        // The exact text is compared, so this string has to follow any change to the app's version
        // name.
        assertEquals("Version 2.1.6", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
        about.findViewById(R.id.btn_welcome_done).performClick();
        Intent link = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse(app.getString(R.string.fenmevio_repo_link)), link.getData());
        about.findViewById(R.id.btn_options_menu_close).performClick();
        assertTrue(about.isFinishing());
    }
}
