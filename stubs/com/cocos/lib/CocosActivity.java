// Stand-in for the Cocos Creator engine's CocosActivity (the engine is not rebuilt): a plain
// Activity that loads the game's native library in onCreate, as the engine does.
package com.cocos.lib;

import android.app.Activity;
import android.os.Bundle;

public class CocosActivity extends Activity {
    /** The game's native library: libcocos, built from stubs/jni. */
    private static final String NATIVE_LIBRARY = "cocos";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.loadLibrary(NATIVE_LIBRARY);
    }
}
