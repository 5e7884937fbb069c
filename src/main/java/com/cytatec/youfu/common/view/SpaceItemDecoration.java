/*
 * Adds spacing to RecyclerView items laid out in two columns, alternating by layout position.
 * Every item gets half the space on its left, right and bottom, with no top offset. Even positions
 * shrink their right side to a quarter of the space and odd positions their left. With space 20,
 * an even item gets left 10, right 5, bottom 10; the neighbouring odd item gets left 5, right 10,
 * leaving a 10 px gap between the pair.
 */
package com.cytatec.youfu.common.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space / 2;
        outRect.right = space / 2;
        outRect.bottom = space / 2;

        if (parent.getChildLayoutPosition(view) % 2 == 0) {
            outRect.right = space / 4;
        }
        if (parent.getChildLayoutPosition(view) % 2 == 1) {
            outRect.left = space / 4;
        }

    }
}
