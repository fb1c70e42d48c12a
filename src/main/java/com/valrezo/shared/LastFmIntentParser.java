/*
 * Converts broadcasts from the official Last.fm Android app into track bundles and keeps a
 * per-player playing flag in the default SharedPreferences. A metachanged action carries the
 * song's names, which are matched against the media store by title search and reported as a start.
 * A playbackpaused action that carries a position toggles between pause and resume using the saved
 * flag, and any other action is a pause. The flag is then rewritten from the chosen state and
 * committed, and any exception yields null.
 */
package com.valrezo.shared;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.valrezo.MusicMonitor2.SongIdentifier;

public class LastFmIntentParser extends BaseTrackParser
{
    public LastFmIntentParser()
    { }

    @Override
    public Bundle parseBroadcast(Context context, Intent intent)
    {
        Bundle bundle = null;
        try
        {
            String title = "Unknown";
            String artist = "Unknown";
            String album = "Unknown";
            String path = "Unknown";
            int playState = Track.PLAYSTATE_START;
            long duration = -1;
            long albumID = -1;
            SongIdentifier id = SongIdentifier.getInvalidIdentifier();

            String action = intent.getStringExtra("com.valrezo.broadcast_action");
            Bundle extras = intent.getExtras();
            int musicCounter = extras.getInt("musiccounternumberkey", -1);
            // The key is suffixed with the player counter, so each player keeps its own flag;
            // without the extra, all players share the -1 key.
            String isPlayingKey = "officialIsPlaying" + musicCounter;

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            // The flag defaults to true, so the first paused-with-position broadcast for a player
            // reports a pause.
            boolean wasTheMusicPlaying = preferences.getBoolean(isPlayingKey, true);

            if (action.equals("fm.last.android.metachanged"))
            {
                if (intent.hasExtra("track") && null != intent.getStringExtra("track"))
                    title = intent.getStringExtra("track");
                else
                    title = "Unknown";
                if (intent.hasExtra("artist") && null != intent.getStringExtra("artist"))
                    artist = intent.getStringExtra("artist");
                else
                    artist = "Unknown";
                if (intent.hasExtra("album") && null != intent.getStringExtra("album"))
                    album = intent.getStringExtra("album");
                else
                    album = "Unknown";
                // The duration is taken as sent, with no seconds-to-milliseconds scaling, and is
                // -1 when absent.
                duration = intent.getLongExtra("duration", -1);
                // An invalid id sends matchTrack down the title-search path, so a match also
                // supplies the store's id.
                SongIdentifier invalid = SongIdentifier.getInvalidIdentifier();
                if (matchTrack(context, title, artist, album, invalid, -1))
                {
                    title = currentTitle;
                    artist = currentArtist;
                    album = currentAlbum;
                    duration = currentDuration;
                    albumID = currentAlbumId;
                    id = currentSongId;
                    path = currentPath;
                }
                playState = Track.PLAYSTATE_START;
            }
            else if (action.equals("fm.last.android.playbackpaused"))
            {
                // With a position the broadcast flips the saved flag: playing becomes pause and
                // stopped becomes resume. Without a position it is always a pause.
                if (intent.hasExtra("position"))
                {
                    if (wasTheMusicPlaying)
                    {
                        playState = Track.PLAYSTATE_PAUSE;
                    }
                    else
                    {
                        playState = Track.PLAYSTATE_RESUME;
                    }
                }
                else
                {
                    playState = Track.PLAYSTATE_PAUSE;
                }
            }
            else
            {
                playState = Track.PLAYSTATE_PAUSE;
            }

            // Start and resume mark the player as playing; every other state, including values not
            // listed here, marks it stopped.
            switch (playState)
            {
            case Track.PLAYSTATE_RESUME:
            case Track.PLAYSTATE_START:
                wasTheMusicPlaying = true;
                break;
            case Track.PLAYSTATE_PAUSE:
            case Track.PLAYSTATE_PAUSE_PREVIOUS:
            case Track.PLAYSTATE_COMPLETE:
            default:
                wasTheMusicPlaying = false;
                break;
            }

            editor.putBoolean(isPlayingKey, wasTheMusicPlaying);
            editor.commit();

            bundle = Track.buildTrackBundle(title, artist, album, id, albumID, duration, playState, Track.OFFICIAL_LAST_FM, path);
        }
        catch (Exception ex)
        {
        }

        return bundle;
    }
}
