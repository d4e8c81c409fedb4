// Stand-in for Amazon in-app purchasing's Item: one product of the store's catalogue.
package com.amazon.inapp.purchasing;

public class Item
{
	private final String mTitle;
	private final String mDescription;
	private final String mPrice;
	final boolean mConsumable;

	Item(boolean consumable, String title, String description, String price)
	{
		mConsumable = consumable;
		mTitle = title;
		mDescription = description;
		mPrice = price;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public String getDescription()
	{
		return mDescription;
	}

	public String getPrice()
	{
		return mPrice;
	}
}
