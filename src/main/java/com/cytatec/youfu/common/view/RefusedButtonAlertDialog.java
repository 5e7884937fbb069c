/*
 * Builds a modal dialog where the user picks any of four fixed refusal reasons and may type a
 * free-text reason, then reports the combined reasons. The constructor only inflates the layout.
 * builder() looks up the views, wires the toggles and the text watcher, and creates the Dialog, so
 * it must run before any setter or show(). The boolean flags hold the selection and are shared by
 * the item toggles, the text watcher and the right button. On a successful confirm,
 * getRefusedData() joins the selections and the result goes to the AdapterCommonListener with
 * position 1.
 */
package com.cytatec.youfu.common.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytatec.youfu.R;
import com.cytatec.youfu.module.base.AdapterCommonListener;

/**
 * 自定义对话框
 */
public class RefusedButtonAlertDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private Display display;
    private TextView txt_title;
    private Button btn_left, btn_right;
    private TextView refused_item_1;
    private TextView refused_item_2;
    private TextView refused_item_3;
    private TextView refused_item_4;
    private EditText refused_content;
    private LinearLayout lLayout_bg;
    private View view;
    private boolean showTitle = true;
    private boolean showleftsBtn = true;
    private boolean showrightBtn = true;
    /**
     * One flag per reason item; onClick flips it together with that item's colours, and
     * getRefusedData() and the right button read it.
     */
    private boolean refused_1 = false;
    private boolean refused_2 = false;
    private boolean refused_3 = false;
    private boolean refused_4 = false;
    /**
     * True while the text box holds at least one character, spaces included; kept current by the
     * watcher set up in builder().
     */
    private boolean bl_content = false;

    /**
     * Receives click(1, reasons) on a successful confirm; it may stay null, and then nothing is
     * reported.
     */
    private AdapterCommonListener<String> listener;

    /**
     * Only inflates the layout and keeps the default display; every view field stays null until
     * builder() runs.
     */
    public RefusedButtonAlertDialog(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.dialog_refused_button, null);

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Binds all view fields and creates the Dialog, returning this for chaining. It also sizes the
     * background to 85% of the display width with wrapped height, e.g. 918 px wide on a 1080 px
     * display.
     */
    public RefusedButtonAlertDialog builder() {
        // 获取Dialog布局
        lLayout_bg = (LinearLayout) view.findViewById(R.id.quchang_lLayout_bg);

        // 获取自定义Dialog布局中的控件
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        // The title starts hidden; setLayout(), called from show(), makes it visible.
        txt_title.setVisibility(View.GONE);

        btn_left = (Button) view.findViewById(R.id.bt_left);
        btn_right = (Button) view.findViewById(R.id.bt_right);
        refused_item_1 = (TextView) view.findViewById(R.id.tv_refused_item_1);
        refused_item_2 = (TextView) view.findViewById(R.id.tv_refused_item_2);
        refused_item_3 = (TextView) view.findViewById(R.id.tv_refused_item_3);
        refused_item_4 = (TextView) view.findViewById(R.id.tv_refused_item_4);
        refused_content = (EditText) view.findViewById(R.id.et_refused_content);

        // All four items share this class's onClick, which tells them apart by view id.
        refused_item_1.setOnClickListener(this);
        refused_item_2.setOnClickListener(this);
        refused_item_3.setOnClickListener(this);
        refused_item_4.setOnClickListener(this);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // Only afterTextChanged does work, keeping bl_content in step with whether the box is
        // empty.
        refused_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 1) {
                    bl_content = true;
                } else {
                    bl_content = false;
                }
            }
        });

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * An empty string falls back to a default title text; any other value is shown as given.
     */
    public RefusedButtonAlertDialog setTitle(String title) {
        showTitle = true;
        if ("".equals(title)) {
            txt_title.setText("提示");
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    /**
     * Each selected item adds its fixed text after a newline, in item order, so a non-empty result
     * always starts with a newline. For example, items 1 and 3 plus typed "busy" give "\n" +
     * item-1 text + "\n" + item-3 text + "\nbusy". With nothing selected the result is "".
     */
    public String getRefusedData() {
        String refusedString = "";
        if (refused_1) {
            refusedString += "" + "\n安装时间冲突";
        }
        if (refused_2) {
            refusedString += "\n位置太远";
        }
        if (refused_3) {
            refusedString += "\n价格不合理";
        }
        if (refused_4) {
            refusedString += "\n技能不符合";
        }
        // bl_content counts spaces but the appended text is trimmed, so a box holding only spaces
        // adds just "\n".
        if (bl_content) {
            refusedString += "\n" + refused_content.getText().toString().trim();
        }
        return refusedString;
    }

    public RefusedButtonAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * An empty label gets the default text and colour; any other label is used and also turns the
     * text red (0xffFF0000).
     */
    public RefusedButtonAlertDialog setRightButton(String text,
                                                   final View.OnClickListener listener) {
        showrightBtn = true;
        if ("".equals(text)) {
            btn_right.setText("确定");
        } else {
            btn_right.setText(text);
            btn_right.setTextColor(0xffFF0000);
        }
        // Replaces any earlier handler on the right button.
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm proceeds only if at least one reason flag is set. With no item chosen
                // and an empty box, a toast is shown and the dialog stays open. Otherwise the
                // reasons go to the field listener first, then the passed listener runs, then the
                // dialog closes.
                if (refused_1 || refused_2 || refused_3 || refused_4 || bl_content) {
                    excuterQXRItem(1, getRefusedData());
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, "请填选拒单原因。", Toast.LENGTH_LONG).show();
                }
            }
        });
        return this;
    }

    /**
     * An empty label gets the default text. The handler calls the passed listener without a null
     * check before dismissing, so a non-null listener is needed.
     */
    public RefusedButtonAlertDialog setLeftButton(String text,
                                                  final View.OnClickListener listener) {
        showrightBtn = true;
        if ("".equals(text)) {
            btn_left.setText("取消");
        } else {
            btn_left.setText(text);
        }
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    // 设置确定,取消按钮是否可见
    private void setLayout() {
        if (!showTitle) {
            txt_title.setText("拒单原因");
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }
        // Only when both button flags are false: the right button becomes the sole button, with
        // default text, a single-button background and a handler that only dismisses.
        if (!showleftsBtn && !showrightBtn) {
            btn_right.setText("确定");
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // With both buttons shown, the left button gets its paired background.
        if (showleftsBtn && showrightBtn) {
            btn_left.setVisibility(View.VISIBLE);
            btn_left.setBackgroundResource(R.drawable.alertdialog_right_selector);
        }
    }

    /**
     * setLayout() runs first so visibility and backgrounds are in place before the dialog appears.
     */
    public void show() {
        setLayout();
        dialog.show();
    }

    /**
     * Each click on a reason item flips exactly one flag. Selecting gives white text and the f70
     * background; deselecting restores 0xff111111 text and the f4 background. Any other id is
     * ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_refused_item_1:
                if (refused_1) {
                    refused_1 = false;
                    refused_item_1.setTextColor(0xff111111);
                    refused_item_1.setBackground(context.getResources().getDrawable(R.drawable.shape_both_f4_f4_10));
                } else {
                    refused_1 = true;
                    refused_item_1.setTextColor(0xffffffff);
                    refused_item_1.setBackground(context.getResources().getDrawable(R.drawable.shape_both_f70_f70_10));
                }
                break;
            case R.id.tv_refused_item_2:
                if (refused_2) {
                    refused_2 = false;
                    refused_item_2.setTextColor(0xff111111);
                    refused_item_2.setBackground(context.getResources().getDrawable(R.drawable.shape_both_f4_f4_10));
                } else {
                    refused_2 = true;
                    refused_item_2.setTextColor(0xffffffff);
                    refused_item_2.setBackground(context.getResources().getDrawable(R.drawable.shape_both_f70_f70_10));
                }
                break;
            case R.id.tv_refused_item_3:
                if (refused_3) {
                    refused_3 = false;
                    refused_item_3.setTextColor(0xff111111);
                    refused_item_3.setBackground(context.getResources().getDrawable(R.drawable.shape_both_f4_f4_10));
                } else {
                    refused_3 = true;
                    refused_item_3.setTextColor(0xffffffff);
                    refused_item_3.setBackground(context.getResources().getDrawable(R.drawable.shape_both_f70_f70_10));
                }
                break;
            case R.id.tv_refused_item_4:
                if (refused_4) {
                    refused_4 = false;
                    refused_item_4.setTextColor(0xff111111);
                    refused_item_4.setBackground(context.getResources().getDrawable(R.drawable.shape_both_f4_f4_10));
                } else {
                    refused_4 = true;
                    refused_item_4.setTextColor(0xffffffff);
                    refused_item_4.setBackground(context.getResources().getDrawable(R.drawable.shape_both_f70_f70_10));
                }
                break;
            default:
                break;
        }
    }

    public AdapterCommonListener<String> getListener() {
        return listener;
    }

    public void setListener(AdapterCommonListener<String> listener) {
        this.listener = listener;
    }


    /**
     * Called only from the right button, always with position 1 and the joined reasons.
     */
    private void excuterQXRItem(int position, String obj) {
        if (listener != null) {
            listener.click(position, obj);
        }
    }

}
