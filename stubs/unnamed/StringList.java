// Stand-in for the protobuf library's string list.
package unnamed;

import java.util.List;

public final class StringList {
    public final List items;

    public StringList(List items) {
        this.items = items;
    }
}
