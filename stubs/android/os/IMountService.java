package android.os;

/**
 * Stand-in for the hidden mount service interface of old devices (before API 8), with the two
 * calls UmsSettings makes. Devices of this age are gone: asInterface hands back null for a missing
 * binder and otherwise a proxy whose calls go through the binder.
 */
public interface IMountService extends IInterface
{
	boolean getAutoStartUms() throws RemoteException;

	void setAutoStartUms(boolean enabled) throws RemoteException;

	abstract class Stub
	{
		private static final String DESCRIPTOR = "IMountService";

		/**
		 * Unlike an AIDL-generated asInterface, this one never calls queryLocalInterface, so even
		 * an in-process binder is reached only through transact.
		 */
		public static IMountService asInterface(final IBinder binder)
		{
			if (binder == null)
				return null;
			return new IMountService()
			{
				public boolean getAutoStartUms() throws RemoteException
				{
					return call(1, false) != 0;
				}

				public void setAutoStartUms(boolean enabled) throws RemoteException
				{
					call(2, enabled);
				}

				public IBinder asBinder()
				{
					return binder;
				}

				private int call(int code, boolean value) throws RemoteException
				{
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try
					{
						data.writeInterfaceToken(DESCRIPTOR);
						data.writeInt(value ? 1 : 0);
						binder.transact(code, data, reply, 0);
						reply.readException();
						return reply.readInt();
					}
					finally
					{
						data.recycle();
						reply.recycle();
					}
				}
			};
		}
	}
}
