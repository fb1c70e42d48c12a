/*
 * Binder interface with one callback that receives an integer result code and two strings.
 */
package com.valrezo.iSyncr;

import android.os.IInterface;
import android.os.RemoteException;

public interface LicenseResultListener
        extends IInterface
{
    public abstract void onLicenseResult(int i, String s, String s1)
            throws RemoteException;
}
