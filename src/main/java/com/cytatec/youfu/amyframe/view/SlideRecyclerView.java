/*
 * onInterceptTouchEvent picks the row under the finger on down and decides on move whether the
 * gesture is a horizontal slide. Once it is, onTouchEvent drives that row's scrollX and settles it
 * on release. The fields downX, downY, lastX, slideRow, menuWidth and sliding carry one gesture
 * between the two methods. openRow outlives gestures so that the next down can close it. Recycled
 * rows are reset to scroll 0, so a reused view never shows half open.
 */
package com.cytatec.youfu.amyframe.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list whose rows slide left to show a menu (the delete button). A row is a horizontal layout
 * whose last child is the menu, placed just past the right edge; a sideways drag scrolls the row
 * by up to the menu's width and, on release, it snaps open or shut. Touching another row closes
 * the open one.
 */
public class SlideRecyclerView extends RecyclerView {

    private final int touchSlop;
    private float downX, downY, lastX;
    private ViewGroup slideRow;
    private ViewGroup openRow;
    private int menuWidth;
    private boolean sliding;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onViewRecycled(ViewHolder holder) {
                holder.itemView.scrollTo(0, 0);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = y;
                sliding = false;
                View child = findChildViewUnder(x, y);
                if (openRow != null && openRow != child) {
                    openRow.scrollTo(0, 0);
                    openRow = null;
                }
                // Only a ViewGroup with two or more children can slide. Its last child's current
                // width is the menu width, so a menu not yet laid out (width 0) blocks sliding for
                // this gesture.
                slideRow = child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 1 ? (ViewGroup) child : null;
                menuWidth = slideRow == null ? 0 : slideRow.getChildAt(slideRow.getChildCount() - 1).getWidth();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - downX), dy = Math.abs(y - downY);
                // A slide starts only when the sideways travel passes the touch slop and exceeds
                // the vertical travel, so vertical scrolling still goes to the list.
                if (slideRow != null && menuWidth > 0 && dx > touchSlop && dx > dy) {
                    sliding = true;
                    lastX = x;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A drag to the left (lastX above the new x) raises scrollX, clamped to
                // 0..menuWidth. With menuWidth 200, scrollX 180 and a 40 px drag left give 200.
                int scroll = slideRow.getScrollX() + (int) (lastX - e.getX());
                slideRow.scrollTo(Math.max(0, Math.min(menuWidth, scroll)), 0);
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps at half the menu: with menuWidth 200, scrollX 101 opens the row and 100
                // closes it.
                boolean open = slideRow.getScrollX() > menuWidth / 2;
                slideRow.scrollTo(open ? menuWidth : 0, 0);
                openRow = open ? slideRow : null;
                sliding = false;
                break;
        }
        return true;
    }
}
