// Stand-in for the host's colour-note controller service (obtained through QRoute; not rebuilt here).
package com.tencent.mobileqq.colornote.api;

import android.app.Activity;

import com.tencent.mobileqq.colornote.IServiceInfo;
import com.tencent.mobileqq.colornote.OnColorNoteCurdListener;
import com.tencent.mobileqq.colornote.data.ColorNote;
import com.tencent.mobileqq.colornote.swipeback.OnColorNoteAnimFinishListener;
import com.tencent.mobileqq.swipe.OnPageSwipeListener;

public interface IColorNoteController {
    void init(Activity activity, boolean a, boolean b, boolean c, boolean d, int e);

    void setServiceInfo(IServiceInfo info);

    void attachToActivity(Activity activity);

    void setOnColorNoteAnimFinishListener(OnColorNoteAnimFinishListener l);

    void setOnColorNoteCurdListener(OnColorNoteCurdListener l);

    void setOnPageSwipeListener(OnPageSwipeListener l);

    void disablePostTable();

    void enablePostTable();

    boolean isColorNoteExist();

    boolean canAddColorNote();

    void insertColorNote();

    void onCannotAdd();

    void deleteColorNote();

    void updateColorNote(ColorNote note);

    void onResume();

    void onPause();

    void onDestroy();

    void addHistoryNote();

    void exitAnimation();
}
