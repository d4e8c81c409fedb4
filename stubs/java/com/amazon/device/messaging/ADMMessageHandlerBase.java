// Stand-in for Amazon Device Messaging's handler service (com.amazon.device.messaging
// .ADMMessageHandlerBase): an IntentService that dispatches the registration id, registration
// error, unregistration and message intents to the app's handlers.
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

@SuppressWarnings("deprecation")
public abstract class ADMMessageHandlerBase extends IntentService
{
	protected ADMMessageHandlerBase(String className)
	{
		super(className);
	}

	protected abstract void onMessage(Intent intent);

	protected abstract void onRegistrationError(String registrationError);

	protected abstract void onRegistered(String registrationId);

	protected abstract void onUnregistered(String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent)
	{
		if (intent == null)
		{
			return;
		}
		if (ADM.ACTION_RECEIVE.equals(intent.getAction()))
		{
			onMessage(intent);
		}
		else if (ADM.ACTION_REGISTRATION.equals(intent.getAction()))
		{
			if (intent.getStringExtra(ADM.EXTRA_ERROR) != null)
			{
				onRegistrationError(intent.getStringExtra(ADM.EXTRA_ERROR));
			}
			else if (intent.getStringExtra(ADM.EXTRA_UNREGISTERED) != null)
			{
				onUnregistered(intent.getStringExtra(ADM.EXTRA_UNREGISTERED));
			}
			else if (intent.getStringExtra(ADM.EXTRA_REGISTRATION_ID) != null)
			{
				onRegistered(intent.getStringExtra(ADM.EXTRA_REGISTRATION_ID));
			}
		}
	}
}
