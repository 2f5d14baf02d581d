// Stand-in for TapTap leaderboard's submit answer (TapTap's servers can't be had here).
package com.taptap.sdk.leaderboard.data.response;

public class SubmitScoresResponse {
}
