// Stands in for the Wearable UI library's WatchViewStub (android.support.wearable.view): a frame
// that inflates its rect or round layout (attrs rectLayout / roundLayout) once attached to the
// window, then tells its OnLayoutInflatedListener.
package android.support.wearable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.wearable.R;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }

    private final int mRectLayout;
    private final int mRoundLayout;
    private OnLayoutInflatedListener mListener;
    private boolean mInflated;

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WatchViewStub);
        mRectLayout = a.getResourceId(R.styleable.WatchViewStub_rectLayout, 0);
        mRoundLayout = a.getResourceId(R.styleable.WatchViewStub_roundLayout, 0);
        a.recycle();
    }

    /** A listener set after the layout is already in place hears about it at once. */
    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        mListener = listener;
        if (mInflated && listener != null) listener.onLayoutInflated(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mInflated) return;
        mInflated = true;
        boolean round = getResources().getConfiguration().isScreenRound();
        LayoutInflater.from(getContext()).inflate(round ? mRoundLayout : mRectLayout, this, true);
        if (mListener != null) mListener.onLayoutInflated(this);
    }
}
