// Stand-in for the host app's EIPCClient: calls into modules of the host process, which is not rebuilt.
package eipc;

import android.os.Bundle;

public class EIPCClient {
    /** The last call's action and params, for tests to read in the host's place. */
    public volatile String lastAction;
    public volatile Bundle lastParams;

    /** No host process listens here: the call goes nowhere but is kept as the last one. */
    public void callServer(String module, String action, Bundle params) {
        lastParams = params;
        lastAction = action;
    }
}
