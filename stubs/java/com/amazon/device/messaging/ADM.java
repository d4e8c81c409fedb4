// Stand-in for Amazon Device Messaging's client (com.amazon.device.messaging.ADM), the push
// server's client: startRegister computes a registration id for the app's package, keeps it in
// memory, and delivers it later as the real one does, by a REGISTRATION broadcast to the app
// (which its ADMMessageReceiver hands to its handler service).
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ADM
{
	static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_ERROR = "error";
	static final String EXTRA_UNREGISTERED = "unregistered";

	/** Registration ids the server handed out, by package. */
	private static final Map<String, String> Registrations = new HashMap<String, String>();

	/** The error the server answers registrations with; null when it accepts them. */
	private static String RegistrationError = null;

	private final Context mContext;

	public ADM(Context context)
	{
		mContext = context.getApplicationContext();
	}

	/** Tests: forget every registration and accept registrations again. */
	public static synchronized void Reset()
	{
		Registrations.clear();
		RegistrationError = null;
	}

	/** Tests: the server refuses registrations with this error (null accepts them again). */
	public static synchronized void SetRegistrationError(String Error)
	{
		RegistrationError = Error;
	}

	/** The id this app holds, or null until a registration succeeded. */
	public String getRegistrationId()
	{
		synchronized (ADM.class)
		{
			return Registrations.get(mContext.getPackageName());
		}
	}

	/** Registers later, on the main thread, and broadcasts the id (or the error) to the app. */
	public void startRegister()
	{
		final String Package = mContext.getPackageName();
		new Handler(Looper.getMainLooper()).post(() ->
		{
			Intent Delivery = new Intent(ACTION_REGISTRATION).setPackage(Package).addCategory(Package);
			synchronized (ADM.class)
			{
				if (RegistrationError != null)
				{
					Delivery.putExtra(EXTRA_ERROR, RegistrationError);
				}
				else
				{
					String Id = "amzn1.adm-registration.v3." + UUID.nameUUIDFromBytes(Package.getBytes(StandardCharsets.UTF_8));
					Registrations.put(Package, Id);
					Delivery.putExtra(EXTRA_REGISTRATION_ID, Id);
				}
			}
			mContext.sendBroadcast(Delivery);
		});
	}
}
