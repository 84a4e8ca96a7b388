// Stands in for the Wearable UI library's WearableListView (android.support.wearable.view): a
// vertical RecyclerView of full-width rows whose taps reach ClickListener.onClick(holder), and a
// tap above the first row reaches onTopEmptyRegionClick().
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class WearableListView extends RecyclerView {

    public interface ClickListener {
        void onClick(ViewHolder v);

        void onTopEmptyRegionClick();
    }

    public static abstract class Adapter extends RecyclerView.Adapter<ViewHolder> {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private ClickListener mClickListener;

    private final View.OnClickListener mItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mClickListener != null) mClickListener.onClick((ViewHolder) getChildViewHolder(v));
        }
    };

    /**
     * This stub has only the XML constructor; the library's class can also be built from a Context
     * alone.
     */
    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rows scroll freely on a plain LinearLayoutManager, whereas the library's list snaps the
        // nearest row to the centre when scrolling stops.
        setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                child.setOnClickListener(mItemClick);
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
    }

    public void setClickListener(ClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        View first = getChildAt(0);
        if (e.getActionMasked() == MotionEvent.ACTION_UP && mClickListener != null
                && getScrollState() == SCROLL_STATE_IDLE && first != null
                && getChildAdapterPosition(first) == 0 && e.getY() < first.getTop()) {
            mClickListener.onTopEmptyRegionClick();
        }
        return super.onTouchEvent(e);
    }
}
