// Stand-in for the Play services client settings.
package unnamed;

public final class ClientSetup {
}
