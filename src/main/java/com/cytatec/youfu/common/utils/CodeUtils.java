/*
 * One instance per process keeps the random generator and the last code. Each createBitmap call
 * replaces the code, so getCode must be read after the shown picture is drawn and before another
 * is made. Before the first picture, getCode returns "".
 */
package com.cytatec.youfu.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Image captcha: createBitmap makes a new random code and draws it with noise; getCode gives the
 * code last drawn (the screens compare it case-insensitively).
 */
public class CodeUtils {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static CodeUtils instance;

    private final Random random = new Random();
    private final float density;
    private String code = "";

    private CodeUtils(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static CodeUtils getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context so that the singleton holds no activity.
            instance = new CodeUtils(context.getApplicationContext());
        }
        return instance;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = sb.toString();

        int width = (int) (100 * density);
        int height = (int) (40 * density);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(height * 0.6f);
        paint.setFakeBoldText(true);
        // Characters start at 0.5, 1.5, 2.5 and 3.5 steps of width/5. At 200 px wide that is 20,
        // 60, 100 and 140 px, which leaves room on the right for the last glyph.
        float step = width / (float) (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            paint.setTextSkewX(random.nextFloat() - 0.5f);
            float y = height * 0.65f + (random.nextFloat() - 0.5f) * height * 0.2f;
            canvas.drawText(String.valueOf(code.charAt(i)), step * (i + 0.5f), y, paint);
        }
        paint.setStrokeWidth(density);
        for (int i = 0; i < 3; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }

    private int randomColor() {
        // Each channel stays below 160, so every colour stands out on the light grey (238)
        // background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
