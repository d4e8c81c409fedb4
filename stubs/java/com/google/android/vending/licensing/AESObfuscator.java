// Stand-in for the Google Play licensing library's obfuscator (com.google.android.vending.licensing.
// AESObfuscator): keeps the salt, application id and device id it is made with, which tie the
// policy's stored answers to this app on this device.
package com.google.android.vending.licensing;

public class AESObfuscator
{
	private final byte[] mSalt;
	private final String mApplicationId;
	private final String mDeviceId;

	public AESObfuscator(byte[] salt, String applicationId, String deviceId)
	{
		mSalt = salt.clone();
		mApplicationId = applicationId;
		mDeviceId = deviceId;
	}
}
