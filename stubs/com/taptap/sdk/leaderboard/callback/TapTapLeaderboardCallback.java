// Stand-in for TapTap leaderboard's global result callback (TapTap's servers can't be had here).
package com.taptap.sdk.leaderboard.callback;

public interface TapTapLeaderboardCallback {
    void onLeaderboardResult(int code, String message);
}
