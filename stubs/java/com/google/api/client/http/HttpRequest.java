// Stand-in for the Google HTTP client's request (HttpRequest): a GET answered by its factory.
package com.google.api.client.http;

import java.io.IOException;

public class HttpRequest
{
	private final HttpRequestFactory mFactory;
	private final GenericUrl mUrl;

	HttpRequest(HttpRequestFactory Factory, GenericUrl Url)
	{
		mFactory = Factory;
		mUrl = Url;
	}

	public HttpResponse execute() throws IOException
	{
		return new HttpResponse(mFactory.fetch(mUrl));
	}
}
