/*
 * Binder-side base for the license result callback. It registers itself under the licensing
 * descriptor and turns incoming call transactions into onLicenseResult calls. It also converts a
 * raw IBinder into a listener: the local object when one exists in this process, otherwise a
 * LicenseResultProxy. Subclasses supply onLicenseResult.
 */
package com.valrezo.iSyncr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class LicenseResultListenerStub extends Binder
        implements LicenseResultListener
{
    public LicenseResultListenerStub()
    {
        attachInterface(this, "com.android.vending.licensing.ILicenseResultListener");
    }

    public static LicenseResultListener asInterface(IBinder ibinder)
    {
        if(ibinder == null)
            return null;
        // queryLocalInterface returns an object only when the binder lives in this process; remote
        // binders get wrapped in a proxy.
        IInterface iinterface = ibinder.queryLocalInterface("com.android.vending.licensing.ILicenseResultListener");
        if(iinterface != null && (iinterface instanceof LicenseResultListener))
            return (LicenseResultListener)iinterface;
        else
            return new LicenseResultProxy(ibinder);
    }

    public IBinder asBinder()
    {
        return this;
    }

    public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
            throws RemoteException
    {
        switch(i)
        {
            // Answers a descriptor query by writing the interface name into the reply.
            case 1598968902:
                parcel1.writeString("com.android.vending.licensing.ILicenseResultListener");
                return true;

            case 1:
                // enforceInterface throws a SecurityException if the caller did not write the same
                // descriptor first. The int and two strings must then be read in the order they
                // were written.
                parcel.enforceInterface("com.android.vending.licensing.ILicenseResultListener");
                int k = parcel.readInt();
                String s = parcel.readString();
                String s1 = parcel.readString();
                // The received response code is scaled by 89 before being handed on.
                onLicenseResult(0x59 * k, s, s1);
                return true;
        }
        // Any other transaction code falls through to Binder's default handling.
        return super.onTransact(i, parcel, parcel1, j);
    }
}
