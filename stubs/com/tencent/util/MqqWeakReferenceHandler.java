// Stand-in for the host app's MqqWeakReferenceHandler: a main-thread Handler that holds its callback weakly.
package com.tencent.util;

import android.os.Handler;

public class MqqWeakReferenceHandler extends WeakReferenceHandler {
    public MqqWeakReferenceHandler(Handler.Callback callback) {
        super(callback);
    }
}
