/*
 * Client-side binder proxy for the IDynamiteLoader interface. Each method writes its arguments
 * into a data parcel from BaseProxy in a fixed order, sends it as a numbered transaction, and
 * reads one ObjectWrapper from the reply. The write order and transaction code must match what the
 * remote side reads, so reordering writes or changing a code breaks the call.
 */
package app.dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.WrapperReader;

import common.BaseProxy;

import parcel.ParcelWriter;

import wrapper.ObjectWrapper;

public final class DynamiteLoaderProxy extends BaseProxy {

    public DynamiteLoaderProxy(IBinder delegate) {
        // The descriptor string names the remote interface this proxy talks to.
        super(delegate, "com.google.android.gms.dynamite.IDynamiteLoader", 1);
    }

    /**
     * Transaction code 2: wrapper, name, then the int flags.
     */
    public final ObjectWrapper loadModuleContext(ObjectWrapper moduleContext, String moduleName, int flags) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelWriter.writeInterface(parcel, moduleContext);
        parcel.writeString(moduleName);
        parcel.writeInt(flags);
        return WrapperReader.readWrapper(transactAndRead(2, parcel));
    }

    /**
     * Transaction code 8: the fallback context is written last, after the minimum version.
     */
    public final ObjectWrapper loadModuleContextWithFallback(ObjectWrapper appContext, String moduleName, int minVersion, ObjectWrapper fallbackContext) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelWriter.writeInterface(parcel, appContext);
        parcel.writeString(moduleName);
        parcel.writeInt(minVersion);
        ParcelWriter.writeInterface(parcel, fallbackContext);
        return WrapperReader.readWrapper(transactAndRead(8, parcel));
    }

    /**
     * Transaction code 4, with the same argument layout as loadModuleContext.
     */
    public final ObjectWrapper queryModuleVersion(ObjectWrapper appContext, String moduleName, int flags) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelWriter.writeInterface(parcel, appContext);
        parcel.writeString(moduleName);
        parcel.writeInt(flags);
        return WrapperReader.readWrapper(transactAndRead(4, parcel));
    }

    public final ObjectWrapper loadModuleWithFlags(ObjectWrapper appContext, String moduleName, boolean allowCache, long token) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelWriter.writeInterface(parcel, appContext);
        parcel.writeString(moduleName);
        // The boolean is sent as an int, 1 for true and 0 for false, followed by the long token.
        parcel.writeInt(allowCache ? 1 : 0);
        parcel.writeLong(token);
        return WrapperReader.readWrapper(transactAndRead(7, parcel));
    }
}
