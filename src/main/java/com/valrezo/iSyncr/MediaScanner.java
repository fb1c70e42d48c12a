/*
 * Receives media-scanner, MTP-session-end and media-mounted broadcasts and keeps process-wide scan
 * state in static fields guarded by the class lock: a scanning flag and a list of scanned path
 * strings. Start and mount events set the flag and post a MetaChangedBroadcaster with the current
 * time to the receiver's handler. Finish and session-end events clear the flag, record the path
 * and, when shouldInstallPlayer allows, pass the path to LiveListService. The installed-package
 * checks feed both shouldInstallPlayer and shouldShowMacPrompt.
 */
package com.valrezo.iSyncr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import com.valrezo.automount.BaseDevice;
import com.valrezo.automount.DeviceDetector;
import com.valrezo.mediaWidget.MediaButtonHelper;

public class MediaScanner extends BroadcastReceiver {

	private static boolean scanning = false;
	/**
	 * Holds the data strings of finished-scan intents. getScannedPaths hands out this list object
	 * itself, and clearScannedPaths swaps in a new list rather than emptying the old one.
	 */
	private static List scannedPaths = new ArrayList();
	/**
	 * Created along with the receiver, so posted runnables run on the looper of the thread that
	 * constructed it.
	 */
	private Handler handler = new Handler();

	public static List getScannedPaths() {
		synchronized (MediaScanner.class) {
			return scannedPaths;
		}
	}

	public static void addScannedPath(String path) {
		synchronized (MediaScanner.class) {
			scannedPaths.add(path);
		}
	}

	private static void setScanning(boolean scanningB) {
		synchronized (MediaScanner.class) {
			scanning = scanningB;
		}
	}

	/**
	 * True when the is_mac resource flag is set, or otherwise when isMac4MacInstalled reports
	 * false. It is false only with is_mac false and that package present.
	 */
	public static boolean shouldShowMacPrompt(Context context) {
		boolean showMacPrompt = false;
		if (context.getResources().getBoolean(R.bool.is_mac))
			showMacPrompt = true;
		else if (!isMac4MacInstalled(context))
			showMacPrompt = true;
		return showMacPrompt;
	}

	public static void clearScannedPaths() {
		synchronized (MediaScanner.class) {
			scannedPaths = new ArrayList();
		}
	}

	public static boolean isLiteInstalled(Context context) {
		boolean isLiteInstalled = false;
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// the catch leaves the flag false. Reaching the next line therefore means the package
			// exists.
			ActivityInfo[] activities = context.getPackageManager().getPackageInfo(
					"com.valrezo.iSyncrLite",
					PackageManager.GET_ACTIVITIES).activities;
			isLiteInstalled = true;
		} catch (Exception e) {
		}
		return isLiteInstalled;
	}

	public static boolean isScanning() {
		synchronized (MediaScanner.class) {
			return scanning;
		}
	}

	public static boolean isMacLiteInstalled(Context context) {
		boolean isLiteInstalled = false;
		try {
			ActivityInfo[] activities = context.getPackageManager().getPackageInfo(
					"com.valrezo.iSyncr4MacLite",
					PackageManager.GET_ACTIVITIES).activities;
			isLiteInstalled = true;
		} catch (Exception e) {
		}
		return isLiteInstalled;
	}

	/**
	 * Decides from the is_full_version and is_mac resources and the package checks. A full version
	 * gives false if either lite check passes, and with a non-mac license also if
	 * isMac4MacInstalled passes. Not full with a mac license gives false only when isLiteInstalled
	 * passes. Not full and not mac gives true. Example: full, non-mac and nothing installed gives
	 * true; full, mac and isMacLiteInstalled true gives false.
	 */
	private static boolean shouldInstallPlayer(Context context) {
		final boolean isMacLicense = context.getResources().getBoolean(
				R.bool.is_mac);
		boolean shouldInstall;
		if (context.getResources().getBoolean(R.bool.is_full_version)) {
			if (isMacLicense) {
				if (isLiteInstalled(context) || isMacLiteInstalled(context))
					shouldInstall = false;
				else
					shouldInstall = true;
			} else {
				if (isLiteInstalled(context) || isMacLiteInstalled(context)
						|| isMac4MacInstalled(context))
					shouldInstall = false;
				else
					shouldInstall = true;
			}
		} else if (isMacLicense) {
			if (isLiteInstalled(context))
				shouldInstall = false;
			else
				shouldInstall = true;
		} else {
			shouldInstall = true;
		}
		return shouldInstall;
	}

	private static boolean isMac4MacInstalled(Context context) {
		boolean isLiteInstalled = false;
		try {
			ActivityInfo[] activities = context.getPackageManager().getPackageInfo(
					"com.valrezo.iSyncr4Mac",
					PackageManager.GET_ACTIVITIES).activities;
			isLiteInstalled = true;
		} catch (Exception e) {
		}
		return isLiteInstalled;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every exception during handling is caught and dropped, so no failure propagates out of
		// onReceive.
		try {
			String action = intent.getAction();
			// The platform's scan-finished action and the MTP session-end action string share this
			// branch.
			if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)
					|| action.equals("android.provider.action.MTP_SESSION_END")) {
				MediaButtonHelper.recordMediaScannerStopped(context);
				setScanning(false);
				// getDataString is null when the intent carries no data, so only intents with a
				// path add an entry.
				if (intent.getDataString() != null)
					addScannedPath(intent.getDataString());
				if (shouldInstallPlayer(context)) {
					String sPath = intent.getDataString();
					// A null or empty path is replaced by a fixed marker, so sendMediaMounted
					// receives a non-empty string here.
					if (sPath == null || sPath.length() == 0)
						sPath = "$$$";
					LiveListService.sendMediaMounted(context, sPath);
				}
			} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
				MediaButtonHelper.recordMediaScannerStopped(context);
				setScanning(true);
				// Milliseconds since the epoch do not depend on the time zone. This value is the
				// start time handed to the broadcaster.
				long timeNow = Calendar.getInstance(
						TimeZone.getTimeZone("UTC")).getTimeInMillis();
				MetaChangedBroadcaster broadcaster = new MetaChangedBroadcaster(this,
						context, timeNow);
				// Posting defers the broadcaster to the handler's looper instead of running it
				// inside onReceive.
				handler.post(broadcaster);
				BaseDevice currentDevice = DeviceDetector.getCurrentDevice();
				// The scan notification needs three things: notifications enabled, a device
				// without MTP support, and shouldInstallPlayer returning true.
				if (MediaButtonHelper.shouldShowNotifications(context)
						&& !currentDevice.isMtpSupported()
						&& shouldInstallPlayer(context))
					ScanNotifier.showScanNotification(context);

			} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
				// Mount events mark scanning and post a broadcaster just as a scan start does, but
				// they show no notification.
				MediaButtonHelper.recordMediaScannerStopped(context);
				setScanning(true);
				long timeNow = Calendar.getInstance(
						TimeZone.getTimeZone("UTC")).getTimeInMillis();
				MetaChangedBroadcaster broadcaster = new MetaChangedBroadcaster(this,
						context, timeNow);
				handler.post(broadcaster);
			}
		} catch (Exception e) {
		}
	}
}
