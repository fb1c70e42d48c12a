/*
 * Binder interface for setting and querying one track's integer rating, keyed by album artist,
 * album and track.
 */
package com.valrezo.mediaWidget;

import android.os.IInterface;

public interface ISyncrServiceInterface extends IInterface
{
	public void setRating (String albumArtist, String album, String track, int rating);
	
	public int queryRating(String albumArtist, String album, String track);
}
