// Stand-in for the Drive v2 model ParentReference: the id of a folder a file is in.
package com.google.api.services.drive.model;

public class ParentReference
{
	private String mId;

	public String getId()
	{
		return mId;
	}

	public ParentReference setId(String Id)
	{
		mId = Id;
		return this;
	}
}
