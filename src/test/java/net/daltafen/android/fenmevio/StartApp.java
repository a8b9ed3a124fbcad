/*
 * Runs the app end to end under Robolectric and walks its screens in the order they start one
 * another. A local content server answers the app's HTTP requests through the proxy settings. The
 * loop launches each screen and follows the next activity it starts. Services that the screens
 * start or bind are created once and kept in SERVICES, so later screens get the same instances.
 * Each screen's visible texts go to standard output and its drawing to a PNG named by screen
 * number and activity.
 */
package net.daltafen.android.fenmevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import net.daltafen.android.fenmevio.services.FenmevioInternationalMediaPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program on this host, as a device would: the content server stand-in answers the
 * app's content requests (files from -Dstart.content, default target/start-content), App Startup
 * runs, the manifest's launcher activity (or the activity -Dstart.activity names) starts, and every
 * activity it starts follows. Each screen's activity and texts are printed and its picture written
 * to target/start/.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.activity=CLASS]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class StartApp {
    /**
     * Service instances by class name, so that each service is created and registered for binding
     * only once across all screens of a run.
     */
    private static final Map<String, Service> SERVICES = new HashMap<>();

    @Test
    public void start() throws Exception {
        File content = new File(System.getProperty("start.content", "target/start-content"));
        content.mkdirs();
        int port = ContentServer.start(content);
        // Routing plain HTTP through the local proxy lets the content server answer requests for
        // any host without the app's URLs changing.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        File out = new File("target/start");
        out.mkdirs();
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppStarter.start();
            String named = System.getProperty("start.activity");
            Intent intent = named != null ? new Intent().setClassName(app, named)
                    : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // Each pass shows one screen; the loop ends when awaitStartedActivity gives back no
            // intent within 10 seconds, so a chain of screens is walked in the order they start
            // each other.
            for (int screen = 1; intent != null; screen++) {
                // Services must exist and be registered for binding before the activity launches,
                // so that its bindService calls find a binder.
                bindStartedServices(app);
                Activity activity = AppStarter.launch(intent);
                intent = AppStarter.awaitStartedActivity(10000);
                String name = activity.getClass().getSimpleName();
                System.out.println("== screen " + screen + ": " + activity.getClass().getName());
                printTexts(activity.getWindow().getDecorView());
                File png = new File(out, screen + "-" + name + ".png");
                writePicture(activity.getWindow().getDecorView(), png);
                System.out.println("   picture: " + png.getPath());
            }
        } finally {
            // Stopping the server in finally frees it even when a screen fails to start or draw.
            ContentServer.stop();
        }
    }

    /**
     * The system's part for the services the app starts and binds: running them and binding to them.
     * The screens bind the player service with BIND_AUTO_CREATE, so it is there for them unstarted too.
     */
    private static void bindStartedServices(Application app) throws Exception {
        Intent started;
        // Drains the queue of startService requests; each service is created on first sight and
        // then given onStartCommand with start id 1.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("   service started: " + started.getComponent().getClassName());
            service(app, started).onStartCommand(started, 0, 1);
        }
        service(app, new Intent(app, FenmevioInternationalMediaPlayerService.class));
    }

    /**
     * Creates the service on its first request and registers its onBind result, so any later
     * bindService for that component receives the same binder; a cached instance is returned
     * unchanged.
     */
    private static Service service(Application app, Intent intent) throws Exception {
        Service service = SERVICES.get(intent.getComponent().getClassName());
        if (service == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            service = Robolectric.buildService(cls, intent).create().get();
            SERVICES.put(cls.getName(), service);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), service.onBind(intent));
        }
        return service;
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so nothing under it is printed.
        if (!view.isShown()) {
            return;
        }
        // Only non-empty text that has some part inside the window's visible area is printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writePicture(View root, File file) throws Exception {
        // The root must already be laid out, because a width or height of zero makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
