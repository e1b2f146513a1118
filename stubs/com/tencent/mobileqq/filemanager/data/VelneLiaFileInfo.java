// Stand-in for the host app's VelneLiaFileInfo: the host's favourite-file record a viewer adapter may hold.
package com.tencent.mobileqq.filemanager.data;

public class VelneLiaFileInfo {
}
