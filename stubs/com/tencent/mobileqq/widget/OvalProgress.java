// Stand-in for the host's round playback progress: an arc drawn over the view.
package com.tencent.mobileqq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class OvalProgress extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private long mProgress;
    private long mTotal;

    public OvalProgress(Context context) {
        this(context, null);
    }

    public OvalProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.rgb(0, 165, 224));
    }

    public void setProgressParams(long progress, long total) {
        mProgress = progress;
        mTotal = total;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTotal > 0) {
            float half = mPaint.getStrokeWidth() / 2;
            mRect.set(half, half, getWidth() - half, getHeight() - half);
            canvas.drawArc(mRect, -90, 360f * Math.min(mProgress, mTotal) / mTotal, false, mPaint);
        }
    }
}
