/*
 * Drives the cloud save calls that the game's scripts make through AppActivity and checks the
 * exact line of script each one sends back. The in-process TapTap cloud save stub posts every
 * answer to the main looper, and Launcher.lastScriptLine idles that looper before reading the log,
 * so each assertion can read its result right after the call. Every result line has the shape
 * built by result: the action, a success flag, then data and message as JSON-quoted strings.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taptap.sdk.review.TapTapReview;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Each test leaves the cloud store empty, as it found it. */
@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest {
    /**
     * Launching first makes the launched activity AppActivity's instance, as LaunchTest checks,
     * before any bridge call is made.
     */
    @Before
    public void launch() {
        Launcher.launch();
    }

    @Test
    public void upsertDownloadInfoAndDeleteKeepOneArchive() throws Exception {
        AppActivity.tapTapCloudSaveGetInfo();
        // With nothing stored, info still succeeds, reporting exists false, updatedAt 0 and an
        // empty name.
        assertEquals(result("info", true, "{\"exists\":false,\"updatedAt\":0,\"name\":\"\"}", ""), Launcher.lastScriptLine());

        // Read before the upload so the archive's updatedAt can be bounded below by the clock.
        long before = System.currentTimeMillis();
        AppActivity.tapTapCloudSaveUpsert("{\"level\":3}");
        assertEquals(result("upload", true, "", ""), Launcher.lastScriptLine());

        AppActivity.tapTapCloudSaveGetInfo();
        String info = Launcher.lastScriptLine();
        assertTrue(info, info.startsWith("window.onTapTapCloudSaveResult && window.onTapTapCloudSaveResult(\"info\", true, "));
        // Launcher.arguments parses the call's argument list as a JSON array, so index 0 is the
        // action, 1 the flag and 2 the info payload, itself a JSON string.
        JSONObject data = new JSONObject(Launcher.arguments(info).getString(2));
        assertTrue(data.getBoolean("exists"));
        assertEquals("wanjian_roleData", data.getString("name"));
        assertTrue(data.getLong("updatedAt") >= before);

        AppActivity.tapTapCloudSaveDownload();
        assertEquals(result("download", true, "{\"level\":3}", ""), Launcher.lastScriptLine());

        // This upsert must update the stored archive rather than add one: if it added one, the
        // delete below would leave the other behind, and the download would not fail.
        AppActivity.tapTapCloudSaveUpsert("{\"level\":4}");
        assertEquals(result("upload", true, "", ""), Launcher.lastScriptLine());
        AppActivity.tapTapCloudSaveDownload();
        assertEquals(result("download", true, "{\"level\":4}", ""), Launcher.lastScriptLine());

        AppActivity.tapTapCloudSaveDelete();
        assertEquals(result("delete", true, "", ""), Launcher.lastScriptLine());
        AppActivity.tapTapCloudSaveDownload();
        assertEquals(result("download", false, "", "No cloud save found"), Launcher.lastScriptLine());
        // The second delete finds nothing and fails with its own message, distinct from the
        // download's.
        AppActivity.tapTapCloudSaveDelete();
        assertEquals(result("delete", false, "", "No cloud save to delete"), Launcher.lastScriptLine());
    }

    @Test
    public void emptyPayloadIsUploadedButRefusedOnDownload() {
        // An empty payload is stored without complaint; the refusal comes only when it is read
        // back.
        AppActivity.tapTapCloudSaveUpsert("");
        assertEquals(result("upload", true, "", ""), Launcher.lastScriptLine());
        AppActivity.tapTapCloudSaveDownload();
        assertEquals(result("download", false, "", "Cloud save content is empty"), Launcher.lastScriptLine());
        AppActivity.tapTapCloudSaveDelete();
        assertEquals(result("delete", true, "", ""), Launcher.lastScriptLine());
    }

    @Test
    public void requestErrorReachesTheScriptWithItsCode() {
        AppActivity.tapTapCloudSaveUpsert("{}");
        // Reading the lines idles the looper, so the upload's answer is delivered before the next
        // two calls.
        Launcher.scriptLines();

        // The delete lands between the download's list and its data request.
        AppActivity.tapTapCloudSaveDelete();
        // The stub's getArchiveData answers error 404 for a uuid it no longer holds, and the
        // assertion below expects that code in the download's message.
        AppActivity.tapTapCloudSaveDownload();

        List<String> lines = Launcher.scriptLines();
        // The delete's line is second to last because the failed download answers after it.
        assertEquals(result("delete", true, "", ""), lines.get(lines.size() - 2));
        assertTrue(Launcher.lastScriptLine(), Launcher.lastScriptLine().contains("(\"download\", false, \"\", \"Download cloud save failed (404): "));
    }

    @Test
    public void reviewOpensTheStoreReview() {
        AppActivity.openTapTapReview();
        // Opening the review is seen only as exactly one log entry under TapTapReview.TAG.
        assertEquals(1, ShadowLog.getLogsForTag(TapTapReview.TAG).size());
    }

    /**
     * JSONObject.quote adds the quotes and escapes, so result("download", true, "{\"level\":3}",
     * "") ends in ("download", true, "{\"level\":3}", "").
     */
    private static String result(String action, boolean success, String data, String message) {
        return "window.onTapTapCloudSaveResult && window.onTapTapCloudSaveResult(" + JSONObject.quote(action) + ", "
            + success + ", " + JSONObject.quote(data) + ", " + JSONObject.quote(message) + ")";
    }
}
