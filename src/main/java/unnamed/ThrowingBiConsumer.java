package unnamed;

import java.io.IOException;

/**
 * A two-argument callback that may throw IOException, which the caller has to handle.
 */
public interface ThrowingBiConsumer {
  void accept(Object arg1, Object arg2) throws IOException;
}
