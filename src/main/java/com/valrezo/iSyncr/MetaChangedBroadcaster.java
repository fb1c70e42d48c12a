/*
 * Starts a service in this app's own package, passing the time given at construction and a
 * meta-changed action string as extras, when run as a Runnable.
 */
package com.valrezo.iSyncr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

class MetaChangedBroadcaster implements Runnable 
{
	final MediaScanner scanner;
	Context context = null;
	long time;

	MetaChangedBroadcaster(MediaScanner scanner, Context con, long curTime) 
	{
		this.scanner = scanner;
		context = con;
		time = curTime;
	}

	public void run() 
	{
		// Any failure is ignored, including a null context or a refused service start, so a run
		// never throws.
		try
        {
            Intent hook = new Intent("com.valrezo.MusicMonitor2.incoming");
            hook.setComponent(new ComponentName(context.getPackageName(), "com.valrezo.MusicMonitor2.MusicInterpretationService"));
            hook.putExtra("systemTime", time);
            hook.putExtra("com.valrezo.broadcast_action", "com.android.music.metachanged");
            context.startService(hook);
        } catch (Exception e)
        {
           
        }
	}
}
