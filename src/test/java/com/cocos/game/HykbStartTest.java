/*
 * Follows the HYKB channel through start, login, a repeated login and the destruction of the task
 * root activity, checking each auth line that reaches the script. scriptLines returns every line
 * logged since launch, so index 0 is the init, 1 the first login and 2 the repeat.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.m3839.sdk.login.HykbLogin;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HykbStartTest {
    private static final String AUTH = "window.onNativePlatformAuthResult && window.onNativePlatformAuthResult(";

    @Test
    public void startThenLoginReportsThePlayerUntilTheTaskRootIsDestroyed() throws Exception {
        ActivityController<? extends Activity> controller = Launcher.launch();

        AppActivity.startPlatformSdkAfterPrivacyConsent();
        assertEquals(List.of(AUTH + "\"hykb\", \"init\", true, 0, \"\")"), Launcher.scriptLines());

        AppActivity.platformLogin();
        String login = Launcher.scriptLines().get(1);
        assertTrue(login, login.startsWith(AUTH + "\"hykb\", \"login\", true, 0, "));
        // Argument 4 is the user JSON; it must match the stub's current user field by field.
        JSONObject user = new JSONObject(Launcher.arguments(login).getString(4));
        assertEquals(HykbLogin.getUser().getUserId(), user.getString("userId"));
        assertEquals(HykbLogin.getUser().getNick(), user.getString("nick"));
        assertEquals(HykbLogin.getUser().getType(), user.getString("type"));
        assertEquals(HykbLogin.getUser().getAccessToken(), user.getString("accessToken"));

        AppActivity.platformLogin();
        // The stub makes a new user id on every sign-in, so an equal line shows that the already
        // signed-in player was reported again.
        assertEquals(List.of(login), Launcher.scriptLines().subList(2, 3));

        // The stub clears its user only in releaseSDK, so the null proves that destroying the
        // activity released the SDK.
        controller.pause().stop().destroy();
        assertNull(HykbLogin.getUser());

        // After a relaunch the SDK can be started again and answers with a fresh init success.
        Launcher.launch();
        AppActivity.startPlatformSdkAfterPrivacyConsent();
        assertEquals(AUTH + "\"hykb\", \"init\", true, 0, \"\")", Launcher.lastScriptLine());
    }
}
