// Stand-in for the Google HTTP client's request factory (HttpRequestFactory). There is no network:
// the service that hands out a factory overrides fetch to answer from its own memory.
package com.google.api.client.http;

import java.io.IOException;
import java.io.InputStream;

public class HttpRequestFactory
{
	protected HttpRequestFactory()
	{
	}

	public HttpRequest buildGetRequest(GenericUrl Url) throws IOException
	{
		return new HttpRequest(this, Url);
	}

	/** Answers a GET of Url; without a service behind it no host is reachable. */
	protected InputStream fetch(GenericUrl Url) throws IOException
	{
		throw new IOException("Unknown host: " + Url);
	}
}
