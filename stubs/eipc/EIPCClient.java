// Stand-in for the host app's EIPCClient: calls into modules of the host process, which is not rebuilt.
package eipc;

import android.os.Bundle;

public class EIPCClient {
    /** No host process listens here: the call goes nowhere. */
    public void callServer(String module, String action, Bundle params) {
    }
}
