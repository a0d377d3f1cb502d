package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

/**
 * Shows a notification for the availability results 1, 2, 3 and 9, letting the user resolve the
 * problem.
 */
public final class ErrorResolutionHandler extends LooperHandler {
  public final ApiAvailabilityHelper availability;
  public final Context appContext;

  public ErrorResolutionHandler(ApiAvailabilityHelper helper, Context context) {
    // A Handler needs a Looper, so a thread without one falls back to the main looper.
    super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper(), 0);
    availability = helper;
    // Only the application context is kept, so the handler never holds on to an Activity.
    appContext = context.getApplicationContext();
  }

  @Override
  public final void handleMessage(Message msg) {
    // Only message what == 1 triggers the check, and other messages are ignored.
    if (msg.what != 1) {
      return;
    }
    int apiAvailability = availability.checkAvailability(appContext, ErrorCodeConstants.versionCode);
    int statusCode = ServiceStatusCodes.code;
    if (apiAvailability == 1
        || apiAvailability == 2
        || apiAvailability == 3
        || apiAvailability == 9) {
      PendingIntent errorResolutionPendingIntent;
      ApiAvailabilityHelper gac = availability;
      Context context = appContext;
      Intent resolutionIntent = gac.getResolutionIntent(apiAvailability, context, "n");
      if (resolutionIntent == null) {
        errorResolutionPendingIntent = null;
      } else {
        // 134217728 is PendingIntent.FLAG_UPDATE_CURRENT, so a matching existing intent gets its
        // extras replaced.
        errorResolutionPendingIntent =
            PendingIntent.getActivity(
                context, 0, resolutionIntent, PendingIntentFlags.extraFlags | 134217728);
      }
      // The notification is shown even when no resolution intent exists, with a null
      // PendingIntent.
      gac.showErrorNotification(context, apiAvailability, errorResolutionPendingIntent);
    }
  }
}
