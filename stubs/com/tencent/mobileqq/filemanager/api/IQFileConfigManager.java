// Stand-in for the host app's IQFileConfigManager: the runtime service holding the file reader config.
package com.tencent.mobileqq.filemanager.api;

import com.tencent.mobileqq.config.business.qfile.IQFileFileReaderConfigBean;

public interface IQFileConfigManager {
    IQFileFileReaderConfigBean getFileReaderConfig();
}
