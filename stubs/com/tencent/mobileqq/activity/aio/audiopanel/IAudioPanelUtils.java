// Stand-in for the host app's IAudioPanelUtils: formats a record time for the panels.
package com.tencent.mobileqq.activity.aio.audiopanel;

public interface IAudioPanelUtils {
    String getTimeStrByMillis(double millis);
}
