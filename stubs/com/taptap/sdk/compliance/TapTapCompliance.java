// Stand-in for TapTap compliance (anti-addiction; a sign-in service, not rebuilt): every player it
// is started for may play, reported as code 500.
package com.taptap.sdk.compliance;

import android.app.Activity;

import java.util.Collections;

public class TapTapCompliance {
    /** The code for "the player may enter the game". */
    private static final int LOGIN_SUCCESS = 500;
    private static TapTapComplianceCallback callback;

    public static void registerComplianceCallback(TapTapComplianceCallback complianceCallback) {
        callback = complianceCallback;
    }

    public static void startup(Activity activity, String userIdentifier) {
        if (callback != null) {
            callback.onComplianceResult(LOGIN_SUCCESS, Collections.emptyMap());
        }
    }
}
