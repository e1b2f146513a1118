/*
 * Plays local audio through a LocalMusicFileView, placed in the content area while the inherited
 * action bar stays below it. The music viewer is built in the constructor. Both create and attach
 * put its viewer into the content container, and adapter, listener and activity pause/resume calls
 * are forwarded to it. update refreshes it only when the view data's updateMusicView flag is set.
 * destroy stops and finishes it before the base teardown.
 */
package com.belbebex.file.view;

import android.app.Activity;
import android.view.View;

import com.tencent.mobileqq.filemanager.fileviewer.FileView.LocalMusicFileView;
import com.tencent.mobileqq.filemanager.fileviewer.IFileViewListener;
import com.tencent.mobileqq.filemanager.fileviewer.IFileViewerAdapter;

/**
 * 本地音频文件查看。
 * 
 */
public class QfavMusicFileView extends QfavSimpleFileView {
    // 音频查看控件
    private LocalMusicFileView mMusicView = null;

    public QfavMusicFileView(Activity activity) {
        super(activity);
        mMusicView = new LocalMusicFileView(activity);
    }

    @Override
    public void create() {
        super.create();
        initMusicView();
    }

    @Override
    public void attach(View container) {
        super.attach(container);
        initMusicView();
    }

    /**
     * 获取内容数据对象
     */
    @Override
    public Object getViewData() {
        // Lazily creates a MusicFileViewData, which also satisfies the base class's cast to
        // SimpleFileViewData in update.
        if (mViewData == null) {
            mViewData = new MusicFileViewData();
        }
        return mViewData;
    }

    private void initMusicView() {
        setContentView(mMusicView.getViewer(mUIContentViewContainer));
    }

    @Override
    public void update() {
        super.update();

        // 通知刷新Music View
        boolean toUpdateMusicView = ((MusicFileViewData) getViewData()).updateMusicView;
        // The flag is not reset here, so each update keeps refreshing the music view until a
        // caller clears it.
        if (toUpdateMusicView) {
            mMusicView.refreshFileView();
        }
    }

    @Override
    public void destroy() {
        mMusicView.b();
        mMusicView.doOnFinish();
        // The viewer is cleared after shutdown, so setAdapter, setListener, stopPlay and the
        // pause/resume forwards must be called before destroy.
        mMusicView = null;
        super.destroy();
    }

    public void setAdapter(IFileViewerAdapter adapter) {
        mMusicView.setAdapter(adapter);
    }

    public void setListener(IFileViewListener listener) {
        mMusicView.setOnFileViewListener(listener);
    }

    public void stopPlay() {
        mMusicView.b();
    }

    public void doOnActivityPause() {
        mMusicView.doOnPause();
    }

    public void doOnActivityResume() {
        mMusicView.doOnResume();
    }

    public class MusicFileViewData extends SimpleFileViewData {
        public boolean updateMusicView = false;
    }
}
