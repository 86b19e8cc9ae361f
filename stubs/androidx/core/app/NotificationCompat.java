// Stand-in for androidx.core's NotificationCompat: the Builder setters YKNotification calls, building
// through android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder b;

        public Builder(Context context, String channelId) {
            // Unlike androidx, which keeps each value in its own fields and applies them when
            // build runs, this stub hands every setter straight to a platform
            // Notification.Builder, choosing the channel constructor only on API 26+.
            b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        }

        public Builder setContentTitle(CharSequence title) {
            b.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            b.setContentText(text);
            return this;
        }

        public Builder setSubText(CharSequence text) {
            b.setSubText(text);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            b.setTicker(tickerText);
            return this;
        }

        public Builder setWhen(long when) {
            b.setWhen(when);
            return this;
        }

        public Builder setDefaults(int defaults) {
            b.setDefaults(defaults);
            return this;
        }

        public Builder setSound(Uri sound) {
            b.setSound(sound);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            b.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            b.setContentIntent(intent);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            b.setLargeIcon(icon);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            b.setSmallIcon(icon);
            return this;
        }

        public Builder setChannelId(String channelId) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                b.setChannelId(channelId);
            }
            return this;
        }

        public Builder setColor(int argb) {
            b.setColor(argb);
            return this;
        }

        public Notification build() {
            return b.build();
        }
    }
}
