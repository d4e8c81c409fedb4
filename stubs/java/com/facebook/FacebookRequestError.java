// Stand-in for the Facebook SDK 3 FacebookRequestError: marks a Graph API request that failed.
package com.facebook;

public class FacebookRequestError
{
	FacebookRequestError()
	{
	}
}
