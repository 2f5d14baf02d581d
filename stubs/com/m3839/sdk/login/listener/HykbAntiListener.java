// Stand-in for the HYKB login SDK's anti-addiction listener (the sign-in service is not rebuilt).
package com.m3839.sdk.login.listener;

public interface HykbAntiListener {
    void onAnti(int code, String message);
}
