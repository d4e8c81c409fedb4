// Stand-in for Amazon GameCircle (game server): the answer to a request: its error and the
// user data handed in with the request.
package com.amazon.ags.api;

public class RequestResponse
{
	private final ErrorCode mError;
	private final Object[] mUserData;

	public RequestResponse(ErrorCode Error, Object[] UserData)
	{
		mError = Error;
		mUserData = UserData;
	}

	public ErrorCode getError()
	{
		return mError;
	}

	public Object[] getUserData()
	{
		return mUserData;
	}
}
