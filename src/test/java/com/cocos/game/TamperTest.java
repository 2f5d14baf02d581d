/*
 * Checks the tamper calls' string answers: hydrate, note and clear answer "1", a tick answers "1"
 * or "0", and an argument that doesn't parse gives "". The tick helper fixes every argument except
 * the sixth, the power, so each check varies only that value.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TamperTest {
    @Before
    public void launch() {
        Launcher.launch();
    }

    @Test
    public void tickPassesOnlyOnTheHydratedStateWithTheNotedPower() {
        assertEquals("1", AppActivity.tamperHydrate("100", "50", "60", "10", "3", "2"));
        // Right after hydrating, a tick with power 8 passes; once 7.5 is noted, 7.5 passes and 8
        // fails.
        assertEquals("1", tick("8"));
        assertEquals("1", AppActivity.tamperNote("5", "7.5"));
        assertEquals("1", tick("7.5"));
        assertEquals("0", tick("8"));
        assertEquals("1", AppActivity.tamperClear());
        // After a clear, even the noted power fails.
        assertEquals("0", tick("7.5"));
    }

    @Test
    public void argumentThatDoesNotParseAnswersEmpty() {
        assertEquals("", AppActivity.tamperHydrate("x", "50", "60", "10", "3", "2"));
        assertEquals("", AppActivity.tamperNote("5", "x"));
        // This differs from the tick helper only in its last argument, 1.5 instead of 1, and that
        // alone gives an empty answer.
        assertEquals("", AppActivity.tamperTick("1", "2", "3", "4", "0.5", "7.5", "9.5", "80", "1.5"));
    }

    private static String tick(String power) {
        return AppActivity.tamperTick("1", "2", "3", "4", "0.5", power, "9.5", "80", "1");
    }
}
