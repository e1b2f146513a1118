// Stand-in for the host app's IFileBrowserService: the host file browser's settings.
package com.tencent.mobileqq.filebrowser;

public interface IFileBrowserService {
    void setCheckShowTbsReaderBar(boolean show);
}
