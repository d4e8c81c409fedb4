// Stand-in for Google Play services' GooglePlayServicesClient: the type the Play services clients
// implement, holding the listeners they answer through.
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient
{
	/** Answered on the main thread once a connect succeeds, or when a connection is lost. */
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	/** Answered on the main thread when a connect fails. */
	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}
}
