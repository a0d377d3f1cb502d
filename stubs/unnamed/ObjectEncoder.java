// Stand-in for the protobuf encoder's field writer.
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;

import java.io.IOException;

public interface ObjectEncoder {
    void add(FieldDescriptor field, Object value, boolean nested) throws IOException;

    void add(FieldDescriptor field, int value, boolean nested) throws IOException;
}
