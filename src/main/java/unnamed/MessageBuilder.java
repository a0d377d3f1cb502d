/*
 * Passes the given message straight to BaseMessageBuilder and adds nothing of its own.
 */
package unnamed;

public final class MessageBuilder extends BaseMessageBuilder {
    public MessageBuilder(com.google.android.gms.internal.play_billing.d message) {
        super(message);
    }
}
