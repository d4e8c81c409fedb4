// Stand-in for Amazon GameCircle (game server): a player as the service knows them.
package com.amazon.ags.api.profiles;

public class Player
{
	private final String mAlias;

	public Player(String Alias)
	{
		mAlias = Alias;
	}

	public String getAlias()
	{
		return mAlias;
	}

	@Override
	public String toString()
	{
		return mAlias;
	}
}
