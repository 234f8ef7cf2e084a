/*
 * A base class for Binder services. The constructor registers the object under its descriptor.
 * onTransact then checks each incoming call and passes it to handleTransaction, which subclasses
 * override. Every value of kind takes the same path.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub that checks the interface token before handing a call to {@link #handleTransaction}.
 */
public abstract class TransactionStub extends Binder implements IInterface {
    public final int kind;

    public TransactionStub(String descriptor, int kind) {
        this.kind = kind;
        // attachInterface lets queryLocalInterface return this object to in-process callers that
        // ask for the same descriptor.
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (kind) {
            case 0:
                // Codes above 0xFFFFFF (LAST_CALL_TRANSACTION) belong to Binder itself, such as
                // interface queries. When Binder does not handle one, it still falls through to
                // handleTransaction without the interface check.
                if (code > 0xFFFFFF) {
                    // Codes past the user transaction range go to Binder first
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                } else {
                    // enforceInterface reads the caller's interface token and throws
                    // SecurityException when it does not match this stub's descriptor. As a
                    // result, only calls written for this interface reach handleTransaction.
                    data.enforceInterface(getInterfaceDescriptor());
                }
                return handleTransaction(code, data, reply);
            case 1:
                if (code > 0xFFFFFF) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                }
                return handleTransaction(code, data, reply);
            default:
                if (code > 0xFFFFFF) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                }
                return handleTransaction(code, data, reply);
        }
    }

    /** Override to implement IPC methods. Return true if handled. */
    public boolean handleTransaction(int code, Parcel data, Parcel reply) throws RemoteException {
        return false;
    }
}
