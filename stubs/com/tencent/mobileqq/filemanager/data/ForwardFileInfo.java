// Stand-in for the host app's ForwardFileInfo: the file a browser screen would forward.
package com.tencent.mobileqq.filemanager.data;

public class ForwardFileInfo {
}
