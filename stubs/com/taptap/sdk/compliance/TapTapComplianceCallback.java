// Stand-in for the TapTap compliance callback (a sign-in service, not rebuilt).
package com.taptap.sdk.compliance;

import java.util.Map;

public interface TapTapComplianceCallback {
    void onComplianceResult(int code, Map<String, ?> extra);
}
