// Stand-in for the Google Play licensing library's server-managed policy (com.google.android.vending.
// licensing.ServerManagedPolicy): the policy a LicenseChecker consults; it keeps the context and the
// obfuscator it is made with.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy
{
	private final Context mContext;
	private final AESObfuscator mObfuscator;

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator)
	{
		mContext = context;
		mObfuscator = obfuscator;
	}
}
