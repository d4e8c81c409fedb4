// Stand-in for the Drive v2 model FileList: one page of a file listing.
package com.google.api.services.drive.model;

import java.util.List;

public class FileList
{
	private List<File> mItems;
	private String mNextPageToken;

	public List<File> getItems()
	{
		return mItems;
	}

	public FileList setItems(List<File> Items)
	{
		mItems = Items;
		return this;
	}

	/** Token of the next page, null on the last page. */
	public String getNextPageToken()
	{
		return mNextPageToken;
	}

	public FileList setNextPageToken(String Token)
	{
		mNextPageToken = Token;
		return this;
	}
}
