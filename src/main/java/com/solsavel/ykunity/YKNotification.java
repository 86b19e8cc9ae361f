/*
 * Schedules local notifications with AlarmManager and posts them when the alarm broadcast reaches
 * this receiver. SendNotification takes a new ID, packs title, message, package, channel and
 * interval into intent extras, and sets an exact alarm. onReceive builds and shows the
 * notification, then re-arms the same intent when interval is positive. ClearNotifications cancels
 * the alarms for IDs 1 to the current ID and removes shown notifications. The static channels set
 * remembers which channel IDs this process has already created.
 */
package com.solsavel.ykunity;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.solsavel.ykunity.notification.NotificationIDTools;

import java.util.HashSet;
import java.util.Set;

public class YKNotification extends BroadcastReceiver
{
    private static String tag = "YKNotification";

    /**
     * Static, so it empties when the process dies. After that, the first send creates the channel
     * again, and NotificationManager does not duplicate an existing ID.
     */
    private static Set<String> channels = new HashSet<>();
    /**
     * Set on every scheduled intent. ClearNotifications rebuilds intents with it, because
     * PendingIntent matching compares action and component but ignores extras.
     */
    private static String ACTION = "NOTIFICATOR_ACTION";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String ticker = intent.getStringExtra("ticker");
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        String bundle = intent.getStringExtra("bundle");
        // 0 when the extra is missing.
        int id = intent.getIntExtra("id", 0);

        String channel = intent.getStringExtra("channel");
        // Same fallback ID that SendNotification always puts in the intent.
        if (channel == null)
            channel = "default";

        // In seconds; 0 means the notification fires once.
        int interval = intent.getIntExtra("interval", 0);



        Log.d(tag, String.format("onReceive: %s | %s | %s | %d", title, message, bundle, id));

        PackageManager packageManager = context.getPackageManager();
        // Launch intent of the package in the bundle extra, so tapping the notification opens that
        // app.
        Intent resultIntent = packageManager.getLaunchIntentForPackage(bundle);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 for every notification, so all of them share one content PendingIntent,
        // updated in place.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,channel);

        // On Android O and above, the channel's settings govern sound, lights and vibration
        // instead of these builder defaults.
        builder.setContentTitle(title)
                .setContentText(message)
                .setSubText("")
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent);



        int resId = 0;
        try{
            // getIdentifier returns 0 when no drawable named noti_icon exists.
            resId = context.getResources().getIdentifier("noti_icon", "drawable", context.getPackageName());
        }catch (Exception e){
            Log.d(tag, "R.drawable.noti_icon Exception: " + e.toString());
        }
        Log.d(tag, "Get ResId By R.drawable.noti_icon" + resId);
        // A found drawable is used for both the large and the small icon. Otherwise the app icon's
        // ID becomes the small icon, and its bitmap the large icon.
        if(resId > 0)
        {
            Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            builder.setLargeIcon(largeIconBitmap);
            Log.d(tag, "setLargeIcon:" + resId);
        }else{
            resId = context.getApplicationInfo().icon;
            Log.d(tag, "ResId = Application Icon:" + resId);

            try{
                // Only works when the app icon is a BitmapDrawable. Other drawables, such as
                // adaptive icons, fail the cast, and the large icon is left unset.
                Bitmap bitmap = ((BitmapDrawable)context.getApplicationInfo().loadIcon(context.getPackageManager())).getBitmap();
                builder.setLargeIcon(bitmap);
            }
            catch (Exception e){
                Log.d(tag, "Application Icon Bitmap Exception: " + e.toString());
            }
        }

        // A small icon is required for the notification to show at all.
        builder.setSmallIcon(resId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // From O on, a notification must name a channel.
            builder.setChannelId(channel);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(Color.rgb(0xff, 0x44, 0x44));
        }

        Notification notification = builder.build();
        // Reusing id replaces any notification already shown with it, so repeat firings replace
        // each other instead of stacking.
        manager.notify(id, notification);

        /* 循环 采用 递归 */
        if(interval > 0)
        {
            // Repeats by scheduling this same intent again. The interval extra is in seconds and
            // is scaled to milliseconds here. Below KitKat nothing is rescheduled here, because
            // setRepeating in SendNotification covers it.
            Log.d(tag, "AlarmManager set again!");

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (VERSION.SDK_INT >= VERSION_CODES.M) {
                // Uses the same request code and intent, so FLAG_UPDATE_CURRENT updates the
                // existing PendingIntent. For example, interval 3600 fires 3,600,000 ms after now.
                // The 1000L keeps the product in long.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval * 1000L, PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            } else if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval * 1000L, PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
    }


    /**
     * Uses only the counter from NotificationIDTools, so it also cancels IDs whose alarms have
     * already fired.
     */
    public static void ClearNotifications(Context context)
    {
        Log.d(tag, "ClearNotifications");
        int curNotiID = NotificationIDTools.GetCurNotiID(context);
        if (curNotiID > 0)
        {
            // For example, a current ID of 3 cancels request codes 1, 2 and 3. Intents without
            // extras still match the scheduled ones.
            for (int i = 1; i <= curNotiID; i++)
            {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(context, YKNotification.class).setAction(ACTION);
                alarmManager.cancel(PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            // The counter is reset only when at least one ID had been issued.
            NotificationIDTools.ClearNotiID(context);
        }
        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs even when no ID was issued, removing every shown notification of this app.
        nManager.cancelAll();
    }

    public static void NotificationMessage(Context context, String title, String message, int delayTime, int interval)
    {
        // Zero is allowed and means fire as soon as possible.
        if(delayTime < 0)
            throw new IllegalArgumentException("The param: pDelaySecond < 0");

        String package_name = context.getApplicationInfo().packageName;

        Log.d(tag, String.format("NotificationMessage %s %s %d %d", title, message, delayTime, interval));
        // Passes this app's own package as bundle, so tapping opens this app.
        SendNotification(context, title, message, delayTime, interval, package_name);
    }


    public static void CreateChannel(Context context, String id, String name, String description, int importance)
    {
        // Below O there are no channels, so this does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        // Recorded even when called directly, so CreateChannelIfNeeded will not create it again in
        // this process.
        channels.add(id);
        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);
        mChannel.setDescription(description);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.GREEN);
        mChannel.enableVibration(true);
        // Waits 1000 ms, then vibrates for 1000 ms.
        mChannel.setVibrationPattern(new long[]{1000, 1000});
        nManager.createNotificationChannel(mChannel);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static void CreateChannelIfNeeded(Context context, String id, String name, String description)
    {
        // Only the first call per ID in a process creates the channel.
        if (channels.contains(id)) return;

        channels.add(id);
        // The caller passes the notification title as name, so the first title sent in each
        // process becomes the channel name. The description is built from the ID, for example
        // "default notifications".
        CreateChannel(context, id, name, id + " notifications", NotificationManager.IMPORTANCE_DEFAULT);
    }


    public static void SendNotification(Context context, String title, String message, int delayTime, int interval, String bundle)
    {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Always the "default" channel, matching the channel extra put on the intent below.
            CreateChannelIfNeeded(context, "default", title, bundle);
        }


        // Seconds to milliseconds: 60 becomes 60000.
        delayTime *= 1000;

        // A fresh ID for each call. It serves as both the notification ID and the alarm request
        // code, so each scheduled notification has its own PendingIntent.
        int id = NotificationIDTools.GenerateNotiID(context);


        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, YKNotification.class);
        intent.setAction(ACTION);
        // The ticker text is the same as the message.
        intent.putExtra("ticker", message);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("id", id);
        intent.putExtra("bundle", bundle);
        intent.putExtra("channel", "default");
        intent.putExtra("interval", interval);

        if (VERSION.SDK_INT >= VERSION_CODES.M) {
            // On M and above, the alarm may fire even in Doze idle.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayTime, PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        } else if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayTime, PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            // Below KitKat the alarm repeats itself, with interval scaled to milliseconds, since
            // onReceive only re-arms on KitKat and above.
            if (interval > 0) {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayTime, interval * 1000, PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayTime, PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
    }

}
