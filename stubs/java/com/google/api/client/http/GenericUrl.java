// Stand-in for the Google HTTP client's URL holder (GenericUrl).
package com.google.api.client.http;

public class GenericUrl
{
	private final String mUrl;

	public GenericUrl(String Url)
	{
		if (Url == null)
		{
			throw new IllegalArgumentException("null URL");
		}
		mUrl = Url;
	}

	public String build()
	{
		return mUrl;
	}

	@Override
	public String toString()
	{
		return mUrl;
	}
}
