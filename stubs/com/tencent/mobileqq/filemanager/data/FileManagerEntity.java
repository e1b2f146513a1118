// Stand-in for the host app's FileManagerEntity: the host's record of one transferred file.
package com.tencent.mobileqq.filemanager.data;

public class FileManagerEntity {
    /** True when this side sent the file. */
    public boolean bSend;
}
