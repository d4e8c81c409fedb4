// Stand-in for the Google HTTP client's byte array upload content (ByteArrayContent).
package com.google.api.client.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ByteArrayContent
{
	private final byte[] mData;

	public ByteArrayContent(String Type, byte[] Data)
	{
		// The type argument is dropped in this stub, unlike the library, which keeps it as the
		// content type.
		mData = Data;
	}

	public InputStream getInputStream()
	{
		return new ByteArrayInputStream(mData);
	}
}
