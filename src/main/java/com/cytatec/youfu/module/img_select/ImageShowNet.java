package com.cytatec.youfu.module.img_select;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Preview of an order's service pictures from the server, with the engineer's service note
 * under them. Extras: "selectList" (List of picture addresses), "position" (counted from 1) and
 * "message".
 */
public class ImageShowNet extends ImageShow {

    @Override
    @SuppressWarnings("unchecked")
    protected List<String> pictures(Intent intent) {
        List<String> urls = (List<String>) intent.getSerializableExtra("selectList");
        return urls == null ? new ArrayList<String>() : urls;
    }

    @Override
    protected void addBelow(LinearLayout body) {
        String message = getIntent().getStringExtra("message");
        if (!TextUtils.isEmpty(message)) {
            TextView note = new TextView(this);
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            note.setPadding(pad, pad, pad, pad);
            note.setTextSize(15);
            note.setText(message);
            body.addView(note);
        }
    }
}
