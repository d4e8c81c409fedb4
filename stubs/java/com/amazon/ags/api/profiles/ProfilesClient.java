// Stand-in for Amazon GameCircle (game server): profiles; answers with the player a test signed in
// (AmazonGamesClient.SignIn), else an authentication error.
package com.amazon.ags.api.profiles;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.ErrorCode;

public class ProfilesClient
{
	private final AmazonGamesClient mOwner;

	public ProfilesClient(AmazonGamesClient Owner)
	{
		mOwner = Owner;
	}

	public AGResponseHandle<RequestPlayerProfileResponse> getLocalPlayerProfile(Object... UserData)
	{
		String Alias = AmazonGamesClient.SignedIn();
		ErrorCode Error = !mOwner.IsConnected() ? ErrorCode.SERVICE_NOT_READY : Alias == null ? ErrorCode.AUTHENTICATION_ERROR : ErrorCode.NONE;
		Player Local = Error == ErrorCode.NONE ? new Player(Alias) : null;
		return new AGResponseHandle<RequestPlayerProfileResponse>(new RequestPlayerProfileResponse(Error, Local, UserData));
	}
}
