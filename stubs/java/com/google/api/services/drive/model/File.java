// Stand-in for the Drive v2 model File: a file's metadata.
package com.google.api.services.drive.model;

import java.util.List;

/**
 * Keeps only seven metadata fields with chained setters, while the library's Drive v2 File has
 * many more, such as sizes and dates.
 */
public class File
{
	private String mId;
	private String mTitle;
	private String mOriginalFilename;
	private String mDescription;
	private String mMimeType;
	private String mDownloadUrl;
	private List<ParentReference> mParents;

	public String getId()
	{
		return mId;
	}

	public File setId(String Id)
	{
		mId = Id;
		return this;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public File setTitle(String Title)
	{
		mTitle = Title;
		return this;
	}

	public String getOriginalFilename()
	{
		return mOriginalFilename;
	}

	public File setOriginalFilename(String Name)
	{
		mOriginalFilename = Name;
		return this;
	}

	public String getDescription()
	{
		return mDescription;
	}

	public File setDescription(String Description)
	{
		mDescription = Description;
		return this;
	}

	public String getMimeType()
	{
		return mMimeType;
	}

	public File setMimeType(String MimeType)
	{
		mMimeType = MimeType;
		return this;
	}

	public String getDownloadUrl()
	{
		return mDownloadUrl;
	}

	public File setDownloadUrl(String Url)
	{
		mDownloadUrl = Url;
		return this;
	}

	public List<ParentReference> getParents()
	{
		return mParents;
	}

	public File setParents(List<ParentReference> Parents)
	{
		mParents = Parents;
		return this;
	}

	@Override
	public String toString()
	{
		return "File{id=" + mId + ", title=" + mTitle + ", originalFilename=" + mOriginalFilename + "}";
	}
}
