// Stand-in for the host app's AudioPanelCallback: the marker the record panels implement.
package com.tencent.mobileqq.activity.aio.audiopanel;

public interface AudioPanelCallback {
}
