// Stand-in for one ranked TapTap leaderboard score (TapTap's servers can't be had here).
package com.taptap.sdk.leaderboard.data.response.common;

public class Score {
    private final Long rank;
    private final Long score;
    private final User user;

    public Score(long rank, long score, User user) {
        this.rank = rank;
        this.score = score;
        this.user = user;
    }

    public Long getRank() {
        return rank;
    }

    public String getRankDisplay() {
        return String.valueOf(rank);
    }

    public Long getScore() {
        return score;
    }

    public String getScoreDisplay() {
        return String.valueOf(score);
    }

    public User getUser() {
        return user;
    }

    /** The player a score belongs to. */
    public static class User {
        private final String name;
        private final String avatar;
        private final String openid;

        public User(String name, String avatar, String openid) {
            this.name = name;
            this.avatar = avatar;
            this.openid = openid;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getOpenid() {
            return openid;
        }
    }
}
