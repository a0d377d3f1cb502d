// Stand-in for the Play services API client.
package unnamed;

public class ApiClient {
    public ClientLogger clientLogger;
    public boolean connected;

    public void handleConnected() {
        connected = true;
    }
}
