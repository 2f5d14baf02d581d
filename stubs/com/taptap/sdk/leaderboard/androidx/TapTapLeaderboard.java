// Small working replacement for TapTap leaderboard, whose servers can't be had here: it keeps, per
// leaderboard id, each player's best score (higher is better) in the process, and ranks them. The
// player is the signed-in TapTap account, else one local player. Answers arrive later on the main
// looper, as the server's do.
package com.taptap.sdk.leaderboard.androidx;

import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.leaderboard.callback.ITapTapLeaderboardResponseCallback;
import com.taptap.sdk.leaderboard.callback.TapTapLeaderboardCallback;
import com.taptap.sdk.leaderboard.data.request.LeaderboardCollection;
import com.taptap.sdk.leaderboard.data.request.SubmitScoresRequest;
import com.taptap.sdk.leaderboard.data.response.LeaderboardScoresResponse;
import com.taptap.sdk.leaderboard.data.response.SubmitScoresResponse;
import com.taptap.sdk.leaderboard.data.response.UserScoreResponse;
import com.taptap.sdk.leaderboard.data.response.common.Leaderboard;
import com.taptap.sdk.leaderboard.data.response.common.Score;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TapTapLeaderboard {
    private static final String PLAYER_NAME = "Local player";
    private static final String LOCAL_OPENID = UUID.randomUUID().toString();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Board id to each player's (openid's) best score. */
    private static final Map<String, Map<String, Long>> boards = new HashMap<>();
    static TapTapLeaderboardCallback leaderboardCallback;

    public static void registerLeaderboardCallback(TapTapLeaderboardCallback callback) {
        leaderboardCallback = callback;
    }

    public static void submitScores(List<SubmitScoresRequest.ScoreItem> scores, ITapTapLeaderboardResponseCallback<SubmitScoresResponse> callback) {
        final String openid = currentOpenid();
        for (SubmitScoresRequest.ScoreItem item : scores) {
            boards.computeIfAbsent(item.getLeaderboardId(), id -> new HashMap<>())
                .merge(openid, item.getScore(), Math::max);
        }
        mainHandler.post(() -> callback.onSuccess(new SubmitScoresResponse()));
    }

    /** Answers the whole board in one page: no next page, and no periods. */
    public static void loadLeaderboardScores(String leaderboardId, LeaderboardCollection collection, String nextPage, String period, ITapTapLeaderboardResponseCallback<LeaderboardScoresResponse> callback) {
        final Leaderboard board = new Leaderboard(leaderboardId, Collections.emptyList(), null);
        final LeaderboardScoresResponse response = new LeaderboardScoresResponse(board, null, rankedScores(leaderboardId));
        mainHandler.post(() -> callback.onSuccess(response));
    }

    public static void loadCurrentPlayerLeaderboardScore(String leaderboardId, LeaderboardCollection collection, String period, ITapTapLeaderboardResponseCallback<UserScoreResponse> callback) {
        final String openid = currentOpenid();
        Score own = null;
        for (Score score : rankedScores(leaderboardId)) {
            if (openid.equals(score.getUser().getOpenid())) {
                own = score;
            }
        }
        final UserScoreResponse response = new UserScoreResponse(own);
        mainHandler.post(() -> callback.onSuccess(response));
    }

    /** The board's scores, best first, ranked from 1. */
    private static List<Score> rankedScores(String leaderboardId) {
        final List<Map.Entry<String, Long>> entries = new ArrayList<>(boards.getOrDefault(leaderboardId, Collections.emptyMap()).entrySet());
        entries.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        final List<Score> scores = new ArrayList<>();
        for (Map.Entry<String, Long> entry : entries) {
            scores.add(new Score(scores.size() + 1, entry.getValue(), new Score.User(PLAYER_NAME, "", entry.getKey())));
        }
        return scores;
    }

    private static String currentOpenid() {
        final TapTapAccount account = TapTapLogin.getCurrentTapAccount();
        return account == null ? LOCAL_OPENID : account.getOpenId();
    }
}
