// Stand-in for the Google Play licensing library's server-managed policy (com.google.android.vending.
// licensing.ServerManagedPolicy): the policy a LicenseChecker is made with. Every licence check is
// refused, so it stores nothing and keeps neither the context nor the obfuscator.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy
{
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator)
	{
	}
}
