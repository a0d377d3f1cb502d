// Stand-in for the Play services object wrapper: a binder that carries a local object.
package unnamed;

import android.os.Binder;

public final class ByteArrayHolder extends Binder {
    public final Object value;

    public ByteArrayHolder(Object value) {
        this.value = value;
    }

    public static Object unwrap(ByteArrayHolder holder) {
        return holder.value;
    }
}
