// Stand-in for the host app's IAudioPanelPresenterCreater: makes the theme presenter of an indicator view.
package com.tencent.mobileqq.activity.aio.audiopanel;

public interface IAudioPanelPresenterCreater {
    Object createThemeViewPresenter(MoveDistIndicateView view);
}
