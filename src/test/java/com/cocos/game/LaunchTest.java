/*
 * Checks that the manifest's launcher entry opens the activity that AppActivity then holds as its
 * instance, on the hykb channel.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherEntryStartsAppActivityOnTheHykbChannel() {
        // Before any launch, the signature hash is empty.
        assertEquals("", AppActivity.getSignatureSha256());

        Activity activity = Launcher.launch().get();

        assertSame(activity, AppActivity.getInstance());
        assertEquals("hykb", AppActivity.getChannel());
    }
}
