/*
 * Base for player controls: subclasses supply identity, label, icon and command sending, while
 * this class stores per-player preferences keyed by player id plus a suffix and resolves launcher
 * activities and receiver icons through the PackageManager. autoDetectLabel writes label and main
 * activity, saveReceiver writes the receiver class, and the read methods return empty strings
 * until those writes happen. Static helpers route widget actions to the handler MediaButtonHelper
 * reports as selected.
 */
package com.valrezo.mediaWidget.players;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.valrezo.mediaWidget.MediaButtonHelper;

import java.util.List;

public abstract class PlayerControlBase
{
	
	/**
	 * Abstract Methods
	 */
	abstract public String getLabel(Context context);
	abstract public Drawable getIcon(Context context);
	abstract public String getPackageName();
	abstract public void sendCommand(Context context, int command);
	abstract public String getPlayerId();
    abstract public String getMainActivity(Context context);
    
	/**
	 * Virtual Methods
	 */
	public boolean isIntentBased(){ return false; };
	public Intent getServiceIntent(){ return null; };
	/**
	 * NEW_TASK lets this intent be started from a context that is not an activity.
	 */
	public Intent getComponentIntent(Context context){
		Intent it = new Intent();
		it.setComponent(new ComponentName(getPackageName(), getMainActivity(context)));
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return it;
	}
	public String getScrobblerPackage(){ return null; };
	public void saveReceiver(Context context, ActivityInfo ai){
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// Key is the player id plus a suffix, e.g. id com.rb.mplayer stores
		// com.rb.mplayer.reciever, which readReceiverClass reads back.
		edit.putString(getPlayerId()+".reciever", ai.name);
		edit.commit();
	}
	public void saveLabelAndActivity(Context context, String activity, String label){
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putString(getPlayerId()+".label", label);
		edit.putString(getPlayerId()+".mainActivity", activity);
		edit.commit();
	}
	/**
	 * Scans launcher activities and saves the label and class of the first one in this package;
	 * with no match or a failed lookup nothing is stored.
	 */
	public void autoDetectLabel(Context context) {
		try {
			final PackageManager pm = context.getPackageManager();
			Intent pl = new Intent();
			pl.setAction(Intent.ACTION_MAIN);
			pl.addCategory(Intent.CATEGORY_LAUNCHER);

			List<ResolveInfo> list = pm.queryIntentActivities(pl, 0);
			String packageName = getPackageName();

			if(list!=null && list.size() > 0){
				for (ResolveInfo info: list){
					if(info.activityInfo.packageName.equals(packageName)){
						String lab = info.loadLabel(pm).toString();
						saveLabelAndActivity(context, info.activityInfo.name, lab);
						break;
					}
				}
			}
		}
 		catch (Exception e) {}
	}
	
	public static Intent getPlayerIntent(Context context)
	{
		// Same intent as getComponentIntent, but built for the selected handler rather than this
		// instance.
		final PlayerControlBase pcb = MediaButtonHelper.getSelectedHandler(context);
		
		Intent it = new Intent();
		it.setComponent(new ComponentName(pcb.getPackageName(), pcb.getMainActivity(context)));
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		return it;
	}
	
	/**
	 * Each static send helper looks up the selected handler on every call and passes it the
	 * matching KeyEvent code.
	 */
	public static void sendNextCommand(Context context)
	{
		PlayerControlBase pcb = MediaButtonHelper.getSelectedHandler(context);
		pcb.sendCommand(context, KeyEvent.KEYCODE_MEDIA_NEXT);
	}
	
	public static void sendPlayPauseCommand(Context context)
	{
		PlayerControlBase pcb = MediaButtonHelper.getSelectedHandler(context);
		pcb.sendCommand(context, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
	}

	public static void sendPreviousCommand(Context context)
	{
		PlayerControlBase pcb = MediaButtonHelper.getSelectedHandler(context);
		pcb.sendCommand(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
	}
	
	/**
	 * A missing key yields an empty string, never null, which is why callers test length as well
	 * as null.
	 */
	protected String readLabel(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString(getPlayerId()+".label", "");
	}

	protected String readReceiverClass(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString(getPlayerId()+".reciever", "");
	}

	protected String readMainActivity(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString(getPlayerId()+".mainActivity", "");
	}
	
	/**
	 * Queries MEDIA_BUTTON receivers on the saved receiver class in this package and returns the
	 * first match's application icon, or null when none resolves.
	 */
	protected Drawable getReceiverIcon(Context context){
		String packageName = getPackageName();
		final PackageManager pm = context.getPackageManager();
		List<ResolveInfo> list = pm.queryBroadcastReceivers(new Intent(Intent.ACTION_MEDIA_BUTTON)
		.setClassName(packageName, readReceiverClass(context)), 0);
		if (list != null && list.size() > 0) {
			return list.get(0).activityInfo.applicationInfo.loadIcon(pm);
		}
		return null;
	}
	
}
