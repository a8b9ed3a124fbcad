/*
 * Reflective access to Throwable's suppressed-exception methods, plus a factory for a Kotlin
 * Random. addSuppressed looks up Throwable.addSuppressed(Throwable) once, in the static
 * initializer of SuppressedMethods, and invokes it on root; it does nothing if the method was not
 * found. Any throwable from the checks or the call, including the InvocationTargetException that a
 * reflective invoke throws, is rethrown unchanged through sneakyThrow.
 */
package app.util2;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

import java.lang.reflect.Method;

public class SuppressionHelper {

    public void addSuppressed(final Throwable root, final Throwable exception) {
        try {
            // Both arguments must be non-null, because Intrinsics throws otherwise, and the catch
            // below rethrows that exception as well.
            Intrinsics.checkNotNullParameter(root, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method addSuppressedMethod = SuppressedMethods.addSuppressedMethod;
            // If the method is missing, the exception is not attached and no error is raised.
            if (addSuppressedMethod == null) return;

            addSuppressedMethod.invoke(root, exception);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    public Random createStrategy() {
        // Returns a new instance on every call.
        return new FallbackThreadLocalRandom();
    }

    // Rethrows any throwable without declaring it, so reflective calls need no throws clause
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Declared to return RuntimeException so callers can write throw sneakyThrow(...). The
        // cast is unchecked and erased, so the original throwable escapes as it is and nothing is
        // ever returned.
        throw (T) thrown;
    }

    /**
     * The JVM runs this holder's static block on first access, so the lookup happens once, when
     * addSuppressed first reads the field.
     */
    private static final class SuppressedMethods {
        public static final SuppressedMethods INSTANCE = new SuppressedMethods();

        public static final Method getSuppressedMethod;
        public static final Method addSuppressedMethod;

        static {
            // Looks up Throwable's suppression methods reflectively; each stays null if missing
            final Method[] throwableMethods = Throwable.class.getMethods();

            Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
            Method matchMethod = null;
            for (Method it : throwableMethods) {
                if (Intrinsics.areEqual(it.getName(), "addSuppressed")) {
                    Class[] paramTypes = it.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(paramTypes, "it.parameterTypes");
                    // singleOrNull yields null unless there is exactly one parameter, so only the
                    // one-argument overload taking Throwable matches.
                    if (Intrinsics.areEqual(ArraysKt.singleOrNull(paramTypes), Throwable.class)) {
                        matchMethod = it;
                        break;
                    }
                }
            }

            addSuppressedMethod = matchMethod;

            Method getSuppressedMatch = null;
            for (Method it : throwableMethods) {
                // Matched by name alone, and the first match wins.
                if (Intrinsics.areEqual(it.getName(), "getSuppressed")) {
                    getSuppressedMatch = it;
                    break;
                }

            }

            getSuppressedMethod = getSuppressedMatch;
        }
    }
}
