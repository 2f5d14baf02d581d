// Stand-in for the HYKB login SDK's init listener (the sign-in service is not rebuilt).
package com.m3839.sdk.login.listener;

public interface HykbV2InitListener {
    void onSucceed();

    void onFailed(int code, String message);
}
