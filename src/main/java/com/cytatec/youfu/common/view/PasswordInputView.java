/*
 * Draws one bordered box split into six equal cells, and a filled dot in each cell up to the typed
 * length. The length filter caps input at six characters, and the input type is a numeric
 * password. The hidden cursor and null background leave only the drawn boxes. onDraw does not call
 * the base onDraw, so the digits themselves are never drawn.
 */
package com.cytatec.youfu.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Six-box trading-password field: each box shows a dot once a digit is typed in it. The typed
 * text is read and watched like any EditText.
 */
public class PasswordInputView extends AppCompatEditText {

    private static final int LENGTH = 6;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(d);
        borderPaint.setColor(0xffcccccc);
        dotPaint.setColor(0xff333333);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        setBackgroundDrawable(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke width keeps the whole border line inside the view.
        float half = borderPaint.getStrokeWidth() / 2;
        // For a 300 px width and a 2 px stroke, half is 1 and each cell is 298 / 6 ≈ 49.7 px.
        float cell = (getWidth() - 2 * half) / LENGTH;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRect(rect, borderPaint);
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(half + cell * i, 0, half + cell * i, getHeight(), borderPaint);
        }
        int typed = getText() == null ? 0 : getText().length();
        // The dot radius is an eighth of the smaller of cell width and view height.
        float radius = Math.min(cell, getHeight()) / 8;
        // Dots are counted from the text length, so deleting a digit removes the last dot on the
        // next draw.
        for (int i = 0; i < typed; i++) {
            canvas.drawCircle(half + cell * i + cell / 2, getHeight() / 2f, radius, dotPaint);
        }
    }
}
