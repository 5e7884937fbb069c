package com.cytatec.youfu.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads network images into views through Picasso. The resource is shown while loading and when
 * the address is empty or fails.
 */
public class ImageLoader {

    public static void getImageViewLoad(ImageView view, String url, int placeholderRes) {
        load(view, url, placeholderRes, false);
    }

    /** Work-card and credential pictures. */
    public static void getImageViewLoadYF(ImageView view, String url, int placeholderRes) {
        load(view, url, placeholderRes, false);
    }

    /** The engineer's own photo on the work card. */
    public static void getImageViewLoadWork(ImageView view, String url, int placeholderRes) {
        load(view, url, placeholderRes, false);
    }

    /**
     * Uploaded photos (avatar, ID card sides). A new upload can keep its address, so the memory
     * cache is bypassed and the current picture is shown.
     */
    public static void getImageViewLoadjpg(ImageView view, String url, int placeholderRes) {
        load(view, url, placeholderRes, true);
    }

    private static void load(ImageView view, String url, int placeholderRes, boolean fresh) {
        String path = TextUtils.isEmpty(url) ? null : url;
        com.squareup.picasso.RequestCreator rc = Picasso.with(view.getContext()).load(path)
                .placeholder(placeholderRes).error(placeholderRes);
        if (fresh) {
            rc.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        }
        rc.into(view);
    }

    /**
     * Downloads and decodes an image. Blocks: call off the main thread. Null on failure.
     */
    public static Bitmap getBitmapFormUrl(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
