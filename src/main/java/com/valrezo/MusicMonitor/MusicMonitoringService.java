/*
 * Receives play-state intents on a worker thread, builds a Track from each intent's extras and
 * passes it to the one PlayTracker method chosen by the track's state. The tracker's current
 * attempt is read back from storage when the service is created and written out when it is
 * destroyed, so an unfinished play can outlast one service instance. Intents are acted on only
 * before Ice Cream Sandwich and only while play counting is enabled. Every exception is swallowed,
 * so a bad intent is dropped without a trace.
 */
package com.valrezo.MusicMonitor;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.valrezo.automount.VersionUtil;
import com.valrezo.mediaWidget.MediaButtonHelper;
import com.valrezo.shared.Track;

import java.util.concurrent.locks.ReentrantLock;

public class MusicMonitoringService extends IntentService {
    private PlayTracker tracker = new PlayTracker();
    /**
     * Static, so a single lock is shared by every instance of the service.
     */
    private static final ReentrantLock lock = new ReentrantLock();


    public MusicMonitoringService() {
        super("Muzic");
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            tracker.restoreState(this);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroy() {
        try {

            tracker.saveState(this);
            super.onDestroy();
        } catch (Exception ex) {
        }
    }

    private void handleTrackIntent(Intent i) {
        lock.lock();
        try {
            // A missing systemTime extra gives -1, and that value is passed on as the event time.
            long time = i.getLongExtra("systemTime", -1);

            Track t = new Track(i.getExtras());

            // track states as sent in the intent extras
            switch (t.getTrackState()) {
                case Track.PLAYSTATE_PAUSE:
                    tracker.onPause(t, time, this);
                    break;
                case Track.PLAYSTATE_RESUME:
                    tracker.onResume(t, time, this);
                    break;
                case Track.PLAYSTATE_COMPLETE:
                    tracker.onComplete(t, time, this);
                    break;
                case Track.PLAYSTATE_START:
                    tracker.onStart(t, time, this);
                    break;
                // PLAYING may mean either a resume or a new track, so the tracker decides which
                // from the current attempt.
                case Track.PLAYSTATE_PLAYING:
                    tracker.onResumeOrStart(t, time, this);
                    break;
                // NOT_PLAYING pauses the attempt, and may close it and open a new one if the whole
                // track has played.
                case Track.PLAYSTATE_NOT_PLAYING:
                    tracker.onPauseForRepeat(t, time, this);
                    break;
                case Track.PLAYSTATE_PAUSE_PREVIOUS:
                    tracker.onPausePrevious(t, time, this);
                    break;
                case Track.PLAYSTATE_START_PAUSED:
                    // Start and pause use the same time, so the new attempt is paused with zero
                    // playing time.
                    tracker.onStart(t, time, this);
                    tracker.onPause(t, time, this);
                    break;
            }
        } catch (Exception ex) {
        } finally {
            lock.unlock();
        }
    }


    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; work arrives only through started intents.
        return null;
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (VersionUtil.isBeforeIceCreamSandwich() && MediaButtonHelper.isPlayCountEnabled(this)) {
                handleTrackIntent(intent);
            }
        } catch (Exception ex) {
        }

    }
}
