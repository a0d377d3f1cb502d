// Stand-in for the Play services client connection: disconnect keeps the reason.
package unnamed;

public class ClientLogger {
    public String disconnectReason;

    public void disconnect(String reason) {
        disconnectReason = reason;
    }
}
