/*
 * Forwards every call to a wrapped Binder, and for the length of each transaction makes this
 * process's own uid and pid the calling identity. The descriptor, attach and local-lookup methods
 * pass straight through. onTransact saves the incoming identity, installs the packed value from
 * getCallingIdentity, calls transact on the wrapped binder, and then puts the saved identity back.
 */
package com.elrozo.virtual.server.accounts;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class CallingIdentityBinder extends Binder {

    /**
     * The wrapped binder that receives every forwarded call; it is set once, in the constructor.
     */
    private Binder binder;

    public CallingIdentityBinder(Binder b) {
        binder = b;
    }

    /**
     * For example, uid 10050 and pid 1234 give 10050 * 2^32 + 1234 = 43164421326034.
     */
    protected long getCallingIdentity() {
        long pid = getPid();
        long uid = getUid();
        return (uid << 32) | pid;
    }

    /**
     * Protected so that subclasses can supply other values; the defaults report the current
     * process.
     */
    protected int getPid() {
        return android.os.Process.myPid();
    }

    protected int getUid() {
        return android.os.Process.myUid();
    }

    @Override
    public final void attachInterface(IInterface owner, String descriptor) {
        binder.attachInterface(owner, descriptor);
    }

    @Override
    public final String getInterfaceDescriptor() {
        return binder.getInterfaceDescriptor();
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // 保存调用者身份, 在finally里恢复
        long ident = Binder.clearCallingIdentity();
        try {
            // 高32位为当前进程的uid, 低32位为进程id
            long callingIdentity = getCallingIdentity();
            // From here until the finally block, the wrapped binder sees this process, not the
            // remote caller, as the one calling.
            Binder.restoreCallingIdentity(callingIdentity);
            return binder.transact(code, data, reply, flags);
        } finally {
            // This runs in finally, so the thread gets its original identity back even when
            // transact throws.
            Binder.restoreCallingIdentity(ident);
        }
    }

    @Override
    public final IInterface queryLocalInterface(String descriptor) {
        return binder.queryLocalInterface(descriptor);
    }
}
