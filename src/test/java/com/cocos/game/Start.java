package com.cocos.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): launches the app from its launcher entry in Robolectric, then makes the
 * calls the game's scripts make once the player accepts the privacy policy. What the scripts
 * receive shows in the output, under the tag CocosJsBridge.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        System.out.println("Launched " + Launcher.launch().get().getClass().getName()
            + " on channel " + AppActivity.getChannel());
        AppActivity.startPlatformSdkAfterPrivacyConsent();
        Launcher.scriptLines();
        AppActivity.platformLogin();
        Launcher.scriptLines();
    }
}
