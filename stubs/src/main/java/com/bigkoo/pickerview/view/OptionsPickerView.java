// Stand-in for Android-PickerView's OptionsPickerView: a dialog built in code with a title, a cancel and a confirm
// button and one NumberPicker per column (the second column follows the first); confirm reports the picked indexes.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private final Integer textColorCenter;
    private final int contentTextSize;
    private List<String> options1 = new ArrayList<>();
    private List<? extends List<String>> options2;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, Integer textColorCenter, int contentTextSize) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.textColorCenter = textColorCenter;
        this.contentTextSize = contentTextSize;
    }

    public void setPicker(List<String> options1Items, List<? extends List<String>> options2Items) {
        this.options1 = options1Items != null ? options1Items : new ArrayList<String>();
        this.options2 = options2Items;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        final Button confirm = new Button(context);
        confirm.setText("确定");
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        final NumberPicker first = newPicker();
        final NumberPicker second = newPicker();
        fill(first, options1);
        wheels.addView(first, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        if (options2 != null) {
            fill(second, column2(0));
            first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fill(second, column2(newVal));
                }
            });
            wheels.addView(second, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(wheels);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null && !options1.isEmpty()) {
                    int o1 = first.getValue();
                    int o2 = options2 != null ? Math.min(second.getValue(), Math.max(column2(o1).size() - 1, 0)) : 0;
                    // The third index is always 0: this stub has only the two-list setPicker,
                    // while Android-PickerView also offers a three-list one.
                    listener.onOptionsSelect(o1, o2, 0, confirm);
                }
            }
        });
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    private List<String> column2(int option1) {
        return options2 != null && option1 < options2.size() && options2.get(option1) != null
                ? options2.get(option1) : Collections.<String>emptyList();
    }

    private NumberPicker newPicker() {
        NumberPicker picker = new NumberPicker(context);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Text size and centre colour reach the wheel only on API 29 and up, where NumberPicker
        // has setTextSize and setTextColor; Android-PickerView's own wheel takes them on every API
        // level.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentTextSize,
                    context.getResources().getDisplayMetrics()));
            if (textColorCenter != null) {
                picker.setTextColor(textColorCenter);
            }
        }
        return picker;
    }

    private static void fill(NumberPicker picker, List<String> items) {
        String[] values = items.isEmpty() ? new String[]{""} : items.toArray(new String[0]);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
    }
}
