// Stand-in for the Facebook SDK 3 FacebookException: the error the SDK hands to callbacks, e.g. a
// failed login or a cancelled dialog.
package com.facebook;

public class FacebookException extends RuntimeException
{
	public FacebookException(String Message)
	{
		super(Message);
	}
}
