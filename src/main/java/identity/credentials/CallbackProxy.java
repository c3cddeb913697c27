/*
 * Client-side binder proxy that sends a prepared parcel to the remote object under a transaction
 * code, then rethrows unchecked any exception the remote reply carries.
 */
package identity.credentials;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class CallbackProxy implements RemoteService, IInterface {
    public final IBinder remote;

    public CallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    public final void transactAndRead(Parcel parcel, int code) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                // Flags 0 makes this a blocking call that waits for the reply.
                this.remote.transact(code, parcel, reply, 0);
                reply.readException();
            } finally {
                // Both parcels are recycled even when the call throws, so the caller must not
                // reuse the parcel it passed in.
                parcel.recycle();
                reply.recycle();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
