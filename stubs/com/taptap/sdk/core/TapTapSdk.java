// Stand-in for the TapTap SDK's entry point (a sign-in service, not rebuilt): init succeeds and
// tells each added callback.
package com.taptap.sdk.core;

import android.app.Activity;

import com.taptap.sdk.compliance.option.TapTapComplianceOptions;
import com.taptap.sdk.initializer.api.TapInitCallback;

import java.util.ArrayList;
import java.util.List;

public class TapTapSdk {
    private static final List<TapInitCallback> initCallbacks = new ArrayList<>();

    public static void addInitCallback(TapInitCallback callback) {
        initCallbacks.add(callback);
    }

    public static void init(Activity activity, TapTapSdkOptions options, TapTapComplianceOptions complianceOptions) {
        for (TapInitCallback callback : new ArrayList<>(initCallbacks)) {
            callback.onInitSuccess();
        }
    }
}
