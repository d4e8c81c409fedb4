// Stand-in for Amazon GameCircle (game server): told whether the service came up.
package com.amazon.ags.api;

public interface AmazonGamesCallback
{
	void onServiceReady(AmazonGamesClient Client);

	void onServiceNotReady(AmazonGamesStatus Reason);
}
