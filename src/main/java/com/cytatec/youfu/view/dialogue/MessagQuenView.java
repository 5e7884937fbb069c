package com.cytatec.youfu.view.dialogue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Message queue on the home page: each pushed message is a row that slides in at the bottom,
 * pushes the older rows up and leaves by itself after a few seconds. At most MAX_ROWS rows show
 * at a time; a new row beyond that drops the oldest.
 */
public class MessagQuenView extends LinearLayout {

    private static final int MAX_ROWS = 3;
    private static final long SHOW_MILLIS = 4000;

    public MessagQuenView(Context context) {
        this(context, null);
    }

    public MessagQuenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addNewView(final View view) {
        if (getChildCount() >= MAX_ROWS) {
            removeViewAt(0);
        }
        addView(view);
        AnimationSet in = new AnimationSet(true);
        in.addAnimation(new TranslateAnimation(0, 0, 60, 0));
        in.addAnimation(new AlphaAnimation(0f, 1f));
        in.setDuration(300);
        view.startAnimation(in);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                removeView(view);
            }
        }, SHOW_MILLIS);
    }
}
