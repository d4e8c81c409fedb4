// Stand-in for the Google Play licensing library's obfuscator (com.google.android.vending.licensing.
// AESObfuscator): what a ServerManagedPolicy is made with. Every licence check is refused, so the
// policy stores no answer to obfuscate and the salt, application id and device id are not kept.
package com.google.android.vending.licensing;

public class AESObfuscator
{
	public AESObfuscator(byte[] salt, String applicationId, String deviceId)
	{
	}
}
