// Stand-in for Amazon GameCircle (game server): the features a game asks for.
package com.amazon.ags.api;

public enum AmazonGamesFeature
{
	Achievements, Leaderboards
}
