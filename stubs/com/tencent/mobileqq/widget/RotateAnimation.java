// Stand-in for the host's flip animation: turns the view half a turn about its vertical axis.
package com.tencent.mobileqq.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotateAnimation extends Animation {
    private final float mCenterX;
    private final float mCenterY;
    private final boolean mReverse;
    private final float mDepth;
    private InterpolatedTimeListener mListener;
    private Camera mCamera;

    public RotateAnimation(float centerX, float centerY, boolean reverse, float depth) {
        mCenterX = centerX;
        mCenterY = centerY;
        mReverse = reverse;
        mDepth = depth;
        setDuration(500);
    }

    public void a(InterpolatedTimeListener l) {
        mListener = l;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float t, Transformation tr) {
        if (mListener != null) {
            mListener.interpolatedTime(t);
        }
        // first half turns the old face away (0..90), second half brings the new one in (-90..0)
        float degrees = t < 0.5f ? 180 * t : 180 * t - 180;
        if (mReverse) {
            degrees = -degrees;
        }
        Matrix m = tr.getMatrix();
        mCamera.save();
        mCamera.translate(0, 0, mDepth * (0.5f - Math.abs(t - 0.5f)) * 0.2f);
        mCamera.rotateY(degrees);
        mCamera.getMatrix(m);
        mCamera.restore();
        m.preTranslate(-mCenterX, -mCenterY);
        m.postTranslate(mCenterX, mCenterY);
    }

    public interface InterpolatedTimeListener {
        void interpolatedTime(float interpolatedTime);
    }
}
