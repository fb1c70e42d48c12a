/*
 * Parcelable.Creator for SongIdentifier; createFromParcel hands the parcel to SongIdentifier's
 * constructor, which reads it back.
 */
package com.valrezo.MusicMonitor2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a SongIdentifier from a parcel that writeToParcel wrote.
 */
class SongIdentifierCreator implements Parcelable.Creator<SongIdentifier>
{
	@Override
	public SongIdentifier createFromParcel(Parcel in)
	{
		return new SongIdentifier(in);
	}

	@Override
	public SongIdentifier[] newArray(int size)
	{
		return new SongIdentifier[size];
	}
}
