package com.cytatec.youfu.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cytatec.youfu.module.img_select.adapter.ImageModel;

/**
 * Picture cell with a delete mark. Screens that hold picked pictures implement {@link DeletPic}
 * to drop the picture at a position.
 */
public class DeletPicView extends FrameLayout {

    public interface DeletPic {
        void deletPic(int position, ImageModel imageModel);
    }

    public DeletPicView(Context context) {
        super(context);
    }

    public DeletPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
