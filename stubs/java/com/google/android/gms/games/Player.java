// Stand-in for Google Play Game Services' Player: a player known to the game server.
package com.google.android.gms.games;

public interface Player
{
	String getPlayerId();
}
