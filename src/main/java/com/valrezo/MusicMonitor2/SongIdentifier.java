/*
 * Identifies a song either by a media-store row id plus a phone-storage flag, or by a content Uri.
 * An id of -1 with no Uri is the invalid marker. Album-art and content Uris are built from
 * whichever form is set, with the Uri taking precedence. Instances travel through Parcel, using
 * CREATOR and the Parcel constructor, and through Java serialization, where the Uri goes through
 * mUriString.
 */
package com.valrezo.MusicMonitor2;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SongIdentifier implements Parcelable, Serializable
{

	private static final SongIdentifier INVALID = new SongIdentifier(-1, false);
	private static final long serialVersionUID = 3;
	public static final Parcelable.Creator CREATOR = new SongIdentifierCreator();
	private long mID = -1;
	// Uri is not Serializable: writeObject saves it as mUriString, and readObject rebuilds it.
	private transient Uri mURI = null;
	private String mUriString = null;
	private boolean mIsPhoneStorage = false;

	public static SongIdentifier getInvalidIdentifier()
	{
		return INVALID;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o != null && o instanceof SongIdentifier)
		{
			SongIdentifier s = (SongIdentifier) o;
			// mUriString is not compared. It is filled only while serializing.
			if (mID == s.mID && mIsPhoneStorage == s.mIsPhoneStorage && (mURI == null ? s.mURI == null : mURI.equals(s.mURI)))
			{
				return true;
			}
			return false;
		}
		return false;
	}

	public Uri getAlbumArtUri()
	{
		if (mURI != null)
		{
			// A Uri-based identifier ignores the id and the storage flag.
			return Uri.parse(mURI.toString() + "/albumart");
		}
		else if (mIsPhoneStorage)
		{
			return Uri.parse("content://media/phoneStorage/audio/media/" + mID + "/albumart");
		}
		return Uri.parse("content://media/external/audio/media/" + mID + "/albumart");
	}

	public Uri getContentURI(Uri defaultUri)
	{
		if (mURI != null)
			return mURI;
		return ContentUris.withAppendedId(defaultUri, mID);
	}

	@Override
	public int hashCode()
	{
		if (mID == -1 && mURI != null)
		{
			return mURI.hashCode();
		}
		if (mIsPhoneStorage)
		{
			// Keeps phone-storage ids apart from external ones. Id 5 hashes to -6 on phone storage
			// and 5 on external, and id 0 gives -1 and 0.
			return (int) (-1 * (mID + 1));
		}
		return (int) mID;
	}

	public boolean isPhoneStorage()
	{
		return mIsPhoneStorage;
	}

	public boolean isValid()
	{
		// Valid if either form is set. An id of -1 is accepted as long as a Uri is present.
		return !(mID == -1 && mURI == null);
	}

	SongIdentifier(Parcel in)
	{
		// Fields are read in exactly the order writeToParcel writes them: id, Uri, then the flag
		// as a long.
		mID = in.readLong();
		mURI = in.readParcelable(null);
		mIsPhoneStorage = in.readLong() == 1;
	}

	public SongIdentifier(int id, boolean isPhoneStorage)
	{
		mID = id;
		mIsPhoneStorage = isPhoneStorage;
	}

	public SongIdentifier(long id, boolean isPhoneStorage)
	{
		mID = id;
		mIsPhoneStorage = isPhoneStorage;
	}

	public SongIdentifier(Uri u)
	{
		mURI = u;
	}

	public void setIsPhoneStorage(boolean isPhoneStorage)
	{
		mIsPhoneStorage = isPhoneStorage;
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// Captures the transient Uri as text just before the default field write, so readObject
		// can rebuild it.
		mUriString = mURI == null ? null : mURI.toString();
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		mURI = mUriString == null ? null : Uri.parse(mUriString);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(mID);
		dest.writeParcelable(mURI, 0);
		dest.writeLong(mIsPhoneStorage ? 1 : 0);
	}
}
