// Stand-in for TapTap leaderboard's submit request (TapTap's servers can't be had here).
package com.taptap.sdk.leaderboard.data.request;

public class SubmitScoresRequest {
    /** One score for one leaderboard. */
    public static class ScoreItem {
        private final String leaderboardId;
        private final long score;

        public ScoreItem(String leaderboardId, long score) {
            this.leaderboardId = leaderboardId;
            this.score = score;
        }

        public String getLeaderboardId() {
            return leaderboardId;
        }

        public long getScore() {
            return score;
        }
    }
}
