// Stand-in for the Facebook SDK 3 GraphObject: a Graph API object backed by its JSON.
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject
{
	private final JSONObject Json;

	public GraphObject(JSONObject InJson)
	{
		Json = InJson;
	}

	public JSONObject getInnerJSONObject()
	{
		return Json;
	}
}
