/*
 * Hands out increasing notification ids from a counter kept in the app's private
 * SharedPreferences.
 */
package com.solsavel.ykunity.notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ids of the scheduled notifications: 1, 2, ... kept in SharedPreferences; 0 means none yet.
 */
public class NotificationIDTools
{
    private static final String PREFS = "YKNotification";
    private static final String KEY = "cur_noti_id";

    public static int GenerateNotiID(Context context)
    {
        // Reads, then writes, so from a fresh or cleared store the first id is 0 + 1 = 1; apply
        // updates the in-memory value at once, so a following call already sees it.
        int id = GetCurNotiID(context) + 1;
        prefs(context).edit().putInt(KEY, id).apply();
        return id;
    }

    public static int GetCurNotiID(Context context)
    {
        return prefs(context).getInt(KEY, 0);
    }

    public static void ClearNotiID(Context context)
    {
        // With the key removed, GetCurNotiID falls back to 0, so numbering restarts at 1.
        prefs(context).edit().remove(KEY).apply();
    }

    private static SharedPreferences prefs(Context context)
    {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
