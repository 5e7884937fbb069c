/*
 * Estimates the soft keyboard height on every measure pass and reports it to an optional listener.
 * The estimate is the screen height minus the visible frame's top offset minus the height the
 * parent offers, and more than 128 pixels counts as shown.
 */
package com.cytatec.youfu.module.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TestSoftKeyboard extends LinearLayout{
	
	/**
	 * Null means the layout is measured without reporting anything.
	 */
	private TestSoftKeyboardListener mListener;
    public TestSoftKeyboard(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public TestSoftKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestSoftKeyboard(Context context) {
        super(context);
    }
	
    public void setListener(TestSoftKeyboardListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       // The parent's offered height; it shrinks when the window resizes for the keyboard.
       int proposedheight =  MeasureSpec.getSize(heightMeasureSpec);
       Rect rect = new Rect();
       // The view's context must be an Activity, or this cast throws ClassCastException.
       Activity activity = (Activity) getContext();
       activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
       int statusBarHeight = rect.top;
       int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
       // Example: screen 1920, top offset 72, offered 1100 gives 748, which is above 128, so the
       // keyboard counts as shown with height 748.
       int softHeight = screenHeight - statusBarHeight - proposedheight;
       if(mListener != null) {
           // Measure can run several times per layout, so the listener may get the same values
           // again and again.
           mListener.onSoftKeyboardShown(softHeight > 128, softHeight);
       }
       super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface TestSoftKeyboardListener {
        void onSoftKeyboardShown(boolean isShowing, int keyboardHeight);
    }
	
}
