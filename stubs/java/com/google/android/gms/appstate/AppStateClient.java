// Stand-in for Google Play services' AppStateClient (cloud save slots): the project only connects
// and disconnects it. It signs in through the same Play Games account as GamesClient, so it
// connects when a player is signed in and otherwise fails with SIGN_IN_REQUIRED and its screen.
package com.google.android.gms.appstate;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;

public final class AppStateClient implements GooglePlayServicesClient
{
	public static final class Builder
	{
		private final GamesClient.Builder mSignIn;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
		{
			mSignIn = new GamesClient.Builder(context, callbacks, failedListener);
		}

		public Builder setScopes(String... scopes)
		{
			mSignIn.setScopes(scopes);
			return this;
		}

		public AppStateClient create()
		{
			return new AppStateClient(mSignIn.create());
		}
	}

	/** The Play Games connection this client rides on. */
	private final GamesClient mSignIn;

	private AppStateClient(GamesClient SignIn)
	{
		mSignIn = SignIn;
	}

	public void connect()
	{
		mSignIn.connect();
	}

	public void disconnect()
	{
		mSignIn.disconnect();
	}

	public boolean isConnected()
	{
		return mSignIn.isConnected();
	}
}
