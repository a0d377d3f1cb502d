// Stand-in for the Play services sign-in holder that reports a result to its listener.
package unnamed;

public class ServiceHolder {
    public Listener listener;

    public interface Listener {
        void onResult(ServiceMessage message);
    }
}
