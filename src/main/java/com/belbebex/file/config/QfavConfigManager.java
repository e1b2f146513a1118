/*
 * Loads the file-reader configuration for the current account off the calling thread and passes
 * its reader-bar flag to the file browser service. getInstance lazily creates one shared instance.
 * loadConfigAsync queues loadFileReaderConfig on a ThreadManagerV2 worker, and that method stores
 * the fetched config in readerConfig before applying it.
 */
package com.belbebex.file.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belbebex.QfavAppInterface;
import com.tencent.mobileqq.app.ThreadManagerV2;
import com.tencent.mobileqq.config.business.qfile.IQFileFileReaderConfigBean;
import com.tencent.mobileqq.filebrowser.IFileBrowserService;
import com.tencent.mobileqq.filemanager.api.IQFileConfigManager;
import com.tencent.mobileqq.qroute.QRoute;
import com.tencent.qphone.base.util.QLog;

public class QfavConfigManager {

    public static QfavConfigManager instance;
    private IQFileFileReaderConfigBean readerConfig;


    public static QfavConfigManager getInstance() {
        if (instance == null) {
            instance = new QfavConfigManager();
        }
        return instance;
    }

    public void loadConfigAsync(QfavAppInterface qai) {
        ThreadManagerV2.excute(new Runnable() {
            @Override
            public void run() {
                loadFileReaderConfig(qai);
            }
        }, 16, null, false);
    }

    final void loadFileReaderConfig(QfavAppInterface qai) {
        try {
            String key = "file_reader_key";
            // Preferences are kept per account: the file name is file_config_ followed by the
            // current account uin.
            SharedPreferences sp = qai.getApp().getSharedPreferences("file_config_" + qai.getCurrentAccountUin(), Context.MODE_PRIVATE);
            String read_config = sp.getString(key, "{}");
            if (TextUtils.isEmpty(read_config)) {
                QLog.i("QFavConfigManager", 1, "loadFileReaderConfig: load download config. " + read_config);
            }
            // If getFileReaderConfig returns null, the call on the next line throws and the catch
            // below handles it, leaving readerConfig null.
            readerConfig = qai.getRuntimeService(IQFileConfigManager.class,"belbebex").getFileReaderConfig();
            QRoute.api(IFileBrowserService.class).setCheckShowTbsReaderBar(readerConfig.getIsShowReaderBar());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
