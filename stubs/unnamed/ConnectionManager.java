// Stand-in for the Play services service-connection supervisor: its connections and their handler.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public final class ConnectionManager {
    public final HashMap connections = new HashMap();
    public final Context context;
    public final Handler handler;
    public final ConnectionTracker connectionTracker = new ConnectionTracker();

    public ConnectionManager(Context context, Looper looper) {
        this.context = context;
        this.handler = new Handler(looper, new ConnectionMessageCallback(this));
    }
}
