package unnamed;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;

/**
 * Message 0 drops a connection that has no clients, unbinding it first if bound. Message 1 reports
 * a disconnect for a connection in status 3.
 */
public final class ConnectionMessageCallback implements Handler.Callback {
  public final ConnectionManager manager;

  public ConnectionMessageCallback(ConnectionManager connectionManager) {
    manager = connectionManager;
  }

  @Override
  public final boolean handleMessage(Message msg) {
    int i = msg.what;
    if (i == 0) {
      // Every read and change of the connection map happens under its own lock.
      synchronized (manager.connections) {
        ConnectionKey key = (ConnectionKey) msg.obj;
        ServiceConnectionState state = (ServiceConnectionState) manager.connections.get(key);
        // A connection that regained clients before this message arrived is left alone.
        if (state != null && state.clients.isEmpty()) {
          if (state.bound) {
            ConnectionKey key2 = state.key;
            // Pending message-1 events for this key are cancelled before unbinding.
            state.manager.handler.removeMessages(1, key2);
            ConnectionManager connectionManager = state.manager;
            connectionManager.connectionTracker.unbindService(connectionManager.context, state);
            state.bound = false;
            state.status = 2;
          }
          manager.connections.remove(key);
        }
      }
      return true;
    } else if (i != 1) {
      // Returning false lets the Handler's own handleMessage deal with other codes.
      return false;
    } else {
      synchronized (manager.connections) {
        ConnectionKey key3 = (ConnectionKey) msg.obj;
        ServiceConnectionState state2 = (ServiceConnectionState) manager.connections.get(key3);
        if (state2 != null && state2.status == 3) {
          String.valueOf(key3);
          new Exception();
          ComponentName componentName = state2.componentName;
          if (componentName == null) {
            key3.getClass();
            componentName = null;
          }
          // If no component name is known, a placeholder in the key's package with class "unknown"
          // is passed on.
          if (componentName == null) {
            String str2 = key3.packageName;
            Graphics.checkNotNull(str2);
            componentName = new ComponentName(str2, "unknown");
          }
          state2.onServiceDisconnected(componentName);
        }
      }
      return true;
    }
  }
}
