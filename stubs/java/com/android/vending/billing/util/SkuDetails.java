// Stand-in for the Google Play billing helper's SkuDetails: one product of the store's catalogue.
package com.android.vending.billing.util;

public class SkuDetails
{
	private final String mTitle;
	private final String mDescription;
	private final String mPrice;

	SkuDetails(String title, String description, String price)
	{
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
