/*
 * Hands every message delivered on the given looper to the owning JRTIntentService's
 * handleServiceMessage, on that looper's thread.
 */
package com.valrezo.ServiceHelpers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ServiceMessageHandler extends Handler
{
	final JRTIntentService service;
	
    public ServiceMessageHandler(JRTIntentService service, Looper looper)
    {
        super(looper);
        this.service = service;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
    	service.handleServiceMessage(msg);
    }
}
