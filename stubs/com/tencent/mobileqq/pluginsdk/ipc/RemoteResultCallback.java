// Stand-in for the host app's RemoteResultCallback: receives the host process's answer to an async call.
package com.tencent.mobileqq.pluginsdk.ipc;

import android.os.Bundle;

public interface RemoteResultCallback {
    void onCallback(Bundle result);
}
