// Stand-in for Amazon GameCircle (game server): the answer to a score submission.
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.RequestResponse;

public class SubmitScoreResponse extends RequestResponse
{
	public SubmitScoreResponse(ErrorCode Error, Object[] UserData)
	{
		super(Error, UserData);
	}
}
