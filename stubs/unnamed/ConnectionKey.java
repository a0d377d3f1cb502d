// Stand-in for the Play services key of one service connection.
package unnamed;

public final class ConnectionKey {
    public final String packageName;

    public ConnectionKey(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ConnectionKey && packageName.equals(((ConnectionKey) obj).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }

    @Override
    public String toString() {
        return packageName;
    }
}
