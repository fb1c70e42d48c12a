/*
 * Runs each started intent on one worker thread: onCreate starts the HandlerThread and puts a
 * ServiceMessageHandler on its looper, onStartCommand queues the intent with its start id, and
 * handleServiceMessage runs onHandleIntent for it. Intents are handled one at a time, in the order
 * they were started.
 */
package com.valrezo.ServiceHelpers;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

/**
 * Like IntentService: started intents are handled one at a time on a worker thread, and the
 * service stops itself once the last one is done. Subclasses handle intents in onHandleIntent and
 * give their binder in getBinder.
 */
public abstract class JRTIntentService extends Service
{
	private final String name;
	private HandlerThread thread = null;
	private ServiceMessageHandler handler = null;

	public JRTIntentService(String name)
	{
		super();
		this.name = name;
	}

	protected abstract void onHandleIntent(Intent intent);

	public abstract IBinder getBinder(Intent intent);

	@Override
	public void onCreate()
	{
		super.onCreate();
		thread = new HandlerThread("JRTIntentService[" + name + "]");
		thread.start();
		handler = new ServiceMessageHandler(this, thread.getLooper());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Message msg = handler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		handler.sendMessage(msg);
		// Not sticky, so a process killed with intents still queued is not restarted for them.
		return START_NOT_STICKY;
	}

	/**
	 * Runs on the worker thread for each started intent.
	 */
	void handleServiceMessage(Message msg)
	{
		onHandleIntent((Intent) msg.obj);
		// stopSelf with this start id stops the service only if no later start came in, so intents
		// queued behind this one still run.
		stopSelf(msg.arg1);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return getBinder(intent);
	}

	@Override
	public void onDestroy()
	{
		// Ends the worker thread's looper; messages still queued at that point are not handled.
		thread.quit();
		super.onDestroy();
	}
}
