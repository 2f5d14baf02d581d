// Stand-in for the Cocos Creator engine's JS-Java bridge (the script engine is not rebuilt): each
// line of script the game's scripts would run is written to the log under its own tag.
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static final String TAG = "CocosJsBridge";

    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
