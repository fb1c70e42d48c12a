package com.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the app store's licensing service interface, with its one call. The answer goes
 * to listener, a binder of com.android.vending.licensing.ILicenseResultListener: transaction 1
 * with the response code, the signed data and the signature.
 */
public interface ILicensingService extends IInterface
{
	String DESCRIPTOR = "com.android.vending.licensing.ILicensingService";

	void checkLicense(long nonce, String packageName, IBinder listener) throws RemoteException;

	/**
	 * Unlike a generated Stub, this one has no onTransact, so a transaction 1 sent to its binder
	 * from another process never reaches checkLicense.
	 */
	abstract class Stub extends Binder implements ILicensingService
	{
		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		public static ILicensingService asInterface(final IBinder binder)
		{
			if (binder == null)
				return null;
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof ILicensingService)
				return (ILicensingService) local;
			return new ILicensingService()
			{
				public void checkLicense(long nonce, String packageName, IBinder listener) throws RemoteException
				{
					Parcel data = Parcel.obtain();
					try
					{
						data.writeInterfaceToken(DESCRIPTOR);
						data.writeLong(nonce);
						data.writeString(packageName);
						data.writeStrongBinder(listener);
						binder.transact(1, data, null, IBinder.FLAG_ONEWAY);
					}
					finally
					{
						data.recycle();
					}
				}

				public IBinder asBinder()
				{
					return binder;
				}
			};
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}
	}
}
