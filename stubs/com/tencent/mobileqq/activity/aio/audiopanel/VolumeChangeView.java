// Stand-in for the host app's VolumeChangeView: a row of bars showing the recording volume.
package com.tencent.mobileqq.activity.aio.audiopanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VolumeChangeView extends View {
    private static final int BARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int volume;

    public VolumeChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF12B7F5);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Volume level 0..BARS. */
    public void updateVolume(int level) {
        volume = Math.max(0, Math.min(BARS, level));
        invalidate();
    }

    public void reset() {
        updateVolume(0);
    }

    public void a(int level) {
        updateVolume(level);
    }

    public void a() {
        reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() / (BARS * 2);
        int h = getHeight();
        for (int i = 0; i < volume; i++) {
            int barH = h * (i + 1) / BARS;
            int left = i * 2 * w;
            canvas.drawRect(left, (h - barH) / 2f, left + w, (h + barH) / 2f, paint);
        }
    }
}
