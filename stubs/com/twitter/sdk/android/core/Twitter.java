// Stand-in for Twitter Kit's Twitter: starting the kit lets TwitterCore be used.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    public static void initialize(Context context) {
        TwitterCore.initialized = true;
    }
}
