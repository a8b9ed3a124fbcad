/*
 * Base for client-side Binder proxies. Subclasses get a request parcel stamped with the interface
 * descriptor from newRequestParcel, fill it, and pass it to transact for a two-way call or
 * transactOneway for a one-way call. Both send methods recycle the request, so it must not be
 * reused afterwards.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteInterfaceProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected RemoteInterfaceProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    protected final Parcel newRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    protected final void transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();

        try {
            binder.transact(code, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply. The reply is always
            // recycled, so no return value reaches the caller.
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    protected final void transactOneway(int code, Parcel data) {
        try {
            // Flag 1 is FLAG_ONEWAY: no reply parcel is passed, and the call does not wait for the
            // remote side.
            binder.transact(code, data, null, 1);
        } catch (RemoteException e) {
            throw RemoteInterfaceProxy.<RuntimeException>sneakyThrow(e);
        } finally {
            data.recycle();
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
