/*
 * Receiver for dispatched commands that gets the command id and its Bundle argument and returns a
 * boolean.
 */
package unnamed;

import android.os.Bundle;

public interface CommandHandler {

	boolean handle(int commandId, Bundle bundle);
}
