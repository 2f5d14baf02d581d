// Stand-in for TapTap leaderboard's score collections (TapTap's servers can't be had here).
package com.taptap.sdk.leaderboard.data.request;

public enum LeaderboardCollection {
    PUBLIC
}
