// Stand-in for the Facebook SDK 3 GraphUser: a Graph API user ("id", "name").
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject
{
	public GraphUser(JSONObject InJson)
	{
		super(InJson);
	}

	public String getId()
	{
		return getInnerJSONObject().optString("id", null);
	}

	public String getName()
	{
		return getInnerJSONObject().optString("name", null);
	}
}
