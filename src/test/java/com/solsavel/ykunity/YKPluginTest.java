/*
 * Checks YKPlugin's asset and string readers and its notch query, plus YKNotification's local
 * notifications, on the Robolectric application. NotificationMessage schedules an allow-while-idle
 * alarm whose delay and repeat are given in seconds and assigns a notification id. Passing the
 * alarm's saved intent to onReceive posts the notification and schedules the repeat.
 * ClearNotifications removes the alarms and active notifications and resets the id counter.
 */
package com.solsavel.ykunity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.solsavel.ykunity.notification.NotificationIDTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class YKPluginTest
{
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notes = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void assetsAndStrings()
    {
        // trim() drops any trailing newline of the asset; GetData returns the same content as
        // bytes.
        assertEquals("{\"greeting\":\"hello from assets\"}", YKPlugin.GetText(ctx, "config.json").trim());
        assertEquals(YKPlugin.GetText(ctx, "config.json"), new String(YKPlugin.GetData(ctx, "config.json")));
        // A missing asset gives an empty string from GetText but null from GetData.
        assertEquals("", YKPlugin.GetText(ctx, "none.json"));
        assertNull(YKPlugin.GetData(ctx, "none.json"));
        assertEquals("YG", YKPlugin.GetResString(ctx, "yk_sdk"));
        // A string name with no resource gives "NULL".
        assertEquals("NULL", YKPlugin.GetResString(ctx, "no_such_string"));
    }

    @Test
    public void notchOfTheActivityWindow()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(YKPlugin.GetNotchProperty(activity).notch);
        assertFalse(YKPlugin.GetNotchProperty(ctx).notch);
        // Only log lines ending in "e" are kept. The first call, on the activity, logs true and
        // the second, on the application, logs false, even though both report no notch.
        assertEquals("[Get NotchProperty true, Get NotchProperty false]", ShadowLog.getLogsForTag("YKPlugin").stream()
                .map(l -> l.msg).filter(m -> m.endsWith("e")).collect(Collectors.toList()).toString());
    }

    @Test
    public void notificationFiresAndRepeatsInSeconds()
    {
        long now = System.currentTimeMillis();
        // A first delay of 60 and a repeat of 30 give alarms 60 000 ms and then 30 000 ms ahead,
        // checked within 1 s.
        YKNotification.NotificationMessage(ctx, "Title", "Text", 60, 30);
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(60000, alarm.getTriggerAtMs() - now, 1000);
        assertTrue(alarm.isAllowWhileIdle());
        // The first notification takes id 1.
        assertEquals(1, NotificationIDTools.GetCurNotiID(ctx));
        Intent intent = shadowOf(alarm.operation).getSavedIntent();

        new YKNotification().onReceive(ctx, intent);
        Notification note = notes.getActiveNotifications()[0].getNotification();
        assertEquals("Title Text", shadowOf(note).getContentTitle() + " " + shadowOf(note).getContentText());
        assertEquals(30000, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis(), 1000);
        // A negative delay is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> YKNotification.NotificationMessage(ctx, "T", "M", -1, 0));
    }

    @Test
    public void clearNotificationsAndCreateChannel()
    {
        YKNotification.NotificationMessage(ctx, "A", "a", 10, 0);
        YKNotification.NotificationMessage(ctx, "B", "b", 20, 0);
        // Each call with a repeat of 0 leaves its own alarm, so two calls give two alarms.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        new YKNotification().onReceive(ctx, shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());
        YKNotification.ClearNotifications(ctx);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(0, notes.getActiveNotifications().length);
        // After clearing, the current id is 0 and the next generated id is 1 again.
        assertEquals(0, NotificationIDTools.GetCurNotiID(ctx));
        assertEquals(1, NotificationIDTools.GenerateNotiID(ctx));

        YKNotification.CreateChannel(ctx, "news", "News", "The news", NotificationManager.IMPORTANCE_HIGH);
        NotificationChannel channel = notes.getNotificationChannel("news");
        // IMPORTANCE_HIGH is 4.
        assertEquals("News The news 4", channel.getName() + " " + channel.getDescription() + " " + channel.getImportance());
    }
}
