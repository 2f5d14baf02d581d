// Stand-in for the TapTap SDK's init callback (a sign-in service, not rebuilt).
package com.taptap.sdk.initializer.api;

public interface TapInitCallback {
    void onInitSuccess();

    void onInitFail(int errorCode, String message);
}
