/*
 * Contract for code that reacts to a remote command id and its parameter bundle, returning whether
 * it handled the command.
 */
package unnamed;

import android.os.Bundle;

public abstract interface RemoteCommandHandler
{
    public abstract boolean handle(int command, Bundle params);
}
