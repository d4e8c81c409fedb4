// Stand-in for the Google Play licensing library's policy interface
// (com.google.android.vending.licensing.Policy): holds the server's NOT_LICENSED answer code.
package com.google.android.vending.licensing;

public interface Policy
{
	/** The licence server's answer for a user who has not bought the app. */
	int NOT_LICENSED = 0x0231;
}
