/*
 * Measures bitmaps and shrinks them in two ways. getImage decodes a file at a reduced sample size,
 * using a limit of 1920 on the height of portrait images and 1080 on the width of landscape ones.
 * compressImage re-encodes a bitmap at falling JPEG quality until the data is about 200 KB or
 * less, then decodes those bytes into a new bitmap. getBitmapSize reports a bitmap's memory use
 * through the API the running Android version offers.
 */
package com.cytatec.youfu.amyframe.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ImageUtil {

    /**
     * 获得bitmap的大小，单位字节
     *
     * @param bitmap 位图
     * @return 大小
     */
    public static int getBitmapSize(Bitmap bitmap) {
        // On KitKat and later this is the allocation size, which can exceed the pixel bytes when a
        // bitmap reuses a larger buffer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }


    /**
     * 获取图片
     *
     * @param srcPath 图片路径
     * @return 返回图片
     */
    public static Bitmap getImage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//只读边,不读内容
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight from the file header.
        BitmapFactory.decodeFile(srcPath, options);

        int inSampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        // Example: a 3000x4000 photo is portrait. 4000/1920 is 2.08, truncated to 2, plus 1 gives
        // a sample size of 3. The +1 applies even at exact multiples, so a height of 3840 also
        // gets 3.
        if (height >= width && height > 1920) {
            inSampleSize = (int) (height / (float) 1920) + 1;
        } else if (width > height && width > 1080) {
            inSampleSize = (int) (width / (float) 1080) + 1;
        }
        // 按计算出的采样率缩小解码
        options.inSampleSize = inSampleSize;

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(srcPath, options);
    }


    /**
     * 压缩图片（是指质量，不是指尺寸）
     *
     * @param image 图片
     */
    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first pass is lossless PNG, where 100 is ignored as a quality. Each later pass is
        // JPEG, so the first loop turn changes both format and quality.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);//质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
        int options = 100;
        //循环判断如果压缩后图片是否大于200kb,大于继续压缩
        while (baos.toByteArray().length / 1024 > 200) {
            options -= 15;//每次都减少15

            if (options <= 10) {
                break;
            }
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }


}
