// Stand-in for the Drive v2 model About: the signed-in account's details.
package com.google.api.services.drive.model;

public class About
{
	private String mName;

	public About setName(String Name)
	{
		mName = Name;
		return this;
	}

	@Override
	public String toString()
	{
		return "About{name=" + mName + "}";
	}
}
