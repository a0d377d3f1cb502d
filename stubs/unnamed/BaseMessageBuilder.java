// Stand-in for the protobuf library's message builder: it holds the message it builds on.
package unnamed;

import com.google.android.gms.internal.play_billing.d;

public class BaseMessageBuilder {
    public final d message;

    public BaseMessageBuilder(d message) {
        this.message = message;
    }
}
