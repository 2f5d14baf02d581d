package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cocos.lib.CocosJavascriptJavaBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does, and reads what the game's scripts receive. */
public final class Launcher {
    private Launcher() {
    }

    /** Resolves the manifest's launcher entry and takes it through create, start and resume. */
    public static ActivityController<? extends Activity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what waits on the main looper, then returns every line of script sent so far. */
    public static List<String> scriptLines() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CocosJavascriptJavaBridge.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }

    public static String lastScriptLine() {
        List<String> lines = scriptLines();
        return lines.get(lines.size() - 1);
    }

    /** The arguments of a line of script such as {@code window.f && window.f("a", true)}. */
    public static JSONArray arguments(String line) throws JSONException {
        return new JSONArray("[" + line.substring(line.indexOf('(', line.indexOf("&&")) + 1, line.length() - 1) + "]");
    }
}
