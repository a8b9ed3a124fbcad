/*
 * Client-side proxy that reaches a remote ObjectWrapper through the given binder, using the same
 * descriptor string as the Stub.
 */
package dynamic;

import android.os.IBinder;

import rpc.RpcProxy;

public final class ObjectWrapperProxy
        extends RpcProxy
        implements ObjectWrapper {
    ObjectWrapperProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
