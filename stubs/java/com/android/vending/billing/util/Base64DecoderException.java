// Stand-in for the Google Play billing sample's Base64DecoderException: thrown for text that is not Base64.
package com.android.vending.billing.util;

public class Base64DecoderException extends Exception
{
	public Base64DecoderException(String s)
	{
		super(s);
	}
}
