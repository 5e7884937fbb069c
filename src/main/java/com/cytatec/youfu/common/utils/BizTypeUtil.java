/*
 * All three public entry points draw through badge. It paints a new 40 dp bitmap, round or a
 * rounded square, and centres the text from label on it. The map marker wraps that same bitmap for
 * the map SDK. Nothing is cached: every call draws again.
 */
package com.cytatec.youfu.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.cytatec.youfu.module.entry.IndexOrder;

/**
 * Business-type icons: a dark badge with the type's first character (新项目 01, 二次入户 02,
 * 抄表 03, see IndexNet) or, for other types, its number.
 */
public class BizTypeUtil {

    /**
     * Index 0 is empty so that a type number indexes its name directly; 0 falls through to its
     * number.
     */
    private static final String[] NAMES = {"", "新项目", "二次入户", "抄表"};

    /** Round badge, for the public order lists. */
    public static void bizTypeBlack(ImageView view, Object bizType) {
        view.setImageBitmap(badge(view.getContext(), String.valueOf(bizType), false));
    }

    /** Rounded-square badge, for the engineer's own order lists. */
    public static void bizTypeBlackOrder(ImageView view, Object bizType) {
        view.setImageBitmap(badge(view.getContext(), String.valueOf(bizType), true));
    }

    /** Map marker for the order at index in the list. */
    public static BitmapDescriptor getBitmapDescriptor(Context context, IndexOrder order, int index) {
        String bizType = String.valueOf(order.getElementData().get(index).getBizType());
        return BitmapDescriptorFactory.fromBitmap(badge(context, bizType, false));
    }

    /**
     * "2" gives 二 and " 3 " gives 抄 after trimming. "7", "0" and "-5" give themselves. "abc" gives
     * "a". Null or "null" gives "?".
     */
    static String label(String bizType) {
        String t = bizType == null ? "" : bizType.trim();
        try {
            int n = Integer.parseInt(t);
            if (n > 0 && n < NAMES.length) {
                return NAMES[n].substring(0, 1);
            }
            return String.valueOf(n);
        } catch (NumberFormatException e) {
            return t.isEmpty() || t.equals("null") ? "?" : t.substring(0, 1);
        }
    }

    private static Bitmap badge(Context context, String bizType, boolean square) {
        int size = DensityUtil.dip2px(context, 40);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#333333"));
        RectF r = new RectF(0, 0, size, size);
        if (square) {
            canvas.drawRoundRect(r, size / 5f, size / 5f, paint);
        } else {
            canvas.drawOval(r, paint);
        }
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        String text = label(bizType);
        // Texts over two characters, such as "-12" or "100", get a third of the badge size instead
        // of half so they fit.
        paint.setTextSize(text.length() > 2 ? size / 3f : size / 2f);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so subtracting the mean of ascent and descent lowers the baseline
        // until the glyphs sit vertically centred.
        canvas.drawText(text, size / 2f, size / 2f - (fm.ascent + fm.descent) / 2f, paint);
        return bitmap;
    }
}
