// Stand-in for the host app's CompressInfo: the outcome record of one picture compression.
package com.tencent.mobileqq.pic;

public class CompressInfo {
    private boolean syncFailed;

    /** Marks that the written file could not be synced to disk. */
    public void b(boolean failed) {
        this.syncFailed = failed;
    }
}
