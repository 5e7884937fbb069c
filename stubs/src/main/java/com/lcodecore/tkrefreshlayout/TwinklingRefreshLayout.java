// Stand-in for TwinklingRefreshLayout: a FrameLayout around one scrolling child; pulling down when the child is at
// its top calls the listener's onRefresh, pulling up when it is at its end calls onLoadMore (as do startRefresh and
// startLoadMore); finishRefreshing/finishLoadmore end them. No header or footer animation.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    public static class OnRefreshListener {
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        }

        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        }
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void startRefresh() {
        if (!refreshing && !loadingMore && listener != null) {
            refreshing = true;
            listener.onRefresh(this);
        }
    }

    public void startLoadMore() {
        if (!refreshing && !loadingMore && listener != null) {
            loadingMore = true;
            listener.onLoadMore(this);
        }
    }

    public void finishRefreshing() {
        refreshing = false;
    }

    public void finishLoadmore() {
        loadingMore = false;
    }

    /** Watches the touches passing to the child; a pull of a fifth of this view's height (at least 60 dp) triggers. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float pull = ev.getY() - downY;
            float threshold = Math.max(getHeight() / 5f, 60 * getResources().getDisplayMetrics().density);
            View child = getChildCount() > 0 ? getChildAt(0) : null;
            if (pull > threshold && (child == null || !child.canScrollVertically(-1))) {
                startRefresh();
            } else if (-pull > threshold && (child == null || !child.canScrollVertically(1))) {
                startLoadMore();
            }
        }
        // Keeps the gesture even when no child takes the touch, so the pull is seen to its end.
        return super.dispatchTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
