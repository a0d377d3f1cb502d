// Stand-in for the Play services holder of a signed-in API client.
package unnamed;

public class ClientHolder {
    public ApiClient client;
}
