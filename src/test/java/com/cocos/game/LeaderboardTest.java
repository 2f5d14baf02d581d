/*
 * Exercises the leaderboard calls through AppActivity and the line each sends to
 * window.onTapTapLeaderboardResult, plus the TapTap sign-in calls that the hykb channel must
 * refuse. Submit payloads are semicolon-separated id:score pieces, and the load calls read back
 * what was stored.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taptap.sdk.login.TapTapLogin;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
    @Before
    public void launch() {
        Launcher.launch();
    }

    @Test
    public void submittedScoresLoadRankedAndAsThePlayersOwn() throws Exception {
        // bad is skipped for lacking a colon, and x:y:5 splits at its last colon into board x:y
        // with score 5; the submit as a whole succeeds.
        AppActivity.tapTapLeaderboardSubmit("a:120;bad;x:y:5");
        assertEquals(result("submit", true, "", ""), Launcher.lastScriptLine());

        // The single score on board a comes back as rank 1 with its display text, on one page with
        // no next page, periods or period token.
        AppActivity.tapTapLeaderboardLoad("a", "", "");
        JSONArray load = Launcher.arguments(Launcher.lastScriptLine());
        assertEquals("load", load.getString(0));
        assertTrue(load.getBoolean(1));
        JSONObject page = new JSONObject(load.getString(2));
        assertEquals("a", page.getString("leaderboardName"));
        assertEquals("", page.getString("nextPage"));
        assertEquals(0, page.getJSONArray("periods").length());
        assertEquals("", page.getString("periodToken"));
        JSONObject top = page.getJSONArray("scores").getJSONObject(0);
        assertEquals(1, top.getLong("rank"));
        assertEquals(120, top.getLong("score"));
        assertEquals("120", top.getString("scoreDisplay"));

        AppActivity.tapTapLeaderboardLoadSelf("a", "");
        // The player's own entry must equal the top entry of the load, compared as JSON text.
        assertEquals(result("loadSelf", true, top.toString(), ""), Launcher.lastScriptLine());

        AppActivity.tapTapLeaderboardLoadSelf("none", "");
        // A board with no score for the player still succeeds, with empty data.
        assertEquals(result("loadSelf", true, "", ""), Launcher.lastScriptLine());
    }

    @Test
    public void submitPayloadSplitsOnTheLastColonAndSkipsBadPieces() throws Exception {
        // m:n:6 goes to board m:n with score 6, while k:many stores nothing because its score
        // isn't a number, as the empty k board below shows.
        AppActivity.tapTapLeaderboardSubmit("m:n:6; :7;k:many;:3");
        assertEquals(result("submit", true, "", ""), Launcher.lastScriptLine());

        // A blank and a null for the last two arguments are accepted just as empty strings are.
        AppActivity.tapTapLeaderboardLoad("m:n", " ", null);
        JSONArray scores = new JSONObject(Launcher.arguments(Launcher.lastScriptLine()).getString(2)).getJSONArray("scores");
        assertEquals(6, scores.getJSONObject(0).getLong("score"));
        AppActivity.tapTapLeaderboardLoad("k", "", "");
        assertEquals(0, new JSONObject(Launcher.arguments(Launcher.lastScriptLine()).getString(2)).getJSONArray("scores").length());

        // When no piece is usable, the submit fails as an empty payload.
        AppActivity.tapTapLeaderboardSubmit("bad");
        assertEquals(result("submit", false, "", "Empty leaderboard submit payload"), Launcher.lastScriptLine());
        // An id made only of spaces counts as empty.
        AppActivity.tapTapLeaderboardLoad(" ", "", "");
        assertEquals(result("load", false, "", "Leaderboard id is empty"), Launcher.lastScriptLine());
    }

    @Test
    public void tapTapSignInStaysOffOnTheHykbChannel() {
        // None of these three calls may sign in to TapTap: the only line is the leaderboard login
        // answering false, and no TapTap account exists afterwards.
        AppActivity.startTapTapSdkAfterPrivacyConsent();
        AppActivity.tapTapLogin();
        AppActivity.tapTapLeaderboardLogin();

        assertEquals(List.of("window.onTapTapLeaderboardLoginResult && window.onTapTapLeaderboardLoginResult(false)"), Launcher.scriptLines());
        assertNull(TapTapLogin.getCurrentTapAccount());
    }

    private static String result(String action, boolean success, String data, String message) {
        return "window.onTapTapLeaderboardResult && window.onTapTapLeaderboardResult(" + JSONObject.quote(action) + ", "
            + success + ", " + JSONObject.quote(data) + ", " + JSONObject.quote(message) + ")";
    }
}
