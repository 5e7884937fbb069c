/*
 * Shows a bottom-anchored popup with three non-looping wheels for year, month and day, and reports
 * the chosen date through OnClickOkListener. The constructor inflates the layout, configures the
 * PopupWindow, loads the wheel lists and then binds the wheels; setmyData later rebinds them to a
 * given date. Wheel listeners write the shared year, month and day string fields, and swap the
 * month or day list when the chosen year or month makes the current list the wrong length. The OK
 * button dismisses the popup and, half a second later, zero-pads month and day and hands the
 * joined date and the raw parts to the listener, so setOnClickOkListener must be called before OK
 * is pressed.
 */
package com.cytatec.youfu.module.ui.home;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.common.view.pickerview.DatePackerUtil;
import com.cytatec.youfu.common.view.pickerview.LoopListener;
import com.cytatec.youfu.common.view.pickerview.LoopView;

import java.util.Calendar;
import java.util.List;

public class PopOneHelper {

    private PopupWindow pop;
    private View view;
    private Context context;
    private OnClickOkListener onClickOkListener;
    TextView title;

    private List<String> listYear;//年列表
    private List<String> listMonth;//月列表
    private List<String> listDay;//日列表

    /**
     * Stays null until setmyData or a year-wheel selection sets it; while it is empty, the month
     * listener skips its February day-list handling.
     */
    private String year;
    // Until setmyData runs or a wheel moves, month and day are what their wheels first show
    // (monthvalur and dayvalur).
    private String month = "1";
    private String day = "1";

    /**
     * yearItem is the year wheel's index, while monthvalur and dayvalur are 1-based values that
     * initView turns into wheel indexes by subtracting one.
     */
    private int yearvalur = 2018;
    private int yearItem = 4;
    private int monthvalur = 1;
    private int dayvalur = 1;

    /**
     * initData must run before initView, because initView hands the three lists to the wheels.
     */
    public PopOneHelper(Context context) {
        this.context = context;
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.picker_birth, null);
        pop = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        initPop();
        initData();
        initView();
    }

    /**
     * 设置最标题展示的内容
     */
    public void setTitle(String title){
        // A null title matches neither branch, so the title view keeps its current text and
        // visibility; a non-empty title is shown and an empty one hides the view.
        if(title != null && !title.equals("")){
            this.title.setText(title);
            this.title.setVisibility(View.VISIBLE);
        }else if("".equals(title)){
            this.title.setVisibility(View.GONE);
        }
    }

    /**
     * 根据传入的时间来显示
     */
    public void setmyData(String year, String month, String day) {
        // Month and day below 10 are expected as two characters with a leading zero: "03" becomes
        // "3" by substring(1) and monthvalur 3, while "11" is kept as is. If any parse throws,
        // fields assigned before the failure keep their new values and the rest keep their old
        // ones.
        try {
            this.year = year;
            if(Integer.parseInt(month)>9){
                this.month = month;
                monthvalur = Integer.parseInt(month);
            }else{
                this.month = month.substring(1);
                monthvalur = Integer.parseInt(this.month);
            }
            if(Integer.parseInt(day)>9){
                this.day = day;
                dayvalur = Integer.parseInt(day);
            }else {
                this.day = day.substring(1);
                dayvalur = Integer.parseInt(this.day);
            }
            yearvalur = Integer.parseInt(year);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        // The year index counts back from 3 by the distance to the current year: a year two years
        // before the current one gives 3-2 = 1, and the current year gives 3.
        yearItem = 3-(c.get(Calendar.YEAR)-yearvalur);
        // Rebinding the wheels is what makes the new values visible, since the wheels are only
        // positioned inside initView.
        initView();
    }



    /**
     * 初始化pop的一些基本属性
     */
    private void initPop() {
        // Outside-touchable together with a background drawable lets a touch outside the popup
        // dismiss it.
        pop.setAnimationStyle(android.R.style.Animation_InputMethod);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    /**
     * 初始化滚轮需要的数据
     */
    private void initData() {
        // The day list starts with 31 entries, which matches the initial month value of 1.
        listYear = DatePackerUtil.getYouFuYearList();
        listMonth = DatePackerUtil.getBirthMonthList();
        listDay = DatePackerUtil.getBirthDay31List();
    }

    /**
     * 初始化界面，设置时间控件显示的值，滚动监听等
     */
    private void initView() {
        // Each call looks up the same views again and resets their lists, positions and click
        // handlers, so setmyData can call it again after construction.
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        Button btnOK = (Button) view.findViewById(R.id.btnOK);
        title = (TextView) view.findViewById(R.id.tv_title);
        final LoopView loopView1 = (LoopView) view.findViewById(R.id.loopView1);
        final LoopView loopView2 = (LoopView) view.findViewById(R.id.loopView2);
        final LoopView loopView3 = (LoopView) view.findViewById(R.id.loopView3);


        loopView1.setList(listYear);
        loopView1.setNotLoop();
        loopView1.setCurrentItem(yearItem);//设置滚动到当前位置
        loopView2.setList(listMonth);
        loopView2.setNotLoop();
        // A 1-based month maps to a 0-based index: month 3 selects item 2.
        loopView2.setCurrentItem(monthvalur-1);
        loopView3.setList(listDay);
        loopView3.setNotLoop();
        loopView3.setCurrentItem(dayvalur-1);

        /**
         * 监听LoopView得回调 当上滚动 滑动到哪个 item位置 callback Position
         */

        loopView1.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                String text = listYear.get(item);
                // Every selection takes the wheel text without its 年 suffix.
                year = text.replace("年","");


                Calendar c = Calendar.getInstance();
                int y = c.get(Calendar.YEAR);
                int m = c.get(Calendar.MONTH)+1;

                // The current date is read in the GMT+8 zone; Time.month is 0-based, hence the +1.
                // These locals shadow the fields, so the fields are reached through
                // PopOneHelper.this.
                Time t = new Time("GMT+8");
                t.setToNow(); //取得系统时间。
                int year = t.year;
                int month = t.month+1;
                int day = t.monthDay;

                // If the chosen year is the current year, the month list is rebuilt with
                // getBirthMonthNewList only when its size differs from the current month number;
                // any other year restores the 12-month list. The month wheel is then put back at
                // monthvalur-1.
                if(!TextUtils.isEmpty(PopOneHelper.this.year) && PopOneHelper.this.year.equals(year+"")){
                    if(listMonth != null && listMonth.size() != month){
                        listMonth = DatePackerUtil.getBirthMonthNewList(month);
                        loopView2.setList(listMonth);
                        loopView2.setCurrentItem(monthvalur-1);
                    }
                }else{
                    if(listMonth != null && listMonth.size() != 12){
                        listMonth = DatePackerUtil.getBirthMonthList();
                        loopView2.setList(listMonth);
                        loopView2.setCurrentItem(monthvalur-1);
                    }
                }

                // With February already chosen, a year change can alter the leap-day count, so the
                // day list is swapped to 29 or 28 entries as isRunYear decides, and the day wheel
                // returns to its first item.
                if(!TextUtils.isEmpty(PopOneHelper.this.month) && PopOneHelper.this.month.equals("2")){
                    if(DatePackerUtil.isRunYear(PopOneHelper.this.year)){
                        if(listDay.size() != 29){
                            listDay = DatePackerUtil.getBirthDay29List();
                            loopView3.setList(listDay);
                            loopView3.setCurrentItem(0);
                        }
                    }else if(!DatePackerUtil.isRunYear(PopOneHelper.this.year)){
                        if(listDay.size() != 28){
                            listDay = DatePackerUtil.getBirthDay28List();
                            loopView3.setList(listDay);
                            loopView3.setCurrentItem(0);
                        }
                    }
                }

            }
        });


        loopView2.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                String text = listMonth.get(item);
                // As with the year wheel, every pick reads the wheel text.
                month = text.replace("月","");
                // The day list length follows the month: February gives 29 or 28 by the chosen
                // year, months 1, 3, 5, 7, 8, 10 and 12 give 31, and months 4, 6, 9 and 11 give
                // 30. A list is rebuilt only when its size differs, and the wheel is put back at
                // dayvalur-1.
                if(month.equals("2")) {
                    if(!TextUtils.isEmpty(year) && DatePackerUtil.isRunYear(year)){
                        if(listDay.size() != 29){
                            listDay = DatePackerUtil.getBirthDay29List();
                            loopView3.setList(listDay);
                            loopView3.setCurrentItem(dayvalur-1);
                        }
                    }else if(!TextUtils.isEmpty(year) && !DatePackerUtil.isRunYear(year)){
                        if(listDay.size() != 28){
                            listDay = DatePackerUtil.getBirthDay28List();
                            loopView3.setList(listDay);
                            loopView3.setCurrentItem(dayvalur-1);
                        }
                    }
                }else if(month.equals("1") || month.equals("3") || month.equals("5") || month.equals("7") || month.equals("8") || month.equals("10") || month.equals("12")){
                    if(listDay.size() != 31){
                        listDay = DatePackerUtil.getBirthDay31List();
                        loopView3.setList(listDay);
                        loopView3.setCurrentItem(dayvalur-1);
                    }
                }else if(month.equals("4") || month.equals("6") || month.equals("9") || month.equals("11")){
                    if(listDay.size() != 30){
                        listDay = DatePackerUtil.getBirthDay30List();
                        loopView3.setList(listDay);
                        loopView3.setCurrentItem(dayvalur-1);
                    }
                }

                Time t = new Time("GMT+8");
                t.setToNow(); //取得系统时间。
                int year = t.year;
                int month = t.month+1;
                int day = t.monthDay;

                // When the chosen year and month are both current, the day list is always replaced
                // with getBirthDayNList built from today's day of month, overriding the length
                // chosen above.
                if(!TextUtils.isEmpty(PopOneHelper.this.year) && PopOneHelper.this.year.equals(year+"") && !TextUtils.isEmpty(PopOneHelper.this.month) && PopOneHelper.this.month.equals(month+"")){
                    listDay = DatePackerUtil.getBirthDayNList(day);
                    loopView3.setList(listDay);
                    loopView3.setCurrentItem(dayvalur-1);
                }
                // Clamps the day to the new list: a day of 31 against a 30-entry list becomes the
                // last entry's text without 日, "30", and the wheel moves to index 29.
                if(!TextUtils.isEmpty(PopOneHelper.this.day) && Integer.parseInt(PopOneHelper.this.day) > listDay.size()){
                    PopOneHelper.this.day = listDay.get(listDay.size()-1).replace("日","");
                    loopView3.setCurrentItem(listDay.size()-1);
                }
            }
        });

        loopView3.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                String text = listDay.get(item);
                day = text.replace("日","");
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called from a Runnable posted 500 ms after the dismiss, on a
                // Handler bound to the thread handling the click.
                pop.dismiss();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        String newmonth = month;
                        String newday = day;
                        // Single-digit values get a leading zero, so month "3" becomes "03" while
                        // "12" stays; the day branch builds the same prefix because 0+day
                        // concatenates to a String.
                        if(month.length()<=1){
                            newmonth="0"+month;
                        }
                        if(day.length()<=1){
                            newday = 0+day;
                        }
                        // The first argument is year-MM-DD with padding, while month and day are
                        // passed unpadded, as the fields hold them.
                        onClickOkListener.onClickOk(year+"-"+newmonth+"-"+newday,year,month,day);//确认
                    }

                }, 500);
            }

        });

    }

    /**
     * 依附于哪个view 显示
     */
    public void show(View parent) {
        // The popup fills the width of the parent's window at its bottom edge, with height
        // wrapping its content.
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        pop.setOnDismissListener(dismissListener);
    }

    public void setOnClickOkListener(OnClickOkListener onClickOkListener) {
        this.onClickOkListener = onClickOkListener;
    }

    /**
     * 确定按钮的点击回调时间
     */
    public interface OnClickOkListener{
        /**
         * 确定的监听 提供了几个值，可以根据需求返回需要的就OK
         * @param data YYYY-MM-DD
         */
        void onClickOk(String data,String year,String month,String day);
    }

}
