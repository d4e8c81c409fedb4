// Stand-in for the Google API client's recoverable authorization failure
// (UserRecoverableAuthIOException): carries the authorization screen Intent.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Intent;
import java.io.IOException;

public class UserRecoverableAuthIOException extends IOException
{
	private final Intent mIntent;

	public UserRecoverableAuthIOException(Intent Intent)
	{
		super("NeedPermission");
		mIntent = Intent;
	}

	public Intent getIntent()
	{
		return new Intent(mIntent);
	}
}
