// Stand-in for the Google API client's Android account credential (GoogleAccountCredential):
// holds the scope asked for and the account picked; the account picker is a screen.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Context;
import android.content.Intent;
import com.google.api.client.http.HttpRequestInitializer;

public class GoogleAccountCredential implements HttpRequestInitializer
{
	private final String mScope;
	private String mAccountName;

	private GoogleAccountCredential(String Scope)
	{
		mScope = Scope;
	}

	public static GoogleAccountCredential usingOAuth2(Context Context, String Scope)
	{
		return new GoogleAccountCredential("oauth2:" + Scope);
	}

	public String getScope()
	{
		return mScope;
	}

	/** The account picker screen; its result carries AccountManager.KEY_ACCOUNT_NAME. */
	public Intent newChooseAccountIntent()
	{
		return new Intent("com.google.android.gms.common.account.CHOOSE_ACCOUNT")
			.putExtra("allowableAccountTypes", new String[] { "com.google" });
	}

	/**
	 * This stub keeps any name, while the real credential keeps null for an account not on the
	 * device.
	 */
	public GoogleAccountCredential setSelectedAccountName(String AccountName)
	{
		mAccountName = AccountName;
		return this;
	}

	public String getSelectedAccountName()
	{
		return mAccountName;
	}
}
