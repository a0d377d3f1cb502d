// Stand-in for the Play services shared connection: one binding that passes its events to its clients.
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.HashSet;

public final class ServiceConnectionState implements ServiceConnection {
    public final ConnectionManager manager;
    public final ConnectionKey key;
    public final HashSet<ServiceConnection> clients = new HashSet<>();
    public boolean bound;
    /** 1 = connected, 2 = unbound or disconnected, 3 = binding. */
    public int status = 2;
    public ComponentName componentName;

    public ServiceConnectionState(ConnectionManager manager, ConnectionKey key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        componentName = name;
        status = 1;
        for (ServiceConnection client : clients) {
            client.onServiceConnected(name, service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        componentName = name;
        status = 2;
        for (ServiceConnection client : clients) {
            client.onServiceDisconnected(name);
        }
    }
}
