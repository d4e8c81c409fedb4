// Stand-in for Amazon GameCircle (game server): the answer to a local player profile request.
package com.amazon.ags.api.profiles;

import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.RequestResponse;

public class RequestPlayerProfileResponse extends RequestResponse
{
	private final Player mPlayer;

	public RequestPlayerProfileResponse(ErrorCode Error, Player InPlayer, Object[] UserData)
	{
		super(Error, UserData);
		mPlayer = InPlayer;
	}

	public Player getPlayer()
	{
		return mPlayer;
	}
}
