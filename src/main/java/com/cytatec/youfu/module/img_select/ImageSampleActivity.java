/*
 * Shows one picture under a title bar, with the whole page built in code rather than from a
 * layout. onCreate makes a FIT_CENTER ImageView, hands it to page() as the body and then calls
 * showImage, the hook a subclass overrides to load the picture from elsewhere. page() is static
 * and package-visible, so ImageShow builds its bar the same way.
 */
package com.cytatec.youfu.module.img_select;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytatec.youfu.amyframe.activity.BaseActivity;

/**
 * Shows a sample picture (how an ID card or certificate photo should look). Extras: "title" and
 * "imageid", the drawable to show.
 */
public class ImageSampleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page(this, getIntent().getStringExtra("title"), image);
        showImage(image);
    }

    protected void showImage(ImageView image) {
        // 0 is never a valid resource id, so it marks a missing extra and leaves the view empty.
        int imageId = getIntent().getIntExtra("imageid", 0);
        if (imageId != 0) {
            image.setImageResource(imageId);
        }
    }

    @Override
    public void handMsg(Message msg) {
    }

    /**
     * Makes the activity's page: a title bar whose back arrow closes it, with body below; returns
     * the title view.
     */
    static TextView page(final BaseActivity activity, String title, View body) {
        // Converts dp to pixels: at density 3.0 the 48 dp bar side becomes 144 px.
        float d = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(activity);
        back.setText("＜");
        back.setTextSize(20);
        back.setGravity(Gravity.CENTER);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finishActivity();
            }
        });
        int side = (int) (48 * d);
        bar.addView(back, new LinearLayout.LayoutParams(side, side));
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTextColor(0xff333333);
        titleView.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 gives the title all the space between the back button and the
        // spacer.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, side, 1));
        // An empty square as wide as the back button, so the title is centred on the screen, not
        // in the leftover space.
        bar.addView(new View(activity), new LinearLayout.LayoutParams(side, side));
        root.addView(bar);
        // Height 0 with weight 1 lets body fill everything below the bar.
        root.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(root);
        return titleView;
    }
}
