package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.concurrent.Executor;

/**
 * Thin wrappers over platform builder and bind calls that only exist on newer API levels, so
 * callers must check the SDK version first.
 */
public abstract class NotificationBuilderHelper {
  public static void disableContextualActions(Notification.Action.Builder builder) {
    builder.setContextual(false);
  }

  public static void clearBubbleMetadata(Notification.Builder builder) {
    builder.setBubbleMetadata(null);
  }

  public static void setAllowGeneratedContextualActions(Notification.Builder builder, boolean allow) {
    builder.setAllowSystemGeneratedContextualActions(allow);
  }

  public static boolean bindServiceWithFlags(Context context, Intent intent, Executor executor, ServiceConnection connection) {
    // The bind flags are fixed here. A false return means the service was not bound.
    return context.bindService(intent, 4225, executor, connection);
  }
}
