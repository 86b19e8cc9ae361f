// Stand-in for the Facebook SDK's AppEventsConstants (the event names used here).
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_NAME_RATED = "fb_mobile_rate";
    public static final String EVENT_NAME_COMPLETED_TUTORIAL = "fb_mobile_tutorial_completion";
    public static final String EVENT_NAME_UNLOCKED_ACHIEVEMENT = "fb_mobile_achievement_unlocked";
}
