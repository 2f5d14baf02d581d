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
    @Before
    public void launch() {
        Launcher.launch();
    }

    @Test
    public void upsertDownloadInfoAndDeleteKeepOneArchive() throws Exception {
        AppActivity.tapTapCloudSaveGetInfo();
        assertEquals(result("info", true, "{\"exists\":false,\"updatedAt\":0,\"name\":\"\"}", ""), last());

        long before = System.currentTimeMillis();
        AppActivity.tapTapCloudSaveUpsert("{\"level\":3}");
        assertEquals(result("upload", true, "", ""), last());

        AppActivity.tapTapCloudSaveGetInfo();
        String info = last();
        assertTrue(info, info.startsWith("window.onTapTapCloudSaveResult && window.onTapTapCloudSaveResult(\"info\", true, "));
        JSONObject data = new JSONObject(Launcher.arguments(info).getString(2));
        assertTrue(data.getBoolean("exists"));
        assertEquals("wanjian_roleData", data.getString("name"));
        assertTrue(data.getLong("updatedAt") >= before);

        AppActivity.tapTapCloudSaveDownload();
        assertEquals(result("download", true, "{\"level\":3}", ""), last());

        AppActivity.tapTapCloudSaveUpsert("{\"level\":4}");
        assertEquals(result("upload", true, "", ""), last());
        AppActivity.tapTapCloudSaveDownload();
        assertEquals(result("download", true, "{\"level\":4}", ""), last());

        AppActivity.tapTapCloudSaveDelete();
        assertEquals(result("delete", true, "", ""), last());
        AppActivity.tapTapCloudSaveDownload();
        assertEquals(result("download", false, "", "No cloud save found"), last());
        AppActivity.tapTapCloudSaveDelete();
        assertEquals(result("delete", false, "", "No cloud save to delete"), last());
    }

    @Test
    public void emptyPayloadIsUploadedButRefusedOnDownload() {
        AppActivity.tapTapCloudSaveUpsert("");
        assertEquals(result("upload", true, "", ""), last());
        AppActivity.tapTapCloudSaveDownload();
        assertEquals(result("download", false, "", "Cloud save content is empty"), last());
        AppActivity.tapTapCloudSaveDelete();
        assertEquals(result("delete", true, "", ""), last());
    }

    @Test
    public void requestErrorReachesTheScriptWithItsCode() {
        AppActivity.tapTapCloudSaveUpsert("{}");
        Launcher.scriptLines();

        // The delete lands between the download's list and its data request.
        AppActivity.tapTapCloudSaveDelete();
        AppActivity.tapTapCloudSaveDownload();

        List<String> lines = Launcher.scriptLines();
        assertEquals(result("delete", true, "", ""), lines.get(lines.size() - 2));
        assertTrue(last(), last().contains("(\"download\", false, \"\", \"Download cloud save failed (404): "));
    }

    @Test
    public void reviewOpensTheStoreReview() {
        AppActivity.openTapTapReview();
        assertEquals(1, ShadowLog.getLogsForTag(TapTapReview.TAG).size());
    }

    private static String last() {
        List<String> lines = Launcher.scriptLines();
        return lines.get(lines.size() - 1);
    }

    private static String result(String action, boolean success, String data, String message) {
        return "window.onTapTapCloudSaveResult && window.onTapTapCloudSaveResult(" + JSONObject.quote(action) + ", "
            + success + ", " + JSONObject.quote(data) + ", " + JSONObject.quote(message) + ")";
    }
}
