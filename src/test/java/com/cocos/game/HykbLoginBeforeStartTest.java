/*
 * Checks that a login asked for before the platform SDK was started yields exactly two lines: an
 * init success, then a login success carrying the user's JSON, both delivered when scriptLines
 * idles the looper.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HykbLoginBeforeStartTest {
    @Test
    public void loginBeforeStartStartsTheSdkThenLogsIn() {
        Launcher.launch();

        AppActivity.platformLogin();

        List<String> lines = Launcher.scriptLines();
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).endsWith("(\"hykb\", \"init\", true, 0, \"\")"));
        assertTrue(lines.get(1), lines.get(1).contains("(\"hykb\", \"login\", true, 0, \"{\\\"userId\\\":"));
    }
}
