/*
 * One-shot binding helper. When the service connects, createProxy turns the binder into a value
 * kept in serviceProxy and the service is unbound at once. connected is set true last, even when
 * the binder is null or createProxy throws, so a waiting thread should still check serviceProxy
 * for null. Both fields are volatile so other threads see these writes.
 */
package com.valrezo.mediaWidget;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

public abstract class ServiceConnector implements ServiceConnection{

	  public volatile boolean connected = false;
	  
	  public volatile Object serviceProxy = null;
	  
	  protected Context context = null;

	@Override
	public void onServiceConnected(ComponentName className, IBinder rawBinder) {
		try
		{
	    try
	    {
	      if (rawBinder == null)
	        return;

	      serviceProxy = createProxy(rawBinder);
	    }
	    catch (Exception ex)
	    {
	    }
	    finally
	    {
	      try
	      {
	        context.unbindService(this);
	      }
	      catch (Exception ex)
	      {
	      
	      }
	    }
		}
		finally
		{
	      connected = true;
		}
		
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		
	}

	public abstract Object createProxy(IBinder proxy) throws RemoteException; 
	  

	public ServiceConnector(Context mWidObsContext){
		super();
		context = mWidObsContext;
	}
}
