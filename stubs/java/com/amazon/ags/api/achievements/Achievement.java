// Stand-in for Amazon GameCircle (game server): one achievement as the service holds it.
package com.amazon.ags.api.achievements;

import java.util.Date;

public class Achievement
{
	private final String mId;
	private final String mTitle;
	private final String mDescription;
	private final Date mDateUnlocked;
	private final int mPointValue;
	private final boolean mHidden;

	public Achievement(String Id, String Title, String Description, Date DateUnlocked, int PointValue, boolean Hidden)
	{
		mId = Id;
		mTitle = Title;
		mDescription = Description;
		mDateUnlocked = DateUnlocked;
		mPointValue = PointValue;
		mHidden = Hidden;
	}

	public String getId()
	{
		return mId;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public String getDescription()
	{
		return mDescription;
	}

	public Date getDateUnlocked()
	{
		return mDateUnlocked;
	}

	public int getPointValue()
	{
		return mPointValue;
	}

	public boolean isHidden()
	{
		return mHidden;
	}

	public boolean isUnlocked()
	{
		return mDateUnlocked != null;
	}
}
