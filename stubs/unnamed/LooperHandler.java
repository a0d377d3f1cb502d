// Stand-in for the Play services handler base class.
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class LooperHandler extends Handler {
    /**
     * kind tells the library's handlers apart; nothing reads it.
     */
    public LooperHandler(Looper looper, int kind) {
        super(looper);
    }
}
