// Stand-in for a signed-in TapTap account (a sign-in service, not rebuilt).
package com.taptap.sdk.login;

public class TapTapAccount {
    private final String unionId;
    private final String openId;

    public TapTapAccount(String unionId, String openId) {
        this.unionId = unionId;
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getOpenId() {
        return openId;
    }
}
