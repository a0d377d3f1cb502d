// Stand-in for the Play services availability check: the services are missing on this build.
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class ApiAvailabilityHelper {
    /**
     * 0 = available; 1 = missing, which is the answer here.
     */
    public int checkAvailability(Context context, int minVersion) {
        return 1;
    }

    /**
     * Opens the store page of the services, whatever the error.
     */
    public Intent getResolutionIntent(int errorCode, Context context, String tag) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
    }

    public void showErrorNotification(Context context, int errorCode, PendingIntent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("services", "Services", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "services");
        } else {
            builder = new Notification.Builder(context);
        }
        manager.notify(errorCode, builder.setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle("Google Play services error " + errorCode)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build());
    }
}
