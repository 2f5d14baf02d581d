/*
 * Calls the listeners AppActivity registered with the HYKB stub directly, to deliver failure and
 * anti-addiction codes the stub never produces itself, and checks both the auth line each gives
 * and whether the activity finishes. Sitting in the stub's package lets the test reach its
 * package-private listener fields.
 */
package com.m3839.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cocos.game.AppActivity;
import com.cocos.game.Launcher;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Codes that only the HYKB service sends, delivered through the listeners AppActivity gave it. */
@RunWith(RobolectricTestRunner.class)
public class HykbListenerTest {
    private static final String AUTH = "window.onNativePlatformAuthResult && window.onNativePlatformAuthResult(";

    @Test
    public void failedStartDropsTheQueuedLoginAndBlockingCodesFinishTheActivity() {
        Launcher.launch();
        // Logging in before any start makes AppActivity start the SDK, as HykbLoginBeforeStartTest
        // shows, which sets initListener; the failure is then delivered at once, before idling
        // runs the stub's posted success.
        AppActivity.platformLogin();
        HykbLogin.initListener.onFailed(1001, "network");
        List<String> lines = Launcher.scriptLines();
        assertTrue(lines.contains(AUTH + "\"hykb\", \"init\", false, 1001, \"network\")"));
        // No login line at all may appear: the failed start drops the queued login.
        assertFalse(String.join("\n", lines), String.join("\n", lines).contains("\"login\""));

        // For both listeners, codes 2005 and 1102 finish the activity, while 1001 is only
        // reported.
        assertFinishes(true, () -> HykbLogin.userListener.onLoginFailed(2005, "blocked"), "\"login\", false, 2005, \"blocked\")");
        assertFinishes(false, () -> HykbLogin.userListener.onLoginFailed(1001, "cancelled"), "\"login\", false, 1001, \"cancelled\")");
        assertFinishes(true, () -> HykbLogin.antiListener.onAnti(1102, "curfew"), "\"anti\", false, 1102, \"curfew\")");
        assertFinishes(true, () -> HykbLogin.antiListener.onAnti(2005, "blocked"), "\"anti\", false, 2005, \"blocked\")");
        assertFinishes(false, () -> HykbLogin.antiListener.onAnti(1001, "warning"), "\"anti\", false, 1001, \"warning\")");
    }

    private static void assertFinishes(boolean finishes, Runnable delivery, String reported) {
        // Each case launches a fresh activity, so isFinishing reflects only this one delivery.
        Activity activity = Launcher.launch().get();
        delivery.run();
        List<String> lines = Launcher.scriptLines();
        assertEquals(AUTH + "\"hykb\", " + reported, lines.get(lines.size() - 1));
        assertEquals(finishes, activity.isFinishing());
    }
}
