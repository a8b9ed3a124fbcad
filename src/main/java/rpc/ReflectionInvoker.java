/*
 * Calls a static method by name through reflection. Each ReflectArg supplies a declared parameter
 * type and a value, so the exact overload can be looked up.
 */
package rpc;

import java.lang.reflect.Method;

public abstract class ReflectionInvoker {

    public static Object invokeStatic(Class clazz, String methodName, ReflectArg... args) {
        return invokeStaticInternal(clazz, methodName, null, false, args);
    }

    private static Object invokeStaticInternal(Class clazz, String methodName, Object extra1, boolean extra2, ReflectArg... extra4) {
        try {
            int size = extra4.length;

            Class[] types = new Class[size];
            Object[] values = new Object[size];

            for (int i = 0; i < size; i++) {
                types[i] = extra4[i].type;
                values[i] = extra4[i].value;
            }

            // getDeclaredMethod matches parameter types exactly and sees only methods declared on
            // this class. Lookup errors, and InvocationTargetException wrapping the callee's own
            // exception, are rethrown unchecked.
            Method method = clazz.getDeclaredMethod(methodName, types);
            return method.invoke(null, values);
        } catch (Throwable throwable) {
            throw ReflectionInvoker.<RuntimeException>sneakyThrow(throwable);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
