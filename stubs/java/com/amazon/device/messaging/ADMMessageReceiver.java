// Stand-in for Amazon Device Messaging's receiver (com.amazon.device.messaging.ADMMessageReceiver):
// a BroadcastReceiver that hands the ADM registration and message broadcasts on to the app's
// handler service.
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADMMessageReceiver extends BroadcastReceiver
{
	private final Class<?> mHandler;

	public ADMMessageReceiver(Class<?> handlerClass)
	{
		mHandler = handlerClass;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (ADM.ACTION_REGISTRATION.equals(intent.getAction()) || ADM.ACTION_RECEIVE.equals(intent.getAction()))
		{
			context.startService(new Intent(intent).setClass(context, mHandler));
		}
	}
}
