/*
 * Plain mutable holder for one notification's fields, plus a helper that caps text length.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

import java.util.ArrayList;

public final class NotificationData {
    public ArrayList actions;
    public boolean colorized;
    public boolean showWhen;
    public String category;
    public Bundle extras;
    public PendingIntent contentIntent;
    public CharSequence contentText;
    public CharSequence contentTitle;
    public ComponentFactory style;
    public int number;
    public boolean ongoing;
    public ArrayList people;

    /**
     * Returns null unchanged and cuts longer text to its first 5120 characters. A 6000-character
     * string comes back with 5120; a 5120-character one is returned unchanged.
     */
    public static CharSequence limitText(String charSequence) {
        if (charSequence == null) {
            return charSequence;
        }

        if (charSequence.length() > 5120) return charSequence.subSequence(0, 5120);
        return charSequence;
    }
}
