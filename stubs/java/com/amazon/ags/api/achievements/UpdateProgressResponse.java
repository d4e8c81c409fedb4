// Stand-in for Amazon GameCircle (game server): the answer to an achievement progress update.
package com.amazon.ags.api.achievements;

import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.RequestResponse;

public class UpdateProgressResponse extends RequestResponse
{
	public UpdateProgressResponse(ErrorCode Error, Object[] UserData)
	{
		super(Error, UserData);
	}
}
