// Stand-in for the TapTap SDK's options (a sign-in service, not rebuilt): the stand-in SDK has no
// server to send them to, so they are not kept.
package com.taptap.sdk.core;

public class TapTapSdkOptions {
    public TapTapSdkOptions(String clientId, String clientToken, int region) {
    }

    public void setScreenOrientation(int screenOrientation) {
    }
}
