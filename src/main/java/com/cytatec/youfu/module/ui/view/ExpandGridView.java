/*
 * A GridView that measures itself at full content height and drops drag events, so inside a
 * scrolling parent it shows every row and leaves scrolling to the parent.
 */
package com.cytatec.youfu.module.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 解决ScrollView中嵌套GridView显示不全的问题
 */

public class ExpandGridView extends GridView {

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandGridView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec. With AT_MOST, the grid takes
        // as much height as its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }
 	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Drags are consumed without dispatch, so children never see them. Down and up events
		// still pass, so taps keep working.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
	         return true;
	    }
		return super.dispatchTouchEvent(ev);

	}

}
