/*
 * Chooses the platform random source by Android SDK level. defaultPlatformRandom asks
 * isSdkAtLeast, which reads a level resolved once in the nested holder's static initializer.
 */
package compat;

import kotlin.internal.jdk7.JDK7PlatformImplementations;
import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

public class SdkAwareProvider extends JDK7PlatformImplementations {

    // an unknown SDK level counts as new enough
    private final boolean isSdkAtLeast(int versionCode) {
        Integer version = SdkVersionHolder.sdkInt;
        return version == null || version >= versionCode;
    }

    @Override
    public Random defaultPlatformRandom() {
        if (isSdkAtLeast(34)) {
            return new PlatformThreadLocalRandom();
        }
        return super.defaultPlatformRandom();
    }

    private static final class SdkVersionHolder {
        public static final SdkVersionHolder INSTANCE;
        public static final Integer sdkInt;

        static {
            INSTANCE = new SdkVersionHolder();
            Integer version;
            try {
                // Looked up by reflection so the class also loads off Android; any failure, such
                // as the class being absent, leaves the level null.
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                version = value instanceof Integer ? (Integer) value : null;
            } catch (final Throwable unused) {
                version = null;
            }
            // Non-positive values also become null, which isSdkAtLeast treats as new enough, so
            // the thread-local random is chosen.
            sdkInt = version != null && version > 0 ? version : null;
        }
    }
}
