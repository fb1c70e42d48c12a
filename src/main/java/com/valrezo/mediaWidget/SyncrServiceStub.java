/*
 * Server side of ISyncrServiceInterface. It registers itself under the interface descriptor and
 * decodes transaction code 1 into setRating and code 2 into queryRating, which subclasses
 * implement.
 */
package com.valrezo.mediaWidget;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SyncrServiceStub extends Binder implements ISyncrServiceInterface {
	public SyncrServiceStub() {
		this.attachInterface(this, "com.valrezo.mediaWidget.ISyncrServiceInterface");
	}
	
	
	
	@Override
	public IBinder asBinder() {
		return this;
	}
	
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch(code) {
		case IBinder.INTERFACE_TRANSACTION:
			reply.writeString("com.valrezo.mediaWidget.ISyncrServiceInterface");
			return true;
		case 1:
			// Arguments are read in the client's write order: album artist, album, track, then
			// rating. A different order on either side corrupts the call.
			data.enforceInterface("com.valrezo.mediaWidget.ISyncrServiceInterface");
			String albumArtist = data.readString();
			String album = data.readString();
			String track = data.readString();
			int rating = data.readInt();
			this.setRating(albumArtist, album, track, rating);
			reply.writeNoException();
			return true;
		case 2:
			data.enforceInterface("com.valrezo.mediaWidget.ISyncrServiceInterface");
			String inAlbumArtist = data.readString();
			String inAlbum = data.readString();
			String inTrack = data.readString();
			int result = queryRating(inAlbumArtist, inAlbum, inTrack);
			// writeNoException must come before the result, because the caller reads the exception
			// header before the int.
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		// Codes other than these go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
