package unnamed;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;

import java.io.IOException;

public final class ValueEncoderContext implements ValueEncoder {

  /** The delegate context to which all encoding methods will delegate into. */
  public final ObjectEncoder delegate;

  /** Whether the value has been encoded yet, to prevent multiple values in a value context. */
  public boolean valueSet = false;

  /** Passed on to the delegate together with each encoded value. */
  public boolean nested = false;

  /** Current field description, passed on to the delegate. */
  public FieldDescriptor fieldDescriptor;

  public ValueEncoderContext(ObjectEncoder delegate) {
    this.delegate = delegate;
  }

  /**
   * A context holds exactly one value; a second add of either type throws EncodingException.
   */
  @Override
  public ValueEncoder add(String value) throws IOException {
    if (valueSet) {
      throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }
    // Set before delegating, so even if the delegate throws, no second value can be added.
    valueSet = true;
    delegate.add(fieldDescriptor, value, nested);
    return this;
  }

  @Override
  public ValueEncoder add(boolean value) throws IOException {
    if (valueSet) {
      throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }
    valueSet = true;
    // Booleans reach the delegate as the int 1 or 0.
    delegate.add(fieldDescriptor, value ? 1 : 0, nested);
    return this;
  }
}
