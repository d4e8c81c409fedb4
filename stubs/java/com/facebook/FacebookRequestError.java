// Stand-in for the Facebook SDK 3 FacebookRequestError: why a Graph API request failed.
package com.facebook;

public class FacebookRequestError
{
	private final String ErrorMessage;

	FacebookRequestError(String InErrorMessage)
	{
		ErrorMessage = InErrorMessage;
	}

	@Override
	public String toString()
	{
		return "FacebookRequestError: " + ErrorMessage;
	}
}
