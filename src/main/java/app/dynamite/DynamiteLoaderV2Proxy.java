/*
 * Client-side binder proxy for the IDynamiteLoaderV2 interface. Both methods write a context
 * wrapper, a module name, an int and a fallback wrapper in that order, then read one ObjectWrapper
 * from the reply. The two calls differ only in their transaction code.
 */
package app.dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.WrapperReader;

import common.BaseProxy;

import parcel.ParcelWriter;

import wrapper.ObjectWrapper;

public final class DynamiteLoaderV2Proxy extends BaseProxy {

    public DynamiteLoaderV2Proxy(IBinder delegate) {
        super(delegate, "com.google.android.gms.dynamite.IDynamiteLoaderV2", 1);
    }

    /**
     * Transaction code 2, with the fallback context written after the flags.
     */
    public final ObjectWrapper loadModuleContext(ObjectWrapper moduleContext, String moduleName, int flags, ObjectWrapper fallbackContext) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelWriter.writeInterface(parcel, moduleContext);
        parcel.writeString(moduleName);
        parcel.writeInt(flags);
        ParcelWriter.writeInterface(parcel, fallbackContext);
        return WrapperReader.readWrapper(transactAndRead(2, parcel));
    }

    /**
     * Transaction code 3, with the same argument layout as loadModuleContext.
     */
    public final ObjectWrapper loadModuleContextV2(ObjectWrapper appContext, String moduleName, int minVersion, ObjectWrapper fallbackContext) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelWriter.writeInterface(parcel, appContext);
        parcel.writeString(moduleName);
        parcel.writeInt(minVersion);
        ParcelWriter.writeInterface(parcel, fallbackContext);
        return WrapperReader.readWrapper(transactAndRead(3, parcel));
    }
}
