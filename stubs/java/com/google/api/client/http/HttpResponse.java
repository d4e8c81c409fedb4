// Stand-in for the Google HTTP client's response (HttpResponse): the body as a stream, closed by
// disconnect.
package com.google.api.client.http;

import java.io.IOException;
import java.io.InputStream;

public class HttpResponse
{
	private final InputStream mContent;

	HttpResponse(InputStream Content)
	{
		mContent = Content;
	}

	public InputStream getContent() throws IOException
	{
		return mContent;
	}

	/** Closes the body and lets the connection go. */
	public void disconnect() throws IOException
	{
		mContent.close();
	}
}
