// Stand-in for the host app's IQFileFileReaderConfigBean: the file reader config.
package com.tencent.mobileqq.config.business.qfile;

public interface IQFileFileReaderConfigBean {
    boolean getIsShowReaderBar();
}
