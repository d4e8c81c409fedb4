// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm.GoogleCloudMessaging), the push
// server's client: tells a message broadcast's type from its extras and registers a sender,
// answering with a registration id computed from the sender and the app's package.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class GoogleCloudMessaging
{
	/** The published value of the type of an ordinary downstream message. */
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private final Context mContext;

	private GoogleCloudMessaging(Context context)
	{
		mContext = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context)
	{
		return new GoogleCloudMessaging(context);
	}

	/** The broadcast's message_type extra; a broadcast without one is an ordinary message. */
	public String getMessageType(Intent intent)
	{
		String Type = intent.getStringExtra("message_type");
		return Type != null ? Type : MESSAGE_TYPE_MESSAGE;
	}

	/** Blocking, as the real call is: the id this app gets for these senders. */
	public String register(String... senderIds) throws IOException
	{
		if (senderIds == null || senderIds.length == 0 || String.join("", senderIds).isEmpty())
		{
			throw new IOException("INVALID_SENDER");
		}
		try
		{
			// Computed locally, so the same package and senders always get the same id, unlike the
			// real server's.
			MessageDigest Digest = MessageDigest.getInstance("SHA-256");
			Digest.update(mContext.getPackageName().getBytes(StandardCharsets.UTF_8));
			Digest.update((byte) 0);
			Digest.update(String.join(",", senderIds).getBytes(StandardCharsets.UTF_8));
			return "APA91b" + Base64.getUrlEncoder().withoutPadding().encodeToString(Digest.digest());
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IOException(e);
		}
	}
}
