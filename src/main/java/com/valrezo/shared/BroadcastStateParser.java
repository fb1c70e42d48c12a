/*
 * Turns generic music-player broadcasts into a track bundle and works out the play state from
 * earlier broadcasts remembered in the default SharedPreferences. The song is resolved through
 * matchTrack, by id first and otherwise by the track, artist and album extras. Per-player state
 * sits under keys suffixed with the "musiccounternumberkey" extra: a playing flag, a pending false
 * start with its time, and a missing-song flag. A repeat of the last song is dropped with a null
 * result, and the action text otherwise picks the state. A "playing" extra overrides the state,
 * and any exception yields null.
 */
package com.valrezo.shared;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.valrezo.MusicMonitor2.SongIdentifier;
import com.valrezo.automount.Logger;

public class BroadcastStateParser extends BaseTrackParser
{
    public BroadcastStateParser()
    {
    }

    @Override
    public Bundle parseBroadcast(Context context, Intent intent)
    {
        Bundle bundle = null;
        try
        {
            // The action arrives as an extra, not as the intent's own action. If it is missing,
            // contains throws and the method returns null.
            String action = intent.getStringExtra("com.valrezo.broadcast_action");
            String title = null;
            String artist = null;
            String album = null;
            int playState = Track.PLAYSTATE_PLAYING;
            long duration = -1;
            boolean atLeastOne = false;
            long albumID = -1;
            String path = "Unknown";
            SongIdentifier id = SongIdentifier.getInvalidIdentifier();

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();

            // Sender-supplied timestamp, 0 when absent, used to time false starts and saved as
            // lastSongTime.
            long systemTime = intent.getLongExtra("systemTime", 0);

            id = getSongIdentifier(intent);

            // HTC Sense Broadcast fixer
            boolean jjc1138HTCBugEnabled = false;
            // Actions containing "htc" or "real.IMP" make the start handling below follow the
            // remembered playing flag.
            if (action.contains("htc") || action.contains("real.IMP"))
            {
                jjc1138HTCBugEnabled = true;
            }

            String trackName = intent.getStringExtra("track");

            // If a valid id resolves in the store, it supplies every field. id keeps the intent's
            // object, which matchTrack stored as currentSongId.
            if (id != null && id.isValid() && matchTrack(context, trackName, null, null, id, -1))
            {
                title = currentTitle;
                artist = currentArtist;
                album = currentAlbum;
                duration = currentDuration;
                albumID = currentAlbumId;
                path = currentPath;
            }
            else
            {
                if (intent.hasExtra("track") && null != intent.getStringExtra("track"))
                {
                    atLeastOne = true;
                    title = intent.getStringExtra("track");
                }
                else
                {
                    title = "Unknown";
                }
                if (intent.hasExtra("artist") && null != intent.getStringExtra("artist"))
                {
                    atLeastOne = true;
                    artist = intent.getStringExtra("artist");
                }
                else
                {
                    artist = "Unknown";
                }
                if (intent.hasExtra("album") && null != intent.getStringExtra("album"))
                {
                    atLeastOne = true;
                    album = intent.getStringExtra("album");
                }
                else
                {
                    album = "Unknown";
                }
                if (intent.hasExtra("secs"))
                {
                    // The conversion uses int arithmetic, so 200 seconds gives 200000 ms, and
                    // values above 2147483 seconds overflow before widening.
                    duration = intent.getIntExtra("secs", -1) * 1000;
                }
                else
                {
                    duration = -1;
                }
                // The names search runs only if at least one of track, artist or album was sent.
                // Without one, or without a match, the id is reset to invalid and the extras
                // stand.
                if (!atLeastOne || !matchTrack(context, title, artist, album, SongIdentifier.getInvalidIdentifier(), -1))
                {
                    id = SongIdentifier.getInvalidIdentifier();
                    albumID = -1;
                }
                else
                {
                    title = currentTitle;
                    artist = currentArtist;
                    album = currentAlbum;
                    duration = currentDuration;
                    albumID = currentAlbumId;
                    id = currentSongId;
                    path = currentPath;
                }
            }
            Bundle extras = intent.getExtras();
            // The counter suffix keeps each player's keys apart. Without the extra, all players
            // share the keys ending in -1.
            int musicCounter = extras.getInt("musiccounternumberkey", -1);
            String isPlayingKey = "defaultIsPlaying" + musicCounter;
            String wasFalseStartKey = "wasfalsestart" + musicCounter;
            String falseStartTimeKey = "falseStarttimekey" + musicCounter;
            String sdCardNullKey = "sdcardnullkey" + musicCounter;
            // Song key is the plain concatenation of the names, so "Song", "Artist" and "Album"
            // give "SongArtistAlbum".
            String thisSongCombinedKey = title + artist + album;
            String cachedFileName = preferences.getString("lastSongTitle", "");
            String lastSelectedBroadcastAction = preferences.getString("lastBroadcastActionKey", "");
            boolean wasTheMusicPlaying = preferences.getBoolean(isPlayingKey, false);
            boolean wasTheSdCardNull = preferences.getBoolean(sdCardNullKey, false);
            boolean thisIsTheSameSongAsLast = cachedFileName.equals(thisSongCombinedKey);

            // Staged only; the metachanged early return below never commits, so that path saves
            // nothing.
            editor.putString("lastBroadcastActionKey", action);

           // A metachanged broadcast for the song already recorded is ignored.
           if (action.contains("metachanged") && thisIsTheSameSongAsLast)
            {
                return bundle;
            }
            else if (thisIsTheSameSongAsLast && lastSelectedBroadcastAction.contains("complete"))
            {
                editor.commit();
                return bundle;
            }
            editor.putString("lastSongTitle", thisSongCombinedKey);

            boolean shouldWePause = false;
            // No store id and a title of "Unknown" count as a missing song: report pause-previous,
            // set the missing-song flag and mark the player as not playing.
            if (!id.isValid() && title.equalsIgnoreCase("Unknown"))
            {
                shouldWePause = false;
                playState = Track.PLAYSTATE_PAUSE_PREVIOUS;
                editor.putBoolean(sdCardNullKey, true);
                editor.putBoolean(isPlayingKey, false);
            }
            else if (intent.getBooleanExtra("noStateChangeKey", false))
            {
                if (wasTheMusicPlaying)
                {
                    shouldWePause = true;
                    playState = Track.PLAYSTATE_RESUME;
                }
                else
                {
                    shouldWePause = false;
                    playState = Track.PLAYSTATE_PAUSE;
                }
            }
            else
            {
                // A pending false start is read and cleared in one step; it is set below when a
                // start follows a stopped state.
                boolean wasAFalseStart = preferences.getBoolean(wasFalseStartKey, false);
                long timeOfPreviousPlaybackStart = 0;
                if (wasAFalseStart)
                {
                    timeOfPreviousPlaybackStart = preferences.getLong(falseStartTimeKey, 0);
                    editor.putBoolean(wasFalseStartKey, false);
                }
                if (action.contains("playstatechanged"))
                {
                    if (wasAFalseStart)
                    {
                        // For example, a start at 1000 and this broadcast at 12500 give 11500,
                        // which is above 10000, so playback counts as having run and now stops.
                        // Within ten seconds the change is treated as resuming.
                        long endSongLength = systemTime - timeOfPreviousPlaybackStart;
                        if (endSongLength > 10000)
                        {
                            shouldWePause = true;
                            playState = Track.PLAYSTATE_NOT_PLAYING;
                        }
                        else
                        {
                            shouldWePause = false;
                            playState = Track.PLAYSTATE_RESUME;
                        }
                    }
                    else
                    {
                        if (wasTheSdCardNull)
                        {
                            editor.putBoolean(sdCardNullKey, false);
                        }

                        // Without a false start, playstatechanged flips the remembered flag:
                        // playing becomes not playing, and stopped becomes resume.
                        if (wasTheMusicPlaying)
                        {
                            shouldWePause = true;
                            playState = Track.PLAYSTATE_NOT_PLAYING;
                        }
                        else
                        {
                            shouldWePause = false;
                            playState = Track.PLAYSTATE_RESUME;
                        }
                    }
                }
                else if (action.contains("playbackcomplete"))
                {
                    shouldWePause = true;
                    playState = Track.PLAYSTATE_COMPLETE;
                }
                else
                {
                    // Any other action counts as a start. After a missing song it reports
                    // pause-previous and clears both flags; under the HTC handling it follows the
                    // remembered flag; otherwise it starts.
                    if (wasTheSdCardNull)
                    {
                        shouldWePause = true;
                        playState = Track.PLAYSTATE_PAUSE_PREVIOUS;
                        editor.putBoolean(sdCardNullKey, false);
                        editor.putBoolean(wasFalseStartKey, false);
                    }
                    else if (jjc1138HTCBugEnabled)
                    {
                        if (wasTheMusicPlaying)
                        {
                            shouldWePause = false;
                            playState = Track.PLAYSTATE_START;
                        }
                        else
                        {
                            shouldWePause = true;
                            playState = Track.PLAYSTATE_START_PAUSED;
                        }
                    }
                    else
                    {
                        if (!wasAFalseStart && !wasTheMusicPlaying)
                        {
                            // Remember when playback started so a quick stop can be treated as a false start
                            editor.putBoolean(wasFalseStartKey, true);
                            editor.putLong(falseStartTimeKey, intent.getLongExtra("systemTime", 0));
                        }
                        shouldWePause = false;
                        playState = Track.PLAYSTATE_START;
                    }

                }
                // On every branch of this block, the saved playing flag is the opposite of
                // shouldWePause.
                editor.putBoolean(isPlayingKey, !shouldWePause);
            }

            // An explicit "playing" extra overrides the derived state but not the saved flag,
            // which has already been staged above.
            if (intent.hasExtra("playing"))
            {
                if (intent.getBooleanExtra("playing", false))
                {
                    Logger.logDebug("Android Music Intent Playing");
                    playState = Track.PLAYSTATE_RESUME;
                }
                else
                {
                    Logger.logDebug("Android Music Intent Not Playing");
                    playState = Track.PLAYSTATE_PAUSE;
                }
            }

            editor.putLong("lastSongTime", systemTime);
            // All puts staged above are written together here; an exception before this point
            // loses them.
            editor.commit();
            bundle = Track.buildTrackBundle(title, artist, album, id, albumID, duration, playState, Track.DEFAULT_TYPE, path);
        }
        catch (Exception ex)
        {
        }

        // Null means the broadcast was ignored or that building the bundle failed.
        return bundle;
    }
}
