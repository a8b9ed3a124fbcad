/*
 * Base for client-side Binder proxies whose calls return data. newRequestParcel starts a request
 * with the interface descriptor, and transactForReply sends it and returns the reply for reading.
 */
package rpc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RpcProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected RpcProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    protected final Parcel transactForReply(int code, Parcel data) throws RemoteException {

        Parcel reply = Parcel.obtain();

        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }

        // The request is always recycled, but the reply only on failure. On success the caller
        // owns it and must recycle it after reading.
        return reply;
    }

    protected final Parcel newRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }
}
