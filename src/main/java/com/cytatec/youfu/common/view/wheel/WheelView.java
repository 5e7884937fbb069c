/*
 * Draws a vertical picker from a WheelAdapter and turns it by touch. Each touch move adds to a
 * pixel offset. turn() turns each half row passed into a one-step move of currentItem, and every
 * step is reported to each changing listener. onDraw paints the rows around currentItem, shifted
 * by that offset. On release the offset is reset and the item goes to onItemSettled, a hook for
 * subclasses. normalize() keeps indexes in range, wrapping on a cyclic wheel and clamping
 * otherwise.
 */
package com.cytatec.youfu.common.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker wheel: five rows with the current item in the middle. Dragging up or down turns it one
 * item per row height; letting go snaps to the middle item. A cyclic wheel runs round from the
 * last item to the first.
 */
public class WheelView extends View {

    /** The items a wheel shows. */
    public interface WheelAdapter {
        int getItemsCount();

        String getItem(int index);
    }

    /**
     * The view's height is split into this many rows; onDraw paints one more row above and one
     * below.
     */
    private static final int VISIBLE_ITEMS = 5;

    /** Text size in pixels of the middle item; the others are drawn a little smaller. */
    public int TEXT_SIZE;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    /**
     * Pixels the drag has moved since the last step; turn() keeps it between minus and plus half a
     * row.
     */
    private float offset;
    private float lastY;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 18sp in pixels, which follows the user's font scale.
        TEXT_SIZE = (int) (18 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Re-applies the current index so that it fits the new adapter's range.
        setCurrentItem(currentItem);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    /** Shows the item at index without telling the listeners. */
    public void setCurrentItem(int index) {
        int count = count();
        // With no items the index stays 0. Otherwise index -1 on a cyclic wheel of 5 gives 4, and
        // 7 on a non-cyclic one also gives 4.
        currentItem = count == 0 ? 0 : normalize(index, count);
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    /** Called when the user lets go and the wheel has come to rest on item. */
    protected void onItemSettled(int item) {
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int normalize(int index, int count) {
        if (cyclic) {
            // Adding count makes Java's negative remainder positive: -1 with count 5 gives (-1 +
            // 5) % 5 = 4.
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    private float itemHeight() {
        // Before layout the height is 0, so a row of twice the text size is used.
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ITEMS : TEXT_SIZE * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five text sizes wide and ten tall, which is two per row, within the parent's
        // limits.
        setMeasuredDimension(resolveSize(TEXT_SIZE * 5, widthMeasureSpec),
                resolveSize(TEXT_SIZE * 2 * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float ih = itemHeight();
        float center = getHeight() / 2f;
        paint.setColor(0xffdddddd);
        canvas.drawLine(0, center - ih / 2, getWidth(), center - ih / 2, paint);
        canvas.drawLine(0, center + ih / 2, getWidth(), center + ih / 2, paint);
        // i runs from -3 to 3: the five visible rows plus one beyond each edge, so a row sliding
        // in during a drag is already drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (count == 0 || (!cyclic && (index < 0 || index >= count))) {
                continue;
            }
            index = normalize(index, count);
            paint.setColor(i == 0 ? 0xff333333 : 0xff999999);
            paint.setTextSize(i == 0 ? TEXT_SIZE : TEXT_SIZE * 0.85f);
            float y = center + i * ih + offset;
            // Subtracting half of ascent plus descent centres the text vertically on y.
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                turn();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                // A cancelled touch reports the item as a normal release does.
                onItemSettled(currentItem);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Moves the current item while the drag has passed half a row either way. */
    private void turn() {
        float half = itemHeight() / 2;
        int count = count();
        // With rows of 100 pixels, an offset of 130 moves one item back and leaves 30, so dragging
        // down goes to lower indexes.
        while (offset > half) {
            if (!cyclic && currentItem == 0) {
                // A non-cyclic wheel at its first item holds the offset at half a row, so it can't
                // be dragged further.
                offset = half;
                return;
            }
            move(-1, count);
            offset -= 2 * half;
        }
        while (offset < -half) {
            if (!cyclic && currentItem == count - 1) {
                offset = -half;
                return;
            }
            move(1, count);
            offset += 2 * half;
        }
    }

    private void move(int delta, int count) {
        int old = currentItem;
        currentItem = normalize(currentItem + delta, count);
        // Listeners hear each single step, so a drag across three rows gives three calls.
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
    }
}
