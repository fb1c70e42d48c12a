/*
 * Value object for one song's metadata and play state. It is carried between components as a
 * Bundle built by buildTrackBundle and read back by the Bundle constructor under the same keys.
 * The type constants tag which source produced the track, and the PLAYSTATE constants tag what
 * happened. Equality uses the song identifier when it is valid and the names otherwise. Building a
 * Track from a Bundle validates it and throws InvalidMetadataException without a throws clause.
 */
package com.valrezo.shared;

import android.os.Bundle;

import com.valrezo.MusicMonitor2.SongIdentifier;

import java.io.Serializable;

public class Track implements Serializable
{
    public static final int JJC1138_TYPE = 1;
    public static final int ADAM_TYPE = 2;
    public static final int DEFAULT_TYPE = 3;
    public static final int OFFICIAL_LAST_FM = 4;
    public static final int CORE_PLAYER = 5;
    public static final int VIDEO_PLAYER = 6;
    public static final String WHO_DAT_KEY = "whodat";

    public static final int PLAYSTATE_PAUSE = 1;
    public static final int PLAYSTATE_RESUME = 2;
    public static final int PLAYSTATE_COMPLETE = 3;
    public static final int PLAYSTATE_START = 4;
    public static final int PLAYSTATE_PLAYING = 5;
    public static final int PLAYSTATE_NOT_PLAYING = 6;
    public static final int PLAYSTATE_PAUSE_PREVIOUS = 7;
    public static final int PLAYSTATE_START_PAUSED = 8;

    private static final long serialVersionUID = 13;

    private SongIdentifier mID = SongIdentifier.getInvalidIdentifier();
    private String mTrackTitle = "Unknown";

    private String mArtistName = "Unknown";
    private String mAlbumName = "Unknown";
    private Long mLength = -1L;
    private int mType = Track.DEFAULT_TYPE;
    private int mState = -1;
    private long mAlbumID = -1;
    private long mRating = -1;
    private String mSongPath = "Unknown";

    /**
     * Missing names default to "Unknown", but empty strings and a missing trackState still fail
     * isTrackValid. A missing songID leaves mID null.
     */
    public Track(Bundle b)
    {
        mTrackTitle = b.getString("trackTitle");
        if (mTrackTitle == null)
            mTrackTitle = "Unknown";
        mArtistName = b.getString("artistName");
        if (mArtistName == null)
            mArtistName = "Unknown";
        mAlbumName = b.getString("albumName");
        if (mAlbumName == null)
            mAlbumName = "Unknown";
        mID = b.getParcelable("songID");
        mAlbumID = b.getLong("albumID", -1);
        // The stored long is boxed here, so mLength is never null after this constructor.
        mLength = b.getLong("songLength", -1);
        mState = b.getInt("trackState", -1);
        mType = b.getInt(WHO_DAT_KEY, Track.DEFAULT_TYPE);
        mSongPath = b.getString("songPath");
        isTrackValid();
    }

    public static Bundle buildTrackBundle(Track t)
    {
        return buildTrackBundle(t.getTrack(), t.getArtist(), t.getAlbum(), t.getSongID(), t.getAlbumID(), t.getMillis(), t.getTrackState(), t.getTrackType(), t.getSongPath());
    }

    /**
     * The keys must stay in step with the Bundle constructor. A null millis cannot be unboxed for
     * putLong; the exception is caught and null is returned instead of a bundle.
     */
    public static Bundle buildTrackBundle(String track, String artist, String album, SongIdentifier id, long albumID, Long millis, int trackState, int trackType, String songPath)
    {
        Bundle b = null;
        try
        {
            b = new Bundle();
            b.putString("trackTitle", track);
            b.putString("artistName", artist);
            b.putString("albumName", album);
            b.putParcelable("songID", id);
            b.putLong("albumID", albumID);
            b.putLong("songLength", millis);
            b.putInt("trackState", trackState);
            b.putInt(WHO_DAT_KEY, trackType);
            b.putString("songPath", songPath);
        }
        catch (Exception ex)
        {
            b = null;
        }
        return b;
    }

    /**
     * Copies the names, rating, album id and path. The id, length, state and type keep their field
     * defaults: invalid id, -1, -1 and DEFAULT_TYPE.
     */
    public Track(Track t) throws IncompleteMetadataException
    {
        if (t == null)
            throw new IncompleteMetadataException();
        mTrackTitle = t.mTrackTitle;
        mArtistName = t.mArtistName;
        mAlbumName = t.mAlbumName;
        mRating = t.mRating;
        mAlbumID = t.mAlbumID;
        mSongPath = t.mSongPath;
    }

    public boolean equals(Object o)
    {
        if (o == null)
            return false;

        if (!(o instanceof Track))
        {
            return false;
        }

        Track compareObject = (Track) o;
        boolean areTheyEqual = false;

        // The receiver's id chooses the mode. A valid id compares only id and rating; otherwise
        // the names, album id and rating must match exactly. For that reason a.equals(b) and
        // b.equals(a) can differ when only one of the ids is valid.
        if (mID.isValid())
        {
            areTheyEqual = (mID.equals(compareObject.mID) && mRating == compareObject.mRating);
        }
        else
            areTheyEqual = mArtistName.equals(compareObject.mArtistName) && mTrackTitle.equals(compareObject.mTrackTitle) && mAlbumName.equals(compareObject.mAlbumName) && mAlbumID == compareObject.mAlbumID && mRating == compareObject.mRating;

        return areTheyEqual;
    }

    /**
     * Same modes as equals, but rating and album id are ignored.
     */
    public boolean equalsSongArtistAlbum(Object o)
    {
        if (o == null)
            return false;

        if (!(o instanceof Track))
        {
            return false;
        }

        Track compareObject = (Track) o;
        boolean areTheyEqual = false;

        if (mID.isValid())
        {
            areTheyEqual = (mID.equals(compareObject.mID));
        }
        else
            areTheyEqual = mArtistName.equals(compareObject.mArtistName) && mTrackTitle.equals(compareObject.mTrackTitle) && mAlbumName.equals(compareObject.mAlbumName);

        return areTheyEqual;
    }

    public String getAlbum()
    {
        return mAlbumName;
    }

    public long getAlbumID()
    {
        return mAlbumID;
    }

    public String getArtist()
    {
        return mArtistName;
    }

    public Long getMillis()
    {
        return mLength;
    }

    public long getRating()
    {
        return mRating;
    }

    public SongIdentifier getSongID()
    {
        return mID;
    }

    public String getSongPath()
    {
        return mSongPath;
    }

    public String getTrack()
    {
        return mTrackTitle;
    }

    public int getTrackState()
    {
        return mState;
    }

    public int getTrackType()
    {
        return mType;
    }

    public int hashCode()
    {
        return mID.hashCode();
    }

    /**
     * Only an all-"Unknown" track reported as a start is rejected; an all-"Unknown" pause still
     * passes.
     */
    public boolean doesTrackMakeSense()
    {
        if (mTrackTitle.equals("Unknown") && mArtistName.equals("Unknown") && mAlbumName.equals("Unknown") && mState == Track.PLAYSTATE_START)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Null or empty names, or a state of -1, throw InvalidMetadataException through sneakyThrow,
     * so callers see no checked exception in the signature.
     */
    public void isTrackValid()
    {
    	try
    	{
    		if (mTrackTitle == null || mTrackTitle.equals("") ||
    			mArtistName == null || mArtistName.equals("") ||
    			mAlbumName == null || mAlbumName.equals("") ||
    			mState == -1)
    			throw new InvalidMetadataException();
    	}
    	catch (Throwable thrown)
    	{
    		throw sneakyThrow(thrown);
    	}
    }

    public void setAlbumID(long albumID)
    {
        mAlbumID = albumID;
    }

    public void setRating(long rating)
    {
        mRating = rating;
    }

    public void setSongID(SongIdentifier id)
    {
        mID = id;
    }

    /**
     * Gives "(id) Artist - Title" when the id is valid and "Artist - Title" otherwise.
     */
    public String toString()
    {
        String rs = "";

        if (mID.isValid())
        {
            rs = "(" + mID + ") ";
        }

        rs += mArtistName + " - " + mTrackTitle;

        return rs;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
        // The RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
