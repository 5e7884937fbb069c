package com.cytatec.youfu.amyframe.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Pictures shipped in the app's assets, and saving a picture to the phone's gallery.
 */
public class ImageDownload {

    /** Decodes assets/assetName; null if it is missing. */
    public static Bitmap getImageAssets(Context context, String assetName) {
        try {
            InputStream in = context.getAssets().open(assetName);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Saves the picture as a new PNG in the gallery and tells the user the outcome. */
    public static void onSaveBitmap(Context context, Bitmap bitmap) {
        boolean ok = false;
        if (bitmap != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "youfu_" + System.currentTimeMillis() + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            try {
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                OutputStream out = uri == null ? null : context.getContentResolver().openOutputStream(uri);
                if (out != null) {
                    try {
                        ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        out.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Toast.makeText(context, ok ? "图片已保存到相册" : "图片保存失败", Toast.LENGTH_SHORT).show();
    }
}
