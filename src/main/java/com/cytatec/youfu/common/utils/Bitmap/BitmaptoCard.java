package com.cytatec.youfu.common.utils.Bitmap;

import android.graphics.Bitmap;

/**
 * Prepares a photo of a card or credential for upload.
 */
public class BitmaptoCard {

    /**
     * A copy of the photo in RGB_565: photos have no transparency, and this halves the memory.
     * Returns null for a null photo.
     */
    public static Bitmap readBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return bitmap.copy(Bitmap.Config.RGB_565, false);
    }

    /**
     * Scales the photo down so that its longer side is at most maxSize, keeping its proportions.
     * A smaller photo is returned as it is; a null photo gives null.
     */
    public static Bitmap convertToThumb(Bitmap bitmap, int maxSize) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int longer = Math.max(w, h);
        if (longer <= maxSize) {
            return bitmap;
        }
        float scale = maxSize / (float) longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }
}
