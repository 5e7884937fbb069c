/*
 * Gives ViewPager pages a card shadow that is strongest for the centered page and falls linearly
 * to zero one page width away. The 10dp maximum is converted to pixels once, in the constructor.
 */
package com.cytatec.youfu.module.ui.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.View;

public class ScaleTransformer implements ViewPager.PageTransformer {
    private Context context;
    private float elevation;

    public ScaleTransformer(Context context) {
        this.context = context;
        elevation = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10,
                context.getResources().getDisplayMetrics()
        );
    }

    @Override
    public void transformPage(View page, float position) {
        // Pages more than one width away are left untouched and keep the elevation they were last
        // given.
        if (position < -1 || position > 1) {
        } else {
            // Both branches compute (1 - |position|) times elevation. For example, -0.5 gives half
            // the elevation and 0.25 gives three quarters. Every page must be a CardView, or the
            // cast fails.
            if (position < 0) {
                ((CardView)page).setCardElevation((1 + position) * elevation);
            } else {
                ((CardView)page).setCardElevation((1 - position) * elevation);
            }
        }
    }
}
