// Stand-in for TapTap review (the store's review page is not rebuilt): opening it shows in the log.
package com.taptap.sdk.review;

import android.util.Log;

public class TapTapReview {
    public static final String TAG = "TapTapReview";

    public static void openReview() {
        Log.i(TAG, "openReview");
    }
}
