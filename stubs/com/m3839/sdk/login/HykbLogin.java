// Stand-in for the HYKB login SDK (a sign-in service, not rebuilt): init succeeds, login signs in
// one local player. Answers arrive later on the main looper, as the SDK's do. The listeners are
// kept; only a test's own call delivers login failures and anti-addiction codes through them.
package com.m3839.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.listener.HykbAntiListener;
import com.m3839.sdk.login.listener.HykbUserListener;
import com.m3839.sdk.login.listener.HykbV2InitListener;

import java.util.UUID;

public class HykbLogin {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    static HykbUserListener userListener;
    static HykbAntiListener antiListener;
    static HykbV2InitListener initListener;
    private static HykbUser user;

    public static void setUserListener(HykbUserListener listener) {
        userListener = listener;
    }

    public static void setAntiListener(HykbAntiListener listener) {
        antiListener = listener;
    }

    public static void init(Activity activity, String gameId, int orientation, HykbV2InitListener listener) {
        initListener = listener;
        mainHandler.post(listener::onSucceed);
    }

    public static HykbUser getUser() {
        return user;
    }

    /** Signs in the local player: a fresh user id and access token for each sign-in. */
    public static void login(Activity activity) {
        user = new HykbUser(UUID.randomUUID().toString(), "Local player", "local", UUID.randomUUID().toString());
        final HykbUser signedIn = user;
        mainHandler.post(() -> userListener.onLoginSucceed(signedIn));
    }

    public static void releaseSDK() {
        user = null;
    }
}
