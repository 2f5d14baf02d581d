/*
 * Sends result codes straight to the callback AppActivity registered with the leaderboard service,
 * and checks that only 500102 asks the script to log in.
 */
package com.taptap.sdk.leaderboard.androidx;

import static org.junit.Assert.assertEquals;

import com.cocos.game.AppActivity;
import com.cocos.game.Launcher;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Codes that only the leaderboard service sends, through the callback AppActivity registered. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardNeedLoginTest {
    @Test
    public void loginRequiredCodeAsksTheScriptToLogIn() {
        Launcher.launch();
        AppActivity.tapTapLeaderboardLoadSelf("", "");
        // Idling here delivers the load-self answer before any code is sent.
        Launcher.scriptLines();

        TapTapLeaderboard.leaderboardCallback.onLeaderboardResult(500101, "other");
        TapTapLeaderboard.leaderboardCallback.onLeaderboardResult(500102, "login required");

        List<String> lines = Launcher.scriptLines();
        assertEquals("window.onTapTapLeaderboardNeedLogin && window.onTapTapLeaderboardNeedLogin()", lines.get(lines.size() - 1));
        // Two lines in all, the load-self answer and the login request, so code 500101 sent
        // nothing.
        assertEquals(2, lines.size());
    }
}
