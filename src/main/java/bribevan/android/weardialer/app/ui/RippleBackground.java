/*
 * Draws a touch ripple behind its children. startRippleAnimationAt records the origin and runs a
 * 600 ms decelerating animator whose value, kept in mFraction, triggers a redraw on each frame.
 * dispatchDraw paints the circle only while mAnimator is set, and the end listener clears it so
 * the ripple disappears. Starting a new ripple cancels the running one first, and detaching from
 * the window cancels it too.
 */
package bribevan.android.weardialer.app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

/**
 * Layout that draws a ripple under its children: a filled circle growing from a point until it
 * covers the layout, fading out as it grows.
 */
public class RippleBackground extends RelativeLayout {

    private static final int DURATION = 600;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * White at alpha 0x66, used until setRippleColor is called.
     */
    private int mRippleColor = Color.argb(0x66, 0xFF, 0xFF, 0xFF);
    private ValueAnimator mAnimator;
    private float mFraction;
    /**
     * Any negative coordinate makes dispatchDraw use the centre of the layout on that axis.
     */
    private float mCx = -1, mCy = -1;

    public RippleBackground(Context context) {
        super(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRippleColor(int color) {
        mRippleColor = color;
        invalidate();
    }

    /** Starts a ripple from the centre of the layout. */
    public void startRippleAnimation() {
        startRippleAnimationAt(-1, -1);
    }

    /** Starts a ripple from the point (x, y) in this layout's coordinates; -1 means the centre. */
    public void startRippleAnimationAt(float x, float y) {
        // Cancelling fires the old animator's end listener, which sets mAnimator to null; doing
        // this before the new animator is assigned keeps that listener from clearing the new one.
        stopRippleAnimation();
        mCx = x;
        mCy = y;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // With mAnimator null, dispatchDraw stops painting the circle, and invalidate
                // removes the last frame.
                mAnimator = null;
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopRippleAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    public boolean isRippleAnimationRunning() {
        return mAnimator != null && mAnimator.isRunning();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mAnimator != null) {
            // Example: in a 200 by 100 layout touched at (50, 20), dx = max(50, 150) = 150 and dy
            // = max(20, 80) = 80, so the full radius is sqrt(22500 + 6400) = 170, which reaches
            // the corner (200, 100).
            float cx = mCx < 0 ? getWidth() / 2f : mCx;
            float cy = mCy < 0 ? getHeight() / 2f : mCy;
            // radius that reaches the farthest corner from the start point
            float dx = Math.max(cx, getWidth() - cx);
            float dy = Math.max(cy, getHeight() - cy);
            float radius = (float) Math.sqrt(dx * dx + dy * dy) * mFraction;
            mPaint.setColor(mRippleColor);
            // Scales the colour's own alpha: for 0x66 (102) at fraction 0.5 this gives 51, and it
            // reaches 0 at the end.
            mPaint.setAlpha((int) (Color.alpha(mRippleColor) * (1f - mFraction)));
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
        // The circle is drawn before the children, so they stay on top of it.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator from invalidating a view that is no longer shown.
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }
}
