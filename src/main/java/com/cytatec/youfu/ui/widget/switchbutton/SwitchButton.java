/*
 * A CompoundButton that paints itself as a rounded track with a round thumb at the end matching
 * its state; checking and toggling come from CompoundButton, and this class only sizes and paints.
 */
package com.cytatec.youfu.ui.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * iOS-style on/off switch. A tap toggles it; setChecked and the OnCheckedChangeListener work as
 * on any CompoundButton.
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // The default background is removed so only onDraw paints, and clickable lets a tap reach
        // CompoundButton's toggle.
        setBackgroundDrawable(null);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 48 by 28 dp unless the parent's spec fixes or limits the size.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Repaints so the thumb moves at once when the state is set in code.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track keeps a 1.7 width-to-height ratio and is centred; in a 48 by 28 px view, h is
        // min(28, 30) = 28 and w is 47.6.
        float h = Math.min(getHeight(), getWidth() / 1.6f);
        float w = h * 1.7f;
        float left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        rect.set(left, top, left + w, top + h);
        paint.setColor(isChecked() ? 0xff4cd964 : 0xffdddddd);
        if (!isEnabled()) {
            // Only the track is dimmed, because the setColor for the thumb resets the alpha.
            paint.setAlpha(120);
        }
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        // The thumb is inset 2 dp from the track edge; at h 28 and density 1 its radius is 12.
        float r = h / 2 - 2 * density;
        float cx = isChecked() ? left + w - h / 2 : left + h / 2;
        paint.setColor(0xffffffff);
        canvas.drawCircle(cx, top + h / 2, r, paint);
    }
}
