// Stand-in for the host app's AIDL interface of the favourites remote proxy service: transfer(cmd, Bundle) over a Binder.
package cooperation.qqfav.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQfavRemoteProxyInterface extends IInterface {
    void transfer(int commandId, Bundle data) throws RemoteException;

    /**
     * Unlike an aidl-generated Stub, this has no asInterface or Proxy, so a remote IBinder cannot
     * be wrapped as this interface.
     */
    abstract class Stub extends Binder implements IQfavRemoteProxyInterface {
        private static final String DESCRIPTOR = "cooperation.qqfav.ipc.IQfavRemoteProxyInterface";
        static final int TRANSACTION_transfer = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_transfer) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int commandId = data.readInt();
            Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            transfer(commandId, bundle);
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    }
}
