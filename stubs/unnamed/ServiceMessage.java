// Stand-in for the Play services connection result.
package unnamed;

public final class ServiceMessage {
    public final int code;

    public ServiceMessage(int code) {
        this.code = code;
    }
}
