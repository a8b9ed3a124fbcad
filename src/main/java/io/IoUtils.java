/*
 * Closes a resource without hiding an earlier failure. With no pending cause, a close failure
 * propagates; otherwise it is attached to the cause as suppressed, so the original error stays
 * primary.
 */
package io;

import java.io.Closeable;

import kotlin.ExceptionsKt;

public abstract class IoUtils {

    public static final void closeSuppressed(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable throwable) {
                        ExceptionsKt.addSuppressed(cause, throwable);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Checked exceptions such as IOException from close pass through unchanged and
            // undeclared.
            throw IoUtils.<RuntimeException>sneakyThrow(throwable);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
