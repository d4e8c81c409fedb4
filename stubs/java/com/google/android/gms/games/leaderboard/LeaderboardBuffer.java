// Stand-in for Google Play Game Services' LeaderboardBuffer: the leaderboard a score load was
// made on. The project reads nothing from it, so it holds nothing.
package com.google.android.gms.games.leaderboard;

public final class LeaderboardBuffer
{
}
