package net.daltafen.android.fenmevio.ui.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Messenger;

import androidx.room.Room;
import androidx.viewpager.widget.ViewPager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import util.KeyedStreamDecryptor;
import viewmodel.HomeViewModel;

import net.daltafen.android.fenmevio.AppStarter;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.database.FenmevioDatabase;
import net.daltafen.android.fenmevio.services.FenmevioInternationalMediaPlayerService;
import net.daltafen.android.fenmevio.services.ServicesTestContent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts the home screen as the program does (launcher, splash, home) with the player service
 * bound, and makes page files in the app's encrypted format.
 */
public final class HomeTestSupport {
    /** The binder of the player service that launchHome last started. */
    static Messenger player;
    /** That service, which a test class destroys after each test so that it plays into no later test. */
    static ServiceController<FenmevioInternationalMediaPlayerService> playerService;

    private HomeTestSupport() {
    }

    /** A PNG of one colour. */
    public static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The bytes encrypted with the key of the app's page decryptor. */
    public static byte[] encrypt(byte[] plain) throws Exception {
        Field key = KeyedStreamDecryptor.class.getDeclaredField("key");
        key.setAccessible(true);
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec((byte[]) key.get(new KeyedStreamDecryptor(4)), "AES"));
        return cipher.doFinal(plain);
    }

    /** Stores a page file of the selected script where the app keeps it. */
    public static File writePage(int page, byte[] bytes) throws IOException {
        return ServicesTestContent.write(new HomeViewModel(RuntimeEnvironment.getApplication()).getHatFile(page), bytes);
    }

    static void withDatabase(Consumer<FenmevioDatabase> work) {
        FenmevioDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), FenmevioDatabase.class, "hatimdb").allowMainThreadQueries().build();
        try {
            work.accept(db);
        } finally {
            db.close();
        }
    }

    /**
     * Opens the launcher's screen, follows it to home and binds home to the given service binder
     * (the real player service when null). beforeHome runs once the splash is done.
     */
    static FenmevioPlayAndDisplay launchHome(Intent launcher, Messenger service, Runnable beforeHome) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (launcher == null) {
            launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        AppStarter.launch(launcher);
        Intent home = AppStarter.awaitStartedActivity(10000);
        Intent started = shadowOf(app).getNextStartedService();
        if (service == null) {
            playerService = Robolectric.buildService(FenmevioInternationalMediaPlayerService.class, started).create().startCommand(0, 1);
            service = player = new Messenger(playerService.get().onBind(started));
        }
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FenmevioInternationalMediaPlayerService.class), service.getBinder());
        if (beforeHome != null) {
            beforeHome.run();
        }
        FenmevioPlayAndDisplay display = AppStarter.launch(home);
        idleUntil(() -> ((ViewPager) display.findViewById(R.id.default_pager)).getAdapter() != null);
        return display;
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("condition not met in time");
    }
}
