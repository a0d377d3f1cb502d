// Stand-in for the encoder library's context of one encoded value.
package unnamed;

import java.io.IOException;

public interface ValueEncoder {
    ValueEncoder add(String value) throws IOException;

    ValueEncoder add(boolean value) throws IOException;
}
