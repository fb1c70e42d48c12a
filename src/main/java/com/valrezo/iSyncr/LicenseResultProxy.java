/*
 * Client side of the result callback: marshals one license result into a parcel and sends it to
 * the remote binder.
 */
package com.valrezo.iSyncr;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls a LicenseResultListener in another process: transaction 1 carries the response code and
 * the two strings, as LicenseResultListenerStub reads them.
 */
class LicenseResultProxy implements LicenseResultListener
{
	private final IBinder remote;

	LicenseResultProxy(IBinder remote)
	{
		this.remote = remote;
	}

	@Override
	public IBinder asBinder()
	{
		return remote;
	}

	@Override
	public void onLicenseResult(int responseCode, String signedData, String signature) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		try
		{
			// The interface token must come first, then the int and both strings in this order, as
			// the receiving side reads them back.
			data.writeInterfaceToken("com.android.vending.licensing.ILicenseResultListener");
			data.writeInt(responseCode);
			data.writeString(signedData);
			data.writeString(signature);
			// One-way, so no reply parcel is needed and the call does not wait; the data parcel is
			// recycled in every case.
			remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			data.recycle();
		}
	}
}
