// Stand-in for Amazon GameCircle (game server): which players' scores a read covers.
package com.amazon.ags.constants;

public enum LeaderboardFilter
{
	GLOBAL_ALL_TIME, FRIENDS_ALL_TIME
}
