// Stand-in for the host app's DeleteAccountManager: recognises the stand-in numbers the host gives deleted accounts.
package com.tencent.qidian.account;

public class DeleteAccountManager {
    /** Account deletion is not rebuilt, so no number is a fake one. */
    public static boolean isFakeUin(long uin) {
        return false;
    }
}
