/*
 * Tracks how long one play of a track spends playing and paused, using the timestamps of pause and
 * resume events. When the play ends through complete or fuzzyStop, it decides exactly once whether
 * to record a play, a skip or nothing, and passes that to PlayLogWriter. It is Serializable so
 * PlayTracker can save it between service instances.
 */
package com.valrezo.MusicMonitor;

import android.content.Context;

import com.valrezo.mediaWidget.MediaButtonHelper;
import com.valrezo.shared.Track;

import java.io.Serializable;

import codec.PackageUtils;

class PlayAttempt implements Serializable {
	public static final long serialVersionUID = 5L;

	private long mStartTime = 0;
	private long mLastResumedTime = 0;
	private long mLastPausedTime = 0;
	/**
	 * isValid treats a null stop time as an invalid attempt.
	 */
	private Long mStopTime = 0L;
	private long mTotalTimePlayed = 0;
	private long mTotalTimePaused = 0;

	private boolean mIsPaused = false;
	/**
	 * Guards complete and fuzzyStop so a given attempt is logged at most once.
	 */
	private boolean mEverWritten = false;
	private boolean mWriteSkips = false;
	/**
	 * Set by pausePrevious; when true, logPlay writes plays only, capped at one, and never writes
	 * skips.
	 */
	private boolean mMediaScannerRan = false;
	private boolean mCouldBeReversed = false;

	private final Track mTrack;

	public PlayAttempt(Context context, Track t, long startTime, boolean writeSkips) {
		mTrack = t;
		mStartTime = startTime;
		mLastResumedTime = mStartTime;
		mWriteSkips = writeSkips;
		// Only the default track type enables the paused-time check in getPlayedEnoughOfTrack.
		mCouldBeReversed = (mTrack.getTrackType() == Track.DEFAULT_TYPE);
	}

	private long getPlayThresholdMillis(Context context) {
		long duration = mTrack.getMillis();
		float percentage = MediaButtonHelper.getPlayCountSensitivity(context);
		// Example: a 200000 ms track at sensitivity 0.5 gives 200000 - (100000 - 10000) = 110000,
		// so a play counts once less than 110000 ms remain, i.e. after 90000 ms played.
		return (long) (duration - (duration * percentage - 10000));
	}
	
	private void logPlay(Context context) {
		// An unknown duration (-1) logs one play without any threshold check.
		if (mTrack.getMillis() == -1L)
			PlayLogWriter.writePlayLog(context, mTrack, 1, false);
		else if ((!getPlayedEnoughOfTrack(context))
				&& (mStopTime > mStartTime + 2L * mTrack.getMillis())
				&& (mTrack.getTrackType() != Track.ADAM_TYPE)) {
		} else {
			// A play below the threshold is written as a skip only when skips are enabled for this
			// attempt and it was not under 5 s with the skip threshold setting on.
			if (!getPlayedEnoughOfTrack(context)) {
				boolean skippedEarly = true;

				if ((MediaButtonHelper.isSkipThresholdEnabled(context))
						&& (mTotalTimePlayed < 5000L)) {
					skippedEarly = false;
				}

				if (!this.mWriteSkips)
					return;
				if (!skippedEarly)
					return;
			}

			try {
				int incrementCount = 0;
				if (getPlayedEnoughOfTrack(context)) {
					// Example: a 180000 ms track played 450000 ms gives 2.5, minus 0.5 is 2.0, so
					// 2 plays; exactly 1.5 plays stays at 1. A skip keeps a count of 0.
					double multiples = (double) this.mTotalTimePlayed / mTrack.getMillis();
					incrementCount = 1;
					if (multiples > 1.5D) {
						multiples -= 0.5D;
						multiples = Math.ceil(multiples);
						incrementCount = (int) multiples;
					}

				}

				if (incrementCount > 7)
					incrementCount = 7;
				// After pausePrevious, only qualifying plays are written, each as a single play.
				if (this.mMediaScannerRan) {
					if (getPlayedEnoughOfTrack(context)) {
						if (incrementCount > 1)
							incrementCount = 1;
						boolean skippedEarly = !getPlayedEnoughOfTrack(context);
						PlayLogWriter.writePlayLog(context, mTrack, incrementCount, skippedEarly);
					}
				} else {
					boolean skippedEarly = !getPlayedEnoughOfTrack(context);
					PlayLogWriter.writePlayLog(context, mTrack, incrementCount, skippedEarly);
				}
			} catch (Exception ex) {
			}
		}
	}

	public void complete(long time, Context context) {
		if (!mEverWritten) {
			mStopTime = time;
			// Completion credits the full duration, whatever time was actually measured.
			mTotalTimePlayed = mTrack.getMillis();
			logPlay(context);
			mEverWritten = true;
		}
		mIsPaused = true;
	}

	public void fuzzyStop(long time, Context context) {
		if (!mEverWritten) {
			mStopTime = time;
			// Closes whichever interval is open at the stop time before logging.
			if (!getIsPaused()) {
				long diff = time - mLastResumedTime;
				mTotalTimePlayed += diff;
			} else {
				long diff = time - mLastPausedTime;
				mTotalTimePaused += diff;
			}
			logPlay(context);
			mEverWritten = true;
		}
		mIsPaused = true;
	}

	/**
	 * Time played beyond one full length; PlayTracker back-dates the next repeat by this amount.
	 */
	public long getExcessPlayingTimeFromRepeat() {
		long diff = mTotalTimePlayed - mTrack.getMillis();
		if (diff < 0L) {
			return 0L;
		}
		return diff;
	}

	public boolean getIsPaused() {
		return mIsPaused;
	}

	public long getLastResumedTime() {
		return mLastResumedTime;
	}

	public boolean getPlayedEnoughOfTrack(Context context) {
		long diff = mTrack.getMillis() - mTotalTimePlayed;
		boolean retVal = false;
		if (diff < 0L)
			retVal = true;
		else if (diff < getPlayThresholdMillis(context))
			retVal = true;

		// For the default track type, a play under 10 s with more paused than played time is
		// judged by its paused total instead: it counts when that total is within the threshold of
		// the duration, above or below.
		if ((!retVal) && (mCouldBeReversed)
				&& (mTotalTimePlayed < 10000L)
				&& (mTotalTimePaused > mTotalTimePlayed)) {
			diff = mTrack.getMillis() - mTotalTimePaused;
			if (diff < 0L) {
				if (diff * -1L < getPlayThresholdMillis(context))
					retVal = true;
			} else if (diff < getPlayThresholdMillis(context)) {
				retVal = true;
			}
		}

		return retVal;
	}

	/**
	 * Counts as whole when under 10 s of the duration remain unplayed; an unknown duration never
	 * does.
	 */
	public boolean getPlayedWholeTrack() {
		boolean retVal = false;
		if (mTrack.getMillis() == -1L) {
			retVal = false;
		} else {
			long diff = mTrack.getMillis() - mTotalTimePlayed;

			if (diff < 0L)
				retVal = true;
			else if (diff < 10000L)
				retVal = true;
		}
		return retVal;
	}

	public long getPlayingTime() {
		return mTotalTimePlayed;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public Track getTrack() {
		return mTrack;
	}

	/**
	 * Reports failure only by throwing, so a return means the checks passed.
	 */
	public void isValid() {
		try {
			if ((mTrack == null) || (mStopTime == null)) {
				Exception ex = new Exception();
				PackageUtils.handleException(ex);
				throw ex;
			}

			mTrack.isTrackValid();
		} catch (Throwable t) {
			// rethrows checked exceptions without declaring them
			throw PlayAttempt.<RuntimeException>sneakyThrow(t);
		}
	}

	public void pause(long time) {
		if (!mIsPaused) //Meaning that this is the first of at least multiple sequential pauses
		{
			mIsPaused = true;

			// Adds the interval since the last resume to the played total.
			long diff = time - mLastResumedTime;
			mTotalTimePlayed += diff;
			mLastPausedTime = time;
		}
	}

	public void pausePrevious(long time) {
		mMediaScannerRan = true;
		pause(time);
	}

	public void play(long sysTime) {
		// Pause time is added only when paused; a play while already playing keeps the earlier
		// resume time.
		if (mIsPaused) {
			mLastResumedTime = sysTime;
			long diff = sysTime - mLastPausedTime;
			mTotalTimePaused += diff;
		}
		mIsPaused = false;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
