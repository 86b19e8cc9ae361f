// Stand-in for Twitter Kit's TwitterSession.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final long userId;
    private final String userName;

    /**
     * The authToken is dropped here, whereas Twitter Kit's session keeps it for getAuthToken.
     */
    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public long getId() {
        return userId;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
