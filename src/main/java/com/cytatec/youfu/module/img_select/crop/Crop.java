package com.cytatec.youfu.module.img_select.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * Picking a picture and cropping it: pickImage opens the gallery (result REQUEST_PICK, the uri in
 * getData()); new Crop(source).output(uri).outputSize(max).asSquare(x, y).start(activity) opens
 * CropImageActivity (result REQUEST_CROP: RESULT_OK with getOutput, or RESULT_ERROR with
 * getError).
 */
public class Crop {

    public static final int REQUEST_CROP = 6709;
    public static final int REQUEST_PICK = 9162;
    public static final int RESULT_ERROR = 404;

    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";
    static final String EXTRA_MAX_SIZE = "max_size";
    static final String EXTRA_ERROR = "error";

    private final Intent cropIntent = new Intent();

    public Crop(Uri source) {
        cropIntent.setData(source);
    }

    /** Where the cropped JPEG is written. */
    public Crop output(Uri output) {
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return this;
    }

    /** The longest side of the result, in pixels; a larger crop is scaled down. */
    public Crop outputSize(int size) {
        cropIntent.putExtra(EXTRA_MAX_SIZE, size);
        return this;
    }

    /** The crop frame's proportions, width x to height y. */
    public Crop asSquare(int x, int y) {
        cropIntent.putExtra(EXTRA_ASPECT_X, x);
        cropIntent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可选择图片的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
