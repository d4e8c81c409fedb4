// Stand-in for the Google Play billing helper's IabResult: a billing response code and its message.
package com.android.vending.billing.util;

public class IabResult
{
	/** BILLING_RESPONSE_RESULT_OK. */
	static final int OK = 0;

	private final int mResponse;
	private final String mMessage;

	IabResult(int response, String message)
	{
		mResponse = response;
		// The real class appends the response's description, not its number.
		mMessage = message + " (response: " + response + ")";
	}

	public boolean isSuccess()
	{
		return mResponse == OK;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	@Override
	public String toString()
	{
		return "IabResult: " + mMessage;
	}
}
