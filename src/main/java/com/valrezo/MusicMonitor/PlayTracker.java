/*
 * Holds at most one current PlayAttempt and moves it through its life as events arrive: starting
 * an attempt for a new track, stopping and logging the old one, pausing, resuming and completing.
 * Each public method takes a static, reentrant lock, so the handlers can call one another. Tracks
 * are compared by title, and a title of "Unknown" never counts as a different track. saveState
 * writes the attempt to the private file "playing", and restoreState reads it once and then
 * deletes it.
 */
package com.valrezo.MusicMonitor;

import android.content.Context;

import com.valrezo.shared.Track;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.locks.ReentrantLock;

class PlayTracker {
	private PlayAttempt currentAttempt = null;
	private static final ReentrantLock lock = new ReentrantLock();

	/**
	 * A null track clears the attempt, but an "Unknown" title leaves the current attempt in place,
	 * even one that was just stopped.
	 */
	private void startAttempt(Context context, Track trackToPlay, long time, boolean writeSkips)
	{
		if (trackToPlay != null) {
			if (trackToPlay.getTrack().equals("Unknown")) {
				return;
			}
			this.currentAttempt = new PlayAttempt(context, trackToPlay, time, writeSkips);
		} else {
			this.currentAttempt = null;
		}
	}

	/**
	 * Only an event of DEFAULT_TYPE whose type differs from the current attempt's counts, and then
	 * only if the titles match or the title is "Unknown"; such events are ignored by the handlers.
	 */
	private boolean isRepeatOfCurrent(Track track) {
		boolean retVal = false;
		int type = track.getTrackType();
		if (type != this.currentAttempt.getTrack().getTrackType()) {
			if (((this.currentAttempt.getTrack().getTrack().equals(track.getTrack())) || 
					(track.getTrack().equals("Unknown"))) && 
			    (type == Track.DEFAULT_TYPE))
			        retVal = true; } 
		return retVal;
	}

	private boolean isDifferentTrack(Track track)
	{
		boolean retVal = false;
		if ((!this.currentAttempt.getTrack().getTrack().equals(track.getTrack())) && 
				(!track.getTrack().equals("Unknown"))) {
			retVal = true;
		}
		return retVal;
	}

	public void restoreState(Context context)
	{
		lock.lock();
		try {
			try (FileInputStream fin = context.openFileInput("playing")) {
				ObjectInputStream ois = new ObjectInputStream(fin);

				this.currentAttempt = ((PlayAttempt)ois.readObject());

				ois.close();
			}

			// Deleted after reading so saved state is used only once.
			context.deleteFile("playing");

			currentAttempt.isValid();
		}
		catch (Exception ex) {
			context.deleteFile("playing");
		} finally {
			lock.unlock();
		} 
	}

	public void onStart(Track track, long time, Context context) {
		lock.lock();
		try {
			if (this.currentAttempt != null) {
				if (isRepeatOfCurrent(track)) {
					return;
				}

				// A track equal to the current one is restarted without logging the old attempt.
				if (!(currentAttempt.getTrack().equals(track))) {
					this.currentAttempt.fuzzyStop(time, context);
				}
			}
			startAttempt(context, track, time, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	public void saveState(Context context) {
		lock.lock();
		try {
			if (this.currentAttempt != null) {
				// MODE_PRIVATE replaces any earlier saved attempt.
				FileOutputStream fos = context.openFileOutput("playing", 
						Context.MODE_PRIVATE);
				ObjectOutputStream oos = new ObjectOutputStream(fos);

				oos.writeObject(this.currentAttempt);
				oos.close();
				fos.close();
			} else {
				context.deleteFile("playing");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	public void onPause(Track track, long time, Context context) {
		lock.lock();
		try {
			if (this.currentAttempt == null) {
				return;
			}

			if (isRepeatOfCurrent(track)) {
				return;
			}

			if (isDifferentTrack(track)) {
				// The lock is reentrant, so these nested calls run under the held lock; the new
				// attempt ends paused, and the pause below is then ignored.
				onStart(track, time, context);
				onPause(track, time, context);
			}

			this.currentAttempt.pause(time);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	public void onPausePrevious(Track track, long time, Context context) {
		lock.lock();
		try {
			if (this.currentAttempt == null) {
				return;
			}

			// The track argument is not checked; the current attempt is paused whatever it is.
			this.currentAttempt.pausePrevious(time);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	public void onResume(Track track, long time, Context context) {
		lock.lock();
		try {
			if (this.currentAttempt == null) {
				return;
			}

			if (isRepeatOfCurrent(track)) {
				return;
			}

			if (isDifferentTrack(track)) {
				// Resuming a different track starts a new attempt at this time, and the old one is
				// stopped and logged there.
				onStart(track, time, context);
				return;
			}

			this.currentAttempt.play(time);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	public void onComplete(Track track, long time, Context context) {
		lock.lock();
		try {
			if (this.currentAttempt == null) {
				return;
			}

			if (isRepeatOfCurrent(track)) {
				return;
			}

			if (isDifferentTrack(track)) {
				// A completion for a different track is ignored and the current attempt stays
				// open.
				return;
			}

			this.currentAttempt.complete(time, context);
			// Cleared so the next event for this track starts a fresh attempt.
			this.currentAttempt = null;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	public void onResumeOrStart(Track track, long time, Context context)
	{
		lock.lock();
		try {
			if (this.currentAttempt == null) {
				startAttempt(context, track, time, true);
				return;
			}

			if (isRepeatOfCurrent(track)) {
				return;
			}

			if (!isDifferentTrack(track)) {
				// For the same track, only a paused attempt is resumed; one already playing keeps
				// its resume time.
				if (this.currentAttempt.getIsPaused()) {
					this.currentAttempt.play(time);
				}
			} else {
				this.currentAttempt.fuzzyStop(time, context);
				startAttempt(context, track, time, true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			lock.unlock();
		} 
	}

	public void onPauseForRepeat(Track track, long time, Context context) {
		lock.lock();
		try {
			if (this.currentAttempt == null)
				return;
			if (this.currentAttempt.getIsPaused()) {
				return;
			}

			if (isRepeatOfCurrent(track)) {
				return;
			}

			this.currentAttempt.pause(time);

			// Example: a 200000 ms track played 230000 ms is logged, and a new attempt is opened
			// 30000 ms before now with skips off, so the overrun counts toward the repeat.
			if (this.currentAttempt.getPlayedWholeTrack()) {
				this.currentAttempt.fuzzyStop(time, context);
				startAttempt(context, track, time - this.currentAttempt.getExcessPlayingTimeFromRepeat(), false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			lock.unlock();
		}
	}
}
