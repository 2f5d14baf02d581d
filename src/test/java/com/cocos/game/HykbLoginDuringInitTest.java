/*
 * Checks that a login made right after the start call, while the stub's init answer is still
 * queued on the main looper, gives one init line and one login line, not a second init.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HykbLoginDuringInitTest {
    @Test
    public void loginWhileInitRunsInitsOnceThenLogsIn() {
        Launcher.launch();

        AppActivity.startPlatformSdkAfterPrivacyConsent();
        AppActivity.platformLogin();

        List<String> lines = Launcher.scriptLines();
        // The message prints all lines, so a duplicate init shows in a failure.
        assertEquals(lines.toString(), 2, lines.size());
        assertTrue(lines.get(0), lines.get(0).endsWith("(\"hykb\", \"init\", true, 0, \"\")"));
        assertTrue(lines.get(1), lines.get(1).contains("(\"hykb\", \"login\", true, 0, \"{\\\"userId\\\":"));
    }
}
