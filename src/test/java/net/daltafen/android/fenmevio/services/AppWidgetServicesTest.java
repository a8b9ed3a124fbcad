/*
 * Serves pages 12 and 13 from a temporary folder, starts the app, places the widget through
 * Robolectric's ShadowAppWidgetManager, and starts the media player service by hand from the
 * intent its startService recorded. A Client behind a Messenger is registered with the service,
 * and the test waits on what reaches it. Clicks on the widget's buttons drive playback, and the
 * widget's text view is read for the status it shows. Every wait has a time limit, because the
 * service works on its own thread.
 */
package net.daltafen.android.fenmevio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.widget.TextView;

import net.daltafen.android.fenmevio.AppStarter;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.services.ServicesTestContent.Client;
import net.daltafen.android.fenmevio.widget.DaltafenFenmevioAppWidgetProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The app widget on a home screen, with the player service running. */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetServicesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final Client client = new Client();

    @Before
    public void setUp() throws Exception {
        // Pages 12 and 13 are the pages the play, next and previous steps move between.
        ServicesTestContent.serve(folder.getRoot(), 12, 13);
        AppStarter.start();
    }

    @After
    public void tearDown() {
        ServicesTestContent.stopServing();
    }

    @Test
    public void buttonsReachThePlayerAndTheWidgetShowsItsStatus() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(DaltafenFenmevioAppWidgetProvider.class, R.layout.app_widget);
        // Before any play the widget shows its idle text.
        assertEquals(app.getString(R.string.widget_fenmevio_string), message(widgets, widgetId));

        FenmevioInternationalMediaPlayerService.startService(app);
        Intent started = shadowOf(app).getNextStartedService();
        // Under Robolectric startService only records the intent, so the service is built, created
        // and given one start command here.
        FenmevioInternationalMediaPlayerService service = Robolectric.buildService(FenmevioInternationalMediaPlayerService.class, started)
                .create().startCommand(0, 1).get();
        Message register = Message.obtain(null, 1, 202444001, -1);
        register.replyTo = new Messenger(client);
        // Registers the client over the service's binder; replies are sent to the replyTo
        // Messenger.
        new Messenger(service.onBind(started)).send(register);
        // Page 12 is set as the last active page so that play starts from it.
        service.commonPrefs.setLastActivePageNum(12);

        click(widgets, widgetId, R.id.widget_play_or_pause);
        assertNotNull(client.await(1024, 15000));
        // "Playing page 12", then the ayet being played: "Playing page - 12, <sura> - <ayet>"; the
        // service's thread announces the play before it tells the widget, so this waits for it
        assertNotNull(client.await(m -> message(widgets, widgetId).matches(app.getString(R.string.playing_page) + " (- )?12.*"), 5000));

        // A second click on the same button pauses, after which the widget shows the app name.
        click(widgets, widgetId, R.id.widget_play_or_pause);
        assertNotNull(client.await(2048, 5000));
        assertEquals(app.getString(R.string.app_name), message(widgets, widgetId));

        // A page's play can announce itself more than once, so each step waits for its own page,
        // which the service's thread stores just after the announcement.
        client.messages.clear();
        click(widgets, widgetId, R.id.widget_play_next);
        // Next moves from page 12 to 13.
        assertNotNull(client.await(m -> !client.all(1024).isEmpty() && service.commonPrefs.getLastActivePageNum() == 13, 15000));

        client.messages.clear();
        click(widgets, widgetId, R.id.widget_play_prev);
        // Previous moves back from 13 to 12.
        assertNotNull(client.await(m -> !client.all(1024).isEmpty() && service.commonPrefs.getLastActivePageNum() == 12, 15000));
    }

    /**
     * Clicks the button inside the view the shadow holds for this widget, as a tap on the home
     * screen would.
     */
    private static void click(ShadowAppWidgetManager widgets, int widgetId, int viewId) {
        widgets.getViewFor(widgetId).findViewById(viewId).performClick();
    }

    /**
     * Reads the status text the widget currently shows.
     */
    private static String message(ShadowAppWidgetManager widgets, int widgetId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_play_message)).getText().toString();
    }
}
