// Stand-in for the host's microphone image whose fill follows the recording volume: an ImageView level.
package com.tencent.mobileqq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MicroPhoneClipImageView extends ImageView {
    private boolean mRecording;

    public MicroPhoneClipImageView(Context context) {
        super(context);
    }

    public MicroPhoneClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Volume level of the sound wave, 0 when silent. */
    public void setSoundWave(int level) {
        setImageLevel(level);
    }

    public void setRecordState(boolean recording) {
        mRecording = recording;
        setSelected(recording);
    }
}
