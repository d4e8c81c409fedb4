// Stand-in for Google Play Game Services' OnSignOutCompleteListener: told when GamesClient.signOut
// has finished.
package com.google.android.gms.games;

public interface OnSignOutCompleteListener
{
	void onSignOutComplete();
}
