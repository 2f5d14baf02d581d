// Stand-in for one page of a TapTap leaderboard (TapTap's servers can't be had here).
package com.taptap.sdk.leaderboard.data.response;

import com.taptap.sdk.leaderboard.data.response.common.Leaderboard;
import com.taptap.sdk.leaderboard.data.response.common.Score;

import java.util.List;

public class LeaderboardScoresResponse {
    private final Leaderboard leaderboard;
    private final String nextPage;
    private final List<Score> scores;

    public LeaderboardScoresResponse(Leaderboard leaderboard, String nextPage, List<Score> scores) {
        this.leaderboard = leaderboard;
        this.nextPage = nextPage;
        this.scores = scores;
    }

    public Leaderboard getLeaderboard() {
        return leaderboard;
    }

    public String getNextPage() {
        return nextPage;
    }

    public List<Score> getScores() {
        return scores;
    }
}
