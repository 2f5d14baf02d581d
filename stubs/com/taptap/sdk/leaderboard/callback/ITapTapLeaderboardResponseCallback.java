// Stand-in for TapTap leaderboard's response callback (TapTap's servers can't be had here).
package com.taptap.sdk.leaderboard.callback;

public interface ITapTapLeaderboardResponseCallback<T> {
    void onSuccess(T response);

    void onFailure(int code, String message);
}
