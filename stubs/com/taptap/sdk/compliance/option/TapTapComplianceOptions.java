// Stand-in for the TapTap compliance options (a sign-in service, not rebuilt): the stand-in shows
// no compliance UI, so they are not kept.
package com.taptap.sdk.compliance.option;

public class TapTapComplianceOptions {
    public TapTapComplianceOptions(boolean showSwitchAccount, boolean useAgeRange) {
    }
}
