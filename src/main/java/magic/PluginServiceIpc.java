/*
 * Binder interface of the plugin service, whose Stub decodes incoming calls: code
 * FIRST_CALL_TRANSACTION runs killApp on the parcel's string, the next code runs getPackageName.
 * Callers must write the descriptor token and use these same codes, or the call is refused or
 * falls to Binder's default handling.
 */
package magic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IPC interface of the plugin service: kill a plugin app, tell the serving package.
 */
public interface PluginServiceIpc extends IInterface {

    String DESCRIPTOR = "magic.PluginServiceIpc";

    boolean killApp(String pkgName) throws RemoteException;

    String getPackageName() throws RemoteException;

    abstract class PluginServiceStub extends Binder implements PluginServiceIpc {

        public PluginServiceStub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == FIRST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
                boolean killed = killApp(data.readString());
                reply.writeNoException();
                // The boolean travels as an int, 1 or 0, after the no-exception header.
                reply.writeInt(killed ? 1 : 0);
                return true;
            }
            if (code == FIRST_CALL_TRANSACTION + 1) {
                data.enforceInterface(DESCRIPTOR);
                String name = getPackageName();
                reply.writeNoException();
                reply.writeString(name);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
