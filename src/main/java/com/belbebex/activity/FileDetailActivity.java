/*
 * Displays a favorite file and lets another app open it: initUI sets the layout and title, and
 * openFile sends a VIEW intent for the inherited mFilePath.
 */
package com.belbebex.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.transfile.filebrowser.MimeTypesTools;

import java.io.File;

public class FileDetailActivity extends AbsFavoriteFileViewer {
    public static String TAG = "FavoriteFileActivity";

    /**
     * Returns false for any path, without reading it.
     */
    @Override
    protected boolean setFileEntity(String filePath) {
        return false;
    }

    @Override
    protected void initUI() {
        super.setContentView(2130903614);
        super.setTitle(2131427923);
    }

    void openFile() {
        // Acts only when mFilePath is set and a file exists there. The file is sent as a file Uri
        // typed by MimeTypesTools, and if no app handles the intent, the caught exception ends the
        // call with nothing opened.
        if (this.mFilePath != null && FileUtil.fileExists(this.mFilePath)) {
            String mimeType = MimeTypesTools.getMimeType(this, this.mFilePath);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(new File(this.mFilePath)), mimeType);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }
}
