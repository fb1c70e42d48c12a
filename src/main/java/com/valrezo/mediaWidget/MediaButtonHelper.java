/*
 * Picks which music player handler the app drives, and keeps the app's stored settings. The fixed
 * mediaHandlers array is the only candidate list, and its order settles ties.
 * findPreferredHandler, findFirstServiceHandler and getAvailableHandlers each filter it with
 * PackageManager queries, and drop SamsungMusicPlayer and StockMusicPlayer unless DeviceDetector
 * reports a supported device. The chosen player is remembered only by its player id under
 * PREF_NAME, so every lookup goes back through the array. The remaining methods read and write
 * flags in two stores, the default shared preferences and the private "vprefs" file, and
 * initDefaultPreferences fills defaults into the first.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import com.valrezo.automount.DeviceDetector;
import com.valrezo.automount.UmsSettings;
import com.valrezo.iSyncr.StorageLocator;
import com.valrezo.mediaWidget.players.AospMusicPlayer;
import com.valrezo.mediaWidget.players.AudiobookPlayer;
import com.valrezo.mediaWidget.players.Avs234Player;
import com.valrezo.mediaWidget.players.CloudSkipperPlayer;
import com.valrezo.mediaWidget.players.DellMusicPlayer;
import com.valrezo.mediaWidget.players.DoubleTwistPlayer;
import com.valrezo.mediaWidget.players.FolderPlayer;
import com.valrezo.mediaWidget.players.GoogleMusicAltPlayer;
import com.valrezo.mediaWidget.players.GoogleMusicPlayer;
import com.valrezo.mediaWidget.players.HtcMusicPlayer;
import com.valrezo.mediaWidget.players.IiivpaPlayer;
import com.valrezo.mediaWidget.players.JrtMusicPlayer;
import com.valrezo.mediaWidget.players.LithiumPlayer;
import com.valrezo.mediaWidget.players.MeridianConservativePlayer;
import com.valrezo.mediaWidget.players.MeridianPlayer;
import com.valrezo.mediaWidget.players.MiuiPlayer;
import com.valrezo.mediaWidget.players.MixzingPlayer;
import com.valrezo.mediaWidget.players.PlayerControlBase;
import com.valrezo.mediaWidget.players.PlayerProPlayer;
import com.valrezo.mediaWidget.players.PlayerProTrialPlayer;
import com.valrezo.mediaWidget.players.PowerAmpPlayer;
import com.valrezo.mediaWidget.players.RbMplayer;
import com.valrezo.mediaWidget.players.RockOnPlayer;
import com.valrezo.mediaWidget.players.SamsungMusicPlayer;
import com.valrezo.mediaWidget.players.StockMusicPlayer;
import com.valrezo.mediaWidget.players.UberMusicPlayer;
import com.valrezo.mediaWidget.players.WinampPlayer;
import com.valrezo.mediaWidget.players.ZimmePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaButtonHelper {

    /**
     * Order matters: findPreferredHandler and findFirstServiceHandler fall back to the earliest
     * usable entry, and getAvailableHandlers tries entries of the same package in this order. Each
     * entry is a single static instance shared by every caller.
     */
    public static final PlayerControlBase[] mediaHandlers = {
            new Avs234Player(),
            new AospMusicPlayer(),
            new GoogleMusicPlayer(),
            new CloudSkipperPlayer(),
            new SamsungMusicPlayer(),
            new StockMusicPlayer(),
            new RockOnPlayer(),
            new DoubleTwistPlayer(),
            new DellMusicPlayer(),
            new HtcMusicPlayer(),
            new JrtMusicPlayer(),
            new UberMusicPlayer(),
            new LithiumPlayer(),
            new IiivpaPlayer(),
            new MeridianPlayer(),
            new MeridianConservativePlayer(),
            new MixzingPlayer(),
            new FolderPlayer(),
            new AudiobookPlayer(),
            new MiuiPlayer(),
            new RbMplayer(),
            new PlayerProPlayer(),
            new PlayerProTrialPlayer(),
            new PowerAmpPlayer(),
            new WinampPlayer(),
            new ZimmePlayer(),
            new GoogleMusicAltPlayer(),
    };

    /**
     * Key in the default preferences that holds the selected player's id; when it is unset, the
     * lookup uses "Android".
     */
    private final static String PREF_NAME = "wifisleeppolicyshadow";

    /**
     * Returns the array index of the first handler whose getPlayerId equals the saved id, or -1
     * when none does, for example when the saved id belongs to no entry in mediaHandlers.
     */
    private static int findSelectedHandlerIndex(Context context)
    {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String target = sharedPrefs.getString(PREF_NAME, "Android");

        int pos = 0;
        for (PlayerControlBase handler : MediaButtonHelper.mediaHandlers)
        {
            if (target.equals(handler.getPlayerId()))
            {
                return pos;
            }
            pos++;
        }

        return -1;
    }

    /**
     * Persists only the player id, not the object; getSelectedHandler later resolves it back
     * through mediaHandlers. commit writes synchronously.
     */
    public static void saveSelectedHandler(Context context, PlayerControlBase player)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(PREF_NAME, player.getPlayerId());
        editor.commit();
    }

    /**
     * Returns null when the saved id, or the "Android" default, matches no entry.
     */
    public static PlayerControlBase getSelectedHandler(Context context)
    {
        int pos = findSelectedHandlerIndex(context);
        if (pos == -1)
            return null;

        return MediaButtonHelper.mediaHandlers[pos];
    }

    /**
     * Returns the saved handler if it is usable, otherwise the first usable entry in array order,
     * or null when none is. Usable means intent-based and with at least one installed service
     * answering getServiceIntent.
     */
    public static PlayerControlBase findPreferredHandler(Context context)
    {
        PlayerControlBase prefPlayer = getSelectedHandler(context);
        PackageManager p = context.getPackageManager();
        boolean supportedDevice = DeviceDetector.getCurrentDevice().isSupportedDevice();
        PlayerControlBase ret = null;

        for (PlayerControlBase player : mediaHandlers)
        {
            if (!player.isIntentBased())
                continue;
            // && binds tighter than ||, so this reads supportedDevice || (neither Samsung nor
            // Stock): those two players are only considered on a supported device.
            if (supportedDevice || !(player instanceof SamsungMusicPlayer)  && !(player instanceof StockMusicPlayer))
            {
                List<ResolveInfo> availableServices = p.queryIntentServices(player.getServiceIntent(), 0);
                if (availableServices != null && availableServices.size() > 0)
                {
                    // The first usable entry becomes the fallback, and a later usable entry
                    // replaces it only when its id matches the saved one. Example: with usable
                    // entries at indexes 2 and 5 and the saved id at 5, the result is entry 5; if
                    // the saved entry is not usable, it is entry 2.
                    if (ret == null)
                        ret = player;

                    if (prefPlayer != null && player.getPlayerId().equals(prefPlayer.getPlayerId()))
                    {
                        ret = player;
                    }
                }
            }
        }


        return ret;
    }

    /**
     * Returns the first intent-based SamsungMusicPlayer or StockMusicPlayer entry with a
     * resolvable service. Returns null on an unsupported device or when none resolves.
     */
    public static PlayerControlBase findFirstServiceHandler(Context context)
    {
        PlayerControlBase ret = null;
        PackageManager p = context.getPackageManager();
        boolean supportedDevice = DeviceDetector.getCurrentDevice().isSupportedDevice();
        if (supportedDevice)
        {
            for (PlayerControlBase player : mediaHandlers)
            {
                boolean isDevicePlayer = player instanceof SamsungMusicPlayer || player instanceof StockMusicPlayer;
                if (isDevicePlayer && player.isIntentBased())
                {
                    List<ResolveInfo> availableServices = p.queryIntentServices(player.getServiceIntent(), 0);
                    if (availableServices != null && availableServices.size() > 0)
                    {
                        // Keeps the first hit; the loop runs on without changing the result.
                        if (ret == null)
                            ret = player;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Builds the list of handlers whose packages own an ACTION_MEDIA_BUTTON receiver, ordered by
     * the receivers' display names. Each receiver is matched to at most one candidate, and each
     * candidate is used by at most one receiver, because the matched or skipped candidate is
     * removed from sourceList after each receiver.
     */
    public static List getAvailableHandlers(Context context)
    {
        List<PlayerControlBase> sourceList = new ArrayList<PlayerControlBase>();
        boolean supportedDevice = DeviceDetector.getCurrentDevice().isSupportedDevice();
        for (PlayerControlBase player : mediaHandlers)
        {
            // Same filter as in findPreferredHandler: Samsung and Stock players stay in the
            // candidate list only on a supported device.
            if (supportedDevice || !(player instanceof SamsungMusicPlayer)  && !(player instanceof StockMusicPlayer))
            {
                sourceList.add(player);
            }
        }

        List<PlayerControlBase> availableHandlers = new ArrayList<PlayerControlBase>();

        PackageManager p = context.getPackageManager();
        Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // The list is sorted in place, so the returned handlers follow receiver label order rather
        // than mediaHandlers order.
        final List<ResolveInfo> broadcastReceivers = p.queryBroadcastReceivers(broadcastIntent, 0);

        // sort by name:
        Collections.sort(broadcastReceivers, new ResolveInfo.DisplayNameComparator(p));

        if (broadcastReceivers != null)
        {
            int receiverSize = broadcastReceivers.size();

            for (int i = 0; i < receiverSize; i++) {
                ResolveInfo receiver = broadcastReceivers.get(i);
                ActivityInfo curr = receiver.activityInfo;

                String packageName = curr.packageName;

                PlayerControlBase processedPlayer = null;
                // last matching player whose service could not be found
                PlayerControlBase skippedPlayer = null;
                // Candidates are tried in mediaHandlers order, and package names match
                // case-insensitively.
                for (PlayerControlBase possible : sourceList)
                {
                    if (!possible.getPackageName().equalsIgnoreCase(packageName))
                        continue;

                    boolean hasScrobblePermission = false;

                    // A handler that names a scrobbler package is added only when that package is
                    // installed and declares at least one activity. getPackageInfo throws
                    // NameNotFoundException for a missing package, which leaves pi null. A null or
                    // empty scrobbler package needs no check.
                    String scrobblePackage = possible.getScrobblerPackage();
                    if (scrobblePackage != null && (!scrobblePackage.equals("")))
                    {
                        PackageInfo pi = null;
                        try
                        {
                            pi = context.getPackageManager().getPackageInfo(scrobblePackage, PackageManager.GET_ACTIVITIES);
                        }
                        catch (Exception ex)
                        {

                        }

                        try
                        {
                            if (pi != null && pi.activities != null && pi.activities.length > 0)
                            hasScrobblePermission = true;


                        }
                        catch (Exception ex)

                        {
                        }
                    }
                    else
                    {
                        hasScrobblePermission = true;
                    }

                    if (possible.isIntentBased())
                    {

                        // An intent-based candidate with no service is remembered and passed over,
                        // so a later candidate of the same package can take this receiver.
                        List<ResolveInfo> availableServices = p.queryIntentServices(possible.getServiceIntent(), 0);
                        if (availableServices == null || availableServices.size() <= 0)
                        {
                            // no service to talk to, look for another player of this package
                            skippedPlayer = possible;
                            continue;
                        }
                    }

                    // A candidate that fails the scrobbler check is not added, but it still counts
                    // as processed: it ends the search and is removed like an added one.
                    if (hasScrobblePermission)
                    {
                        possible.saveReceiver(context, curr);
                        possible.autoDetectLabel(context);
                        availableHandlers.add(possible);
                    }

                    processedPlayer = possible;
                    break;
                }

                // When every matching candidate was skipped, the last skipped one is removed, so
                // the next receiver of that package tries the others. If nothing matched,
                // remove(null) leaves the list unchanged. Example: a package with entries A (no
                // service) and B gets B added; with only A, nothing is added and A is dropped.
                if (processedPlayer == null)
                {
                    processedPlayer = skippedPlayer;
                }
                sourceList.remove(processedPlayer);
            }
        }

        return availableHandlers;
    }

    public static void initDefaultPreferences(Context context)
    {
        // Writes every configurable preference back, using its default where it is not set yet.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        boolean oldPlayCountEnabled = sharedPref.getBoolean("playcountenabled", true);
        editor.putBoolean("playcountenabled", oldPlayCountEnabled);
        int oldPlayCountSense = sharedPref.getInt("playcountsense2", 75);
        editor.putInt("playcountsense2", oldPlayCountSense);
        boolean oldAutoCleanEnabled = sharedPref.getBoolean("autoclean", true);
        editor.putBoolean("autoclean", oldAutoCleanEnabled);
        boolean oldSkipThresholdEnabled = sharedPref.getBoolean("skipthresholdkey", true);
        editor.putBoolean("skipthresholdkey", oldSkipThresholdEnabled);
        boolean oldShowNotificationsEnabled = sharedPref.getBoolean("show_notifications2", false);
        editor.putBoolean("show_notifications2", oldShowNotificationsEnabled);
        // forceplaylists is written only when absent, seeded from isAutoMountActive, so a stored
        // value is never overwritten here.
        if(!sharedPref.contains("forceplaylists"))
        {
            boolean oldForcePlaylistsEnabled = isAutoMountActive();
            editor.putBoolean("forceplaylists", oldForcePlaylistsEnabled);
        }
        // On first run the last play date becomes the current time in milliseconds.
        long oldLastPlayDate = sharedPref.getLong("lastplaydate", System.currentTimeMillis());
        editor.putLong("lastplaydate", oldLastPlayDate);

        boolean oldAskedAboutRemovingMacLite = sharedPref.getBoolean("askedaboutremovingmaclite", false);
        editor.putBoolean("askedaboutremovingmaclite", oldAskedAboutRemovingMacLite);

        boolean oldAskedAboutRemovingPcLite = sharedPref.getBoolean("askedaboutremovingpclite", false);
        editor.putBoolean("askedaboutremovingpclite", oldAskedAboutRemovingPcLite);

        // -1 is written only when the key is absent, so an existing choice in the default
        // preferences survives.
        if (!sharedPref.contains("install_selection"))
        {
            editor.putInt("install_selection", -1);
        }

        // A single commit persists all the keys together; nothing is saved before it.
        editor.commit();
    }

    /**
     * Stored as a whole percentage: 75 gives 0.75. The 75 default matches initDefaultPreferences.
     */
    public static float getPlayCountSensitivity(Context context) {
        int sensitivity = PreferenceManager.getDefaultSharedPreferences(context).getInt("playcountsense2", 75);
        return sensitivity / 100.0F;
    }

    /**
     * On Honeycomb or later this returns true without reading forceplaylists; otherwise it returns
     * the stored value, or false when unset.
     */
    public static boolean isForcePlaylistsEnabled(Context context) {
        if (UmsSettings.isHoneycombOrLater()) return true;

        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("forceplaylists", false);
    }

    /**
     * True on Honeycomb or later, otherwise whatever DeviceDetector reports for UMS support; it
     * also seeds the forceplaylists default.
     */
    public static boolean isAutoMountActive()
    {
        if (UmsSettings.isHoneycombOrLater()) return true;

        return DeviceDetector.getCurrentDevice().isUmsSupported();
    }

    /**
     * Stored in the private vprefs file, not the default preferences. Selection 4 writes
     * playcountenabled to the default preferences through its own commit, before this editor
     * commits.
     */
    public static void setInstallSelection(Context context, int selection)
    {
        SharedPreferences sp = context.getSharedPreferences("vprefs", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("install_selection", selection);
        if (selection == 4) // play counts are turned off for this selection
        {
            setPlayCountEnabled(context, false);
        }
        editor.commit();
    }

    public static void setPlayCountEnabled(Context context, boolean playCountEnabled) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("playcountenabled", playCountEnabled);
        editor.commit();
    }


    /**
     * Reduces the selection to 1 or 2. Values 1 and 2 pass through, 3 defers to
     * playcount_location_selection, and every other value, including -1 and 4, gives 1.
     */
    public static int getResolvedInstallSelection(Context context) {
        int ret = getInstallSelection(context);
        switch (ret) {
            case 1:
                ret = 1;
                break;
            case 2:
                ret = 2;
                break;
            // getInstallSelection returns 3 only when both storages are reported present. Example:
            // on Honeycomb or later with both present, a playcount location of 2 gives 2, and any
            // other value, including unset -1, gives 1.
            case 3:
                SharedPreferences sp = context.getSharedPreferences("vprefs", 0);
                int playCountLocation = sp.getInt("playcount_location_selection", -1);
                if (playCountLocation == 2) {
                    ret = 2;
                } else if (playCountLocation == 1) {
                    ret = 1;
                } else {
                    ret = 1;
                }
                break;
            default:
                ret = 1;
                break;
        }

        // Repeats getInstallSelection's storage test on the reduced value. 2 falls back to 1 when
        // isExternalPresent is false and isSdStorageAvailable is true, and 1 moves to 2 in the
        // reverse case.
        switch (ret) {
            case 2:
                if ((!StorageLocator.isExternalPresent()) && StorageLocator.isSdStorageAvailable())
                    ret = 1;
                break;
            case 1:
                if ((!StorageLocator.isSdStorageAvailable()) && StorageLocator.isExternalPresent())
                    ret = 2;
                break;
        }

        return ret;
    }

    /**
     * Reads install_selection from vprefs, giving -1 when unset; on Honeycomb or later the stored
     * value is ignored and 3 is used. Values 1 and 2 swap when StorageLocator reports their
     * storage missing and the other present. 3 stays only when both are present, else it becomes 1
     * without isExternalPresent and 2 otherwise. Values such as -1 or 4 pass through.
     */
    public static int getInstallSelection(Context context) {
        SharedPreferences sp = context.getSharedPreferences("vprefs", 0);
        int ret = sp.getInt("install_selection", -1);

        if (UmsSettings.isHoneycombOrLater()) {
            ret = 3;
        }

        switch (ret) {
            case 2:
                if ((!StorageLocator.isExternalPresent()) && StorageLocator.isSdStorageAvailable())
                    ret = 1;
                break;
            case 1:
                if ((!StorageLocator.isSdStorageAvailable()) && StorageLocator.isExternalPresent())
                    ret = 2;
                break;
            case 3:
                if (StorageLocator.isExternalPresent() && StorageLocator.isSdStorageAvailable()) {
                    // both storages present, keep the selection
                } else if (!StorageLocator.isExternalPresent()) {
                    ret = 1;
                } else {
                    ret = 2;
                }
                break;
        }

        return ret;
    }

    /**
     * False until markHoneycombDevice stores true.
     */
    public static boolean isHoneycombDevice(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean("wethinkitishoneycomb", false);
    }

    public static void markHoneycombDevice(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("wethinkitishoneycomb", true);
        editor.commit();
    }

    /**
     * Stored in vprefs, and read by getResolvedInstallSelection only when the selection is 3;
     * there, 2 selects 2 and any other value 1.
     */
    public static void setPlayCountLocation(Context context, int selection) {
        SharedPreferences sp = context.getSharedPreferences("vprefs", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("playcount_location_selection", selection);
        editor.commit();
    }

    public static boolean isPlayCountEnabled(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean playCountEnabled = sharedPref.getBoolean("playcountenabled", true);
        return playCountEnabled;
    }


    /**
     * The logging flag lives in vprefs and defaults to enabled.
     */
    public static boolean isLoggingEnabled(Context context) {
        SharedPreferences sp = context.getSharedPreferences("vprefs", 0);
        return sp.getBoolean("enableLogging", true);
    }

    public static void setLoggingEnabled(Context context, boolean loggingEnabled) {
        SharedPreferences sp = context.getSharedPreferences("vprefs", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("enableLogging", loggingEnabled);
        editor.commit();
    }

    public static boolean shouldShowNotifications(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean showNotifications = sharedPref.getBoolean("show_notifications2", false);
        return showNotifications;
    }

    public static boolean isAutoCleanEnabled(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean autoCleanEnabled = sharedPref.getBoolean("autoclean", true);
        return autoCleanEnabled;
    }

    /**
     * Stores the current time in milliseconds under mediascannerstopped in the default
     * preferences.
     */
    public static void recordMediaScannerStopped(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("mediascannerstopped", System.currentTimeMillis());
        editor.commit();
    }

    public static boolean isSkipThresholdEnabled(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean skipThreshold = sharedPref.getBoolean("skipthresholdkey", true);
        return skipThreshold;
    }

    /**
     * Returns 0 when the key is absent.
     */
    public static long getLastPlayDate(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        long lastPlayDate = sharedPref.getLong("lastplaydate", 0);
        return lastPlayDate;
    }

    /**
     * The mark methods only ever set these flags to true; the getters default to false.
     */
    public static boolean wasAskedAboutRemovingMacLite(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean oldAskedAboutRemovingMacLite = sharedPref.getBoolean("askedaboutremovingmaclite", false);
        return oldAskedAboutRemovingMacLite;
    }

    public static void markAskedAboutRemovingMacLite(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("askedaboutremovingmaclite", true);
        editor.commit();
    }

    public static boolean wasAskedAboutRemovingPcLite(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean oldAskedAboutRemovingPcLite = sharedPref.getBoolean("askedaboutremovingpclite", false);
        return oldAskedAboutRemovingPcLite;
    }

    public static void markAskedAboutRemovingPcLite(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("askedaboutremovingpclite", true);
        editor.commit();
    }
}
