// Stand-in for TapTap leaderboard's answer with the current player's score (TapTap's servers
// can't be had here).
package com.taptap.sdk.leaderboard.data.response;

import com.taptap.sdk.leaderboard.data.response.common.Score;

public class UserScoreResponse {
    private final Score currentUserScore;

    public UserScoreResponse(Score currentUserScore) {
        this.currentUserScore = currentUserScore;
    }

    public Score getCurrentUserScore() {
        return currentUserScore;
    }
}
