// Stand-in for the Facebook SDK 3 Response: the answer to one Graph API request, either a graph
// object or an error.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response
{
	private final GraphObject Graph;
	private final FacebookRequestError Error;

	Response(GraphObject InGraph, FacebookRequestError InError)
	{
		Graph = InGraph;
		Error = InError;
	}

	public FacebookRequestError getError()
	{
		return Error;
	}

	public GraphObject getGraphObject()
	{
		return Graph;
	}
}
