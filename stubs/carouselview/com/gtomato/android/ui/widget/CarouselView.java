package com.gtomato.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for gtomato's CarouselView (not served): a horizontal RecyclerView whose children the
 * set ViewTransformer shapes by their distance from the centre. Scrolling can snap to a child
 * (align to views) and fling can be turned off; the listener hears when a scroll begins and ends.
 */
public class CarouselView extends RecyclerView {
    private ViewTransformer transformer;
    private OnScrollListener onScrollListener;
    private boolean enableFling = true;
    private LinearSnapHelper snapHelper;
    private int gravity;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (onScrollListener == null) {
                    return;
                }
                if (newState == SCROLL_STATE_DRAGGING) {
                    onScrollListener.onScrollBegin(CarouselView.this);
                } else if (newState == SCROLL_STATE_IDLE) {
                    onScrollListener.onScrollEnd(CarouselView.this);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                transformChildren();
            }
        });
    }

    public void setTransformer(ViewTransformer transformer) {
        this.transformer = transformer;
        transformChildren();
    }

    /** With true, a scroll settles with the nearest child centred. */
    public void setScrollingAlignToViews(boolean alignToViews) {
        if (alignToViews && snapHelper == null) {
            snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(this);
        } else if (!alignToViews && snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
            snapHelper = null;
        }
    }

    public void setEnableFling(boolean enableFling) {
        this.enableFling = enableFling;
    }

    /**
     * Where the row of children starts. The stand-in's linear layout always lays them out from the
     * start edge (Gravity.START), so the value is only kept.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /** The adapter position of the child nearest the centre, or NO_POSITION with no children. */
    public int getCurrentPosition() {
        int center = getWidth() / 2;
        int best = NO_POSITION;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = getChildAdapterPosition(child);
            }
        }
        return best;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return enableFling && super.fling(velocityX, velocityY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        transformChildren();
    }

    private void transformChildren() {
        if (transformer == null || getWidth() == 0) {
            return;
        }
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getWidth() > 0) {
                transformer.transform(child, ((child.getLeft() + child.getRight()) / 2f - center) / child.getWidth());
            }
        }
    }

    /** Shapes a child by its position: 0 is centred, -1/1 one child width to the left/right. */
    public interface ViewTransformer {
        void transform(View view, float position);
    }

    public abstract static class OnScrollListener {
        public void onScrollBegin(CarouselView carouselView) {
        }

        public void onScrollEnd(CarouselView carouselView) {
        }
    }
}
