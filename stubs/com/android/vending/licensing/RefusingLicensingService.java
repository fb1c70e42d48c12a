package com.android.vending.licensing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the app store's license server, which can't be had here: it answers every request
 * with NOT_LICENSED. The host binds it for the licensing intent.
 */
public class RefusingLicensingService extends Service
{
	public static final int NOT_LICENSED = 1;

	private final ILicensingService.Stub binder = new ILicensingService.Stub()
	{
		public void checkLicense(long nonce, String packageName, IBinder listener) throws RemoteException
		{
			Parcel data = Parcel.obtain();
			try
			{
				data.writeInterfaceToken("com.android.vending.licensing.ILicenseResultListener");
				data.writeInt(NOT_LICENSED);
				// The store's license server sends signed data and a signature; this one sends
				// null for both.
				data.writeString(null);
				data.writeString(null);
				listener.transact(1, data, null, IBinder.FLAG_ONEWAY);
			}
			finally
			{
				data.recycle();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}
}
