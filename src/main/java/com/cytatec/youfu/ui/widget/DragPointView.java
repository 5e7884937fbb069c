package com.cytatec.youfu.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Red unread badge. Dragging it further than three times its size away and letting go
 * reports {@link OnDragListencer#onDragOut()} (the owner then clears the unread mark); a shorter
 * drag springs back. A tap is an ordinary click.
 */
public class DragPointView extends TextView {

    public interface OnDragListencer {
        void onDragOut();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int touchSlop;
    private OnDragListencer dragListencer;
    private float downX, downY;
    private boolean dragging;

    public DragPointView(Context context) {
        this(context, null);
    }

    public DragPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffff3b30);
        setTextColor(0xffffffff);
        setGravity(Gravity.CENTER);
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragListencer(OnDragListencer dragListencer) {
        this.dragListencer = dragListencer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, r, r, paint);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragListencer == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                if (dragging || Math.hypot(dx, dy) > touchSlop) {
                    if (!dragging) {
                        // The touch is a drag, not a tap: let the TextView drop its pressed state.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    dragging = true;
                    setTranslationX(dx);
                    setTranslationY(dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (dragging) {
                    boolean out = Math.hypot(getTranslationX(), getTranslationY()) > 3 * Math.max(getWidth(), getHeight());
                    setTranslationX(0);
                    setTranslationY(0);
                    dragging = false;
                    if (out && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        dragListencer.onDragOut();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
