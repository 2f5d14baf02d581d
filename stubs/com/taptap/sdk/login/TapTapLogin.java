// Stand-in for TapTap login (a sign-in service, not rebuilt): login signs in one local account,
// which stays the current account from then on.
package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.kit.internal.callback.TapTapCallback;

import java.util.UUID;

public class TapTapLogin {
    private static TapTapAccount currentAccount;

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        if (currentAccount == null) {
            currentAccount = new TapTapAccount(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        }
        callback.onSuccess(currentAccount);
    }

    public static TapTapAccount getCurrentTapAccount() {
        return currentAccount;
    }
}
