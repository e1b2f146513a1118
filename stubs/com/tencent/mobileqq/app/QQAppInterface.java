// Stand-in for the host app's QQAppInterface: the main process's runtime; it never runs in the plug-in process.
package com.tencent.mobileqq.app;

import com.tencent.common.app.AppInterface;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.persistence.EntityManagerFactory;

public abstract class QQAppInterface extends AppInterface {
    public QQAppInterface(BaseApplicationImpl application, String processName) {
        super(application, processName);
    }

    public abstract EntityManagerFactory getEntityManagerFactory();

    /** Video calls are not rebuilt. */
    public boolean isVideoChatting() {
        return false;
    }

    /** Where the host keeps a contact's head image. */
    public static String getBuddyFaceFilePath(String uin) {
        return AppConstants.SDCARD_PATH + "head/" + uin + ".png";
    }

    public static String getBuddyFaceFilePathJpg(String uin) {
        return AppConstants.SDCARD_PATH + "head/" + uin + ".jpg";
    }
}
