/*
 * Binder interface keyed by a fixed descriptor string. Stub.asInterface returns null for a null
 * binder. When the binder lives in this process and implements ObjectWrapper, it returns that
 * local object. Otherwise it wraps the binder in an ObjectWrapperProxy.
 */
package dynamic;

import android.os.IBinder;
import android.os.IInterface;

import rpc.RpcStub;

public interface ObjectWrapper extends IInterface {
    public abstract static class Stub
            extends RpcStub
            implements ObjectWrapper {
        public Stub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        public static ObjectWrapper
        asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

            IInterface iInterface =
                    iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");

            if (iInterface instanceof ObjectWrapper) {
                return (ObjectWrapper) iInterface;
            }

            return new ObjectWrapperProxy(iBinder);
        }
    }
}
