// Stand-in for the Google Play licensing library's callback (com.google.android.vending.licensing.
// LicenseCheckerCallback): the three answers a licence check can give.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback
{
	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}
