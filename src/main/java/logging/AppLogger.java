package logging;

import timber.log.Timber;

/**
 * The app's logging calls, handed on to Timber (whatever tree TimberInitializer planted).
 */
public final class AppLogger {
    private AppLogger() {
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void error(Throwable t) {
        Timber.e(t);
    }
}
