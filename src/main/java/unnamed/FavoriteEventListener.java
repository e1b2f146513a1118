/*
 * Callback contract for favorite events, delivered as varargs or as a Message.
 */
package unnamed;

import android.os.Message;

public interface FavoriteEventListener {
    @Deprecated
    void onEventArgs(int i, Object... objArr);

    void onMessage(int i, Message message);
}
