// Stand-in for the telemetry runtime's scheduling-settings factory.
package unnamed;

import javax.inject.Provider;

public interface Factory extends Provider {
}
