/*
 * Holds a progress value clamped to 0–100. It draws a grey rounded track, an orange fill in
 * proportion to the value, and the percentage in a strip kept free at the right. setProgress
 * redraws through postInvalidate, which queues the redraw on the UI thread whatever thread calls
 * it. The volatile field lets onDraw see the newest value.
 */
package com.cytatec.youfu.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin rounded progress bar with the percentage drawn at its end. setProgress may be called
 * from any thread (the download loop calls it from OkHttp's thread).
 */
public class MiNiProgressBar extends View {

    private volatile int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;

    public MiNiProgressBar(Context context) {
        this(context, null);
    }

    public MiNiProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped: 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec. Height asks for 20 dp unless the parent's spec fixes or
        // limits it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (20 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        // The text strip is sized for "100%", not the current text, so the bar keeps the same
        // length as the number grows.
        float textWidth = paint.measureText("100%") + 4 * density;
        float barHeight = 6 * density;
        float top = (getHeight() - barHeight) / 2;
        float right = getWidth() - textWidth;
        paint.setColor(0xffe5e5e5);
        rect.set(0, top, right, top + barHeight);
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, paint);
        paint.setColor(0xffff7000);
        // With right at 200 px and progress 25, the fill ends at 50 px.
        rect.set(0, top, right * progress / 100f, top + barHeight);
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, paint);
        paint.setColor(0xff666666);
        // Subtracting half of descent plus ascent centres the glyphs on the view's middle line.
        canvas.drawText(text, right + 4 * density, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
