/*
 * Shows an engineer's electronic work card for one order and lets the engineer report an expected
 * arrival time and then an expected finish time. onCreate reads the order and engineer values from
 * the intent, binds the views and draws a default card. It then sets the time fields to one hour
 * from now and requests the card from the server; a successful fetch posts message 5, which
 * redraws the card with company details. Tapping the arrival button submits the stored time with
 * label 3, and success opens a day, hour and minute wheel picker that starts sixty minutes later.
 * Confirming the picker submits the finish time with label 113 and then closes the screen, with
 * network callbacks passing results to handMsg as message codes and responsemsg carrying the text
 * between them.
 */
package com.cytatec.youfu.module.ui.personal;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.common.utils.ImageLoader;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.ReplaceBlank;
import com.cytatec.youfu.common.utils.ScreenInfo;
import com.cytatec.youfu.common.view.SwitchView;
import com.cytatec.youfu.common.view.wheel.NumericWheelAdapter;
import com.cytatec.youfu.common.view.wheel.OnWheelChangedListener;
import com.cytatec.youfu.common.view.wheel.WeekAdapter;
import com.cytatec.youfu.common.view.wheel.WheelView;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.entry.WorkCard;
import com.cytatec.youfu.module.ui.home.net.IndexNet;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

//电子工牌界面
public class ElectronicWorkCardActivity extends BaseActivity implements View.OnClickListener{

    private ImageView personal_back;//返回
    private ImageView personal_right;//右侧按钮
    private TextView personal_top_show;//标题
    private View horizontal_gray;//底部灰色分割线
    private TextView company_name;//公司名称
    private TextView user_name;//用户名称
    private TextView user_id;//工号
    private ImageView user_logo;// 公司logo
    private ImageView user_head;//用户头像
    private ImageView electronic_work_card_bg;//电子工牌的背景

    private TextView chang_done;//改变预计到达的时间
    private TextView chang_finish;//改变预计完成时间
    private TextView alarm_time;//显示选择的时间
    private SwitchView set_alarm;//设置闹钟（标记）
    private TextView alarm_sure;//设置闹钟时间确定
    private TextView alarm_cancel;//设置闹钟取消
    private LinearLayout bottom_ent;//底部按钮

    private LinearLayout alarm_clock;//闹钟布局


    /**
     * Filled from App.getUser_2() in intitData; it supplies the real name and photo for the
     * default card and may be null.
     */
    User user;
    /**
     * Stays null until the card request succeeds; intitData draws the company card only when this
     * and its company name are non-empty, otherwise the default card.
     */
    WorkCard mWorkCard;
    private String orderid="";//订单编号
    private String engineerId="";//工程师编码
    private String userKey="";//用户唯一编码
    private String name="";//工程师姓名
    String trajectory ="";//工单状态
    String label ="3";//3 设置预计到达时间  113 设置预计完工时间
    String visitDate="";//出发时间
    /**
     * Nothing in this class reassigns it, so a successful finish submit posts code 2; codes 2 and
     * 3 both toast and close the screen.
     */
    String setOutStatus ="2";//合并订单标记  1需要合并  2不需要合并
    String expectArrivalTime=""; //预到达时间
    String expectFinishTime=""; //预完成时间

    /**
     * The day the confirm handler parses: set to the day wheel's item when the picker opens and
     * whenever that wheel turns. It must keep the form year, 年, month, 月, day, 日, weekday,
     * because the year is taken as the first four characters.
     */
    String start_ymd = "2018年06月15日 周五";

    private WheelView wv_year, wv_hours,hour_promptly, wv_mins;
    /**
     * The Moment fields hold the arrival time that getDateTimes sets; chang_done formats them, and
     * alarmClockShow adds promptlycount minutes to them to seed the finish time.
     */
    private int yearMoment = 0, monthMoment = 0, dayMoment = 0, hourMoment = 0, minuteMoment = 0, secondMoment = 0;
    /** 闹钟的时分 **/
    private int alarmYear = 0,alarmMonth = 0,alarmDay = 0, alarmHour = 0, alarmMinute = 0;

    /**
     * Read from ScreenInfo when the picker opens and used only to size the wheel text.
     */
    public int screenheight;
    private boolean hasSelectTime;//是否是出发时间设置时间
    /**
     * Both lists are filled in step by formatDate, so one index names the same day in each;
     * dateList feeds the day wheel and dateListall feeds start_ymd.
     */
    List<String> dateList;// 选择器去掉星期几的
    List<String> dateListall;// 设置闹钟时间 包含 年 月  日

    /**
     * Minutes added to the arrival time to get the picker's starting finish time, so the finish
     * time starts one hour after arrival.
     */
    int promptlycount = 60;//设置差值方便验证时间大小

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_work_card);

        // getStringExtra returns null for an extra the intent lacks, so these fields can end up
        // null instead of their empty defaults.
        trajectory = getIntent().getStringExtra("trajectory");
        userKey = getIntent().getStringExtra("userKey");
        orderid = getIntent().getStringExtra("orderid");
        name = getIntent().getStringExtra("name");
        engineerId = getIntent().getStringExtra("engineerId");
        // Order matters: initView must bind the views before intitData and checkTrajectory touch
        // them, and getDateTimes must fill the time fields before either button uses them.
        initView();
        intitData();//初始默认数据
        getDateTimes();
        // The request is asynchronous; intitData has already drawn the default card, and the
        // company card replaces it only when message 5 arrives.
        Api_getWorkCardInfo();//获取电子工牌信息
        checkTrajectory();
    }

    public void checkTrajectory(){
        LogUtils.i("9999999999999  trajectory="+trajectory);
        // The bottom buttons and divider start hidden and are shown only for codes 10, 31, 110 and
        // 111; a null, empty or other code leaves them hidden.
        bottom_ent.setVisibility(View.INVISIBLE);
        horizontal_gray.setVisibility(View.INVISIBLE);
        if(trajectory!=null&&(!trajectory.equals(""))){
            // A non-empty trajectory has to be a decimal integer string, since parseInt throws on
            // anything else and nothing here catches it.
            int trajectoryCode = Integer.parseInt(trajectory);
            switch (trajectoryCode){
                case 10://接单
                case 31: //勘察
                case 110://开始安装
                case 111://安装
                    horizontal_gray.setVisibility(View.VISIBLE);
                    bottom_ent.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private void intitData(){
        user = App.getUser_2();
        if(user!=null){
            user_name.setText(user.getRealName());
        }
        checkTrajectory();
        //若果当前电子工牌信息为null时 显示的是默认的消息
        if(mWorkCard!=null&&!mWorkCard.equals("")&&mWorkCard.getCompanyName()!=null&&!mWorkCard.getCompanyName().equals("")){
            try {
                electronic_work_card_bg.setImageResource(R.mipmap.electronic_work_card_other);
                ImageLoader.getImageViewLoadYF(user_logo,mWorkCard.getCompanyImg(),R.mipmap.longin_logo);
                ImageLoader.getImageViewLoadYF(user_head,mWorkCard.getPhotoUrl(), R.drawable.electronic_work_head);
                user_name.setText(name);
                user_name.setVisibility(View.VISIBLE);

                company_name.setVisibility(View.VISIBLE);
                company_name.setText(mWorkCard.getCompanyName());
                LogUtils.i("8888888888888888 mWorkCard.getCompanyName()="+mWorkCard.getCompanyName());

                String diffgone ="" ;
                if(mWorkCard.getEngineerId()!=null) {
                    // Left-pads the id with zeros to six characters: id 12 has length 2, so qlDiff
                    // is 4 and the text reads 工程师编号：000012; ids of six or more characters get no
                    // padding.
                    int qlDiff = 6 - mWorkCard.getEngineerId().length();
                    if (qlDiff > 0) {
                        for (int i = 0; i < qlDiff; i++) {
                            diffgone = diffgone + "0";
                        }
                    }
                }
                user_id.setText("工程师编号："+diffgone+mWorkCard.getEngineerId());
                user_logo.setVisibility(View.VISIBLE);
                user_head.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            // The default card fills name, id and photo only when an account user exists; the
            // background below is set either way.
            if(user!=null){
                String diffgone ="" ;
                if(engineerId!=null) {
                    // Same six-character zero padding as the company card, but applied to the
                    // engineerId extra from the intent.
                    int qlDiff = 6 - engineerId.length();
                    if (qlDiff > 0) {
                        for (int i = 0; i < qlDiff; i++) {
                            diffgone = diffgone + "0";
                        }
                    }
                }
                // The name from the intent wins; the account's real name is the fallback when it
                // is null or empty.
                if(name!=null&&!name.equals("")){
                    user_name.setText(name);
                }else {
                    user_name.setText(user.getRealName());
                }
                user_logo.setVisibility(View.GONE);
                user_id.setText("工程师编号："+diffgone+engineerId);

                ImageLoader.getImageViewLoadWork(user_head,user.getPhotoUrl(),R.drawable.electronic_work_head);
            }
            electronic_work_card_bg.setImageResource(R.mipmap.electronic_work_card_yf);
        }
    }

    private void initView()
    {
        //返回,右滑
        personal_back = (ImageView) findViewById(R.id.back_last);
        personal_right = (ImageView) findViewById(R.id.back_next);
        //标题
        personal_top_show = (TextView) findViewById(R.id.center_text);
        //分割线
        horizontal_gray = findViewById(R.id.view_ll);
        //公司名称
        company_name = (TextView) findViewById(R.id.personal_company_name);
        //工程师姓名
        user_name = (TextView) findViewById(R.id.personal_user_name);
        //工程师工号
        user_id = (TextView) findViewById(R.id.personal_user_id);
        //用户头像
        user_head = (ImageView) findViewById(R.id.personal_user_head);
        //公司logo信息
        user_logo = (ImageView) findViewById(R.id.personal_user_logo);
        //电子工牌的背景
        electronic_work_card_bg = (ImageView)findViewById(R.id.iv_electronic_work_card);

        //底部按钮changge
        bottom_ent = (LinearLayout)findViewById(R.id.ll_bottom_ent);
        chang_done=(TextView)findViewById(R.id.bt_chang_done);
        chang_finish=(TextView)findViewById(R.id.bt_chang_finish);

        //闹钟约定
        alarm_clock = (LinearLayout)findViewById(R.id.ll_alarm_clock);
        alarm_time = (TextView)findViewById(R.id.tv_alarm_time);
        alarm_sure = (TextView)findViewById(R.id.tv_alarm_sure);
        alarm_cancel = (TextView)findViewById(R.id.tv_alarm_cancel);

        // This screen uses only the back button from the title bar.
        personal_right.setVisibility(View.GONE);
        personal_top_show.setText("电子工牌");

        personal_back.setOnClickListener(this);
        chang_done.setOnClickListener(this);
        chang_finish.setOnClickListener(this);
        alarm_sure.setOnClickListener(this);
        alarm_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_last://关闭页面
                finishActivity();
                break;
            // Builds expectArrivalTime from the Moment fields, not from any wheel: at 13:05 on
            // 2018-06-15, getDateTimes leaves 14:05 in them, giving 2018-06-15 14:05, with each
            // part under ten padded by a zero.
            case R.id.bt_chang_done://改变预到达的时间
                //时间标记
                expectArrivalTime = ""+yearMoment+"-"+(monthMoment<10?"0"+monthMoment:monthMoment)+"-"
                        +(dayMoment<10?"0"+dayMoment:dayMoment)+" "
                        +(hourMoment<10?"0"+hourMoment:hourMoment)+":"
                        +(minuteMoment<10?"0"+minuteMoment:minuteMoment);
                Api_setTrajectory();//预到达时间
                break;
            // Closes the screen without any request.
            case R.id.bt_chang_finish://改变预计完成的时间
                finishActivity();   //直接关闭页面，不调用接口
                break;
            case R.id.tv_alarm_sure://闹钟确定
                try {//防止后台时候，数据掉失
                    // start_ymd looks like 2018年06月15日 周五: the first four characters give 2018,
                    // the text between 年 and 月 gives 06 and between 月 and 日 gives 15, which
                    // parseInt turns into 6 and 15. If any step throws, the alarm year, month and
                    // day keep their earlier values.
                    String year = start_ymd.substring(0, 4);
                    String month = ReplaceBlank.getInsideString(start_ymd,"年","月");
                    String day = ReplaceBlank.getInsideString(start_ymd,"月","日");
                    alarmYear =Integer.parseInt(year);
                    alarmMonth =Integer.parseInt(month);
                    alarmDay =Integer.parseInt(day);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Same yyyy-MM-dd HH:mm shape as the arrival time, for example 2018-06-15 15:30;
                // hour and minute come from the wheel listeners or from alarmClockShow.
                expectFinishTime = ""+alarmYear+"-"+(alarmMonth<10?"0"+alarmMonth:alarmMonth)+"-"
                        +(alarmDay<10?"0"+alarmDay:alarmDay)+" "
                        +(alarmHour<10?"0"+alarmHour:alarmHour)+":"
                        +(alarmMinute<10?"0"+alarmMinute:alarmMinute);
                Api_setTrajectoryFinish();//预完成时间
                break;
            // Cancelling re-enables the finish button, then closes the screen without submitting a
            // finish time.
            case R.id.tv_alarm_cancel://闹钟取消
                alarm_clock.setVisibility(View.GONE);
                chang_finish.setEnabled(true);
                finishActivity();
                break;

        }
    }

    /**
     * 获取当前时间之后一小时的时间
     */
    public void getDateTimes(){
        try {
            Calendar calendar = Calendar.getInstance();

            // The lenient Calendar rolls the extra hour over, so 23:40 on 30 June becomes 00:40 on
            // 1 July. MONTH is zero-based, hence the plus one to store a 1-based month.
            calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY)+1);
            yearMoment = calendar.get(Calendar.YEAR);
            monthMoment = (calendar.get(Calendar.MONTH) + 1);
            dayMoment = calendar.get(Calendar.DATE);
            hourMoment = calendar.get(Calendar.HOUR_OF_DAY);
            minuteMoment = calendar.get(Calendar.MINUTE);
            LogUtils.i("555555555555 获取当前时间的一个小时候 hourMoment = "+hourMoment);
            // The alarm fields start equal to the arrival time until alarmClockShow moves them
            // forward.
            alarmYear = yearMoment;
            alarmMonth = monthMoment;
            alarmDay = dayMoment;
            alarmHour = hourMoment;
            alarmMinute = minuteMoment;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 显示闹钟布局
     */
    public void alarmClockShow(){
        //闹钟布局显示
        alarm_clock.setVisibility(View.VISIBLE);
        // The offset is added to the arrival time through a lenient Calendar, so 14:30 plus 60
        // becomes 15:30, and the alarm fields and all wheels start from that moment.
        Calendar alarmCal = Calendar.getInstance();
        alarmCal.set(yearMoment, monthMoment - 1, dayMoment, hourMoment, minuteMoment + promptlycount, 0);
        alarmYear = alarmCal.get(Calendar.YEAR);
        alarmMonth = alarmCal.get(Calendar.MONTH) + 1;
        alarmDay = alarmCal.get(Calendar.DATE);
        alarmHour = alarmCal.get(Calendar.HOUR_OF_DAY);
        alarmMinute = alarmCal.get(Calendar.MINUTE);
        initDateTimePicker(alarmYear,alarmMonth,alarmDay,alarmHour,alarmMinute);

        // Hour and minute are printed as plain numbers here, so nine hours five minutes shows as
        // 9:5.
        alarm_time.setText(start_ymd+" "+alarmHour+":"+alarmMinute);
    }

    /**
     * 弹出日期时间选择器
     */
    public void initDateTimePicker(int year, int month, int day,int hour,int minute) {

        ScreenInfo screenInfo = new ScreenInfo(this);
        screenheight = screenInfo.getHeight();
        wv_year = (WheelView)findViewById(R.id.year);
        // Both lists are rebuilt on every call, so reopening the picker starts from fresh lists
        // centred on the new date.
        dateList = new ArrayList<String>();
        dateListall = new ArrayList<String>();

        Calendar date = Calendar.getInstance();
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month - 1);
        date.set(Calendar.DATE, day);
        date.set(Calendar.HOUR_OF_DAY, hour);
        date.set(Calendar.MINUTE, minute);
        date.set(Calendar.SECOND, 0);
        int cyear = date.get(Calendar.YEAR);
        // Fills three whole years, from the year before the chosen date through the year after,
        // one entry per day in calendar order; for a chosen date in 2018 that is 365 + 365 + 365 =
        // 1095 entries.
        for (int j = cyear - 1; j <= cyear + 1; j++) {
            for (int i = 1; i < 13; i++) {
                if (i == 1 || i == 3 || i == 5 || i == 7 || i == 8
                        || i == 10 || i == 12) {
                    for (int o = 1; o < 32; o++) {
                        formatDate(dateListall,dateList,j, i, o);
                    }
                } else if (i == 4 || i == 6 || i == 9 || i == 11) {
                    for (int o = 1; o < 31; o++) {
                        formatDate(dateListall,dateList,j, i, o);
                    }
                } else {
                    // Gregorian leap rule: a year divisible by 4 but not by 100, or divisible by
                    // 400; 2000 counts as leap, 1900 does not.
                    if ((j % 4 == 0 && j % 100 != 0)
                            || (j % 400 == 0)) {
                        for (int o = 1; o < 30; o++) {
                            formatDate(dateListall,dateList,j, i, o);
                        }
                    } else {
                        for (int o = 1; o < 29; o++) {
                            formatDate(dateListall,dateList,j, i, o);
                        }
                    }
                }
            }
        }
        // The wheel shows the year-less dateList entries; being cyclic, scrolling past the last
        // day of the third year wraps to the first day of the first.
        wv_year.setAdapter(new WeekAdapter(0, dateList.size(),dateList));
        wv_year.setCyclic(true);
        // The wheel lists every day from 1 January of the year before the chosen date, so the
        // start index is the days of that whole year plus the days of the months before the chosen
        // one plus the day minus one. For 15 June 2018 that is 365 + (31+28+31+30+31) + 14 = 530.
        // Each February in this count follows the leap test on its own year.
        int currentyear = date.get(Calendar.YEAR) - 1;
        int currentmonth = date.get(Calendar.MONTH);
        int currentday = date.get(Calendar.DATE);
        int daycount = 0;
        // Runs once, for the year before the chosen date only.
        for (int j = currentyear; j <= currentyear; j++) {
            for (int i = 1; i < 13; i++) {
                if (i == 1 || i == 3 || i == 5 || i == 7 || i == 8
                        || i == 10 || i == 12) {
                    daycount = daycount + 31;
                } else if (i == 4 || i == 6 || i == 9 || i == 11) {
                    daycount = daycount + 30;
                } else {
                    if ((j % 4 == 0 && j % 100 != 0)
                            || (j % 400 == 0)) {
                        daycount = daycount + 29;
                    } else {
                        daycount = daycount + 28;
                    }
                }
            }
        }
        // MONTH is zero-based, so for June (5) this adds months 1 to 5, the months before the
        // chosen one, using the chosen year's February.
        for (int i = 1; i < currentmonth + 1; i++) {
            if (i == 1 || i == 3 || i == 5 || i == 7 || i == 8
                    || i == 10 || i == 12) {
                daycount = daycount + 31;
            } else if (i == 4 || i == 6 || i == 9 || i == 11) {
                daycount = daycount + 30;
            } else {
                if ((cyear % 4 == 0 && cyear % 100 != 0)
                        || (cyear % 400 == 0)) {
                    daycount = daycount + 29;
                } else {
                    daycount = daycount + 28;
                }
            }
        }

        daycount = daycount + (currentday - 1);

        wv_year.setCurrentItem(daycount);
        // start_ymd must be set here, because the day listener fires only when the wheel turns and
        // the confirm button may be pressed without turning it.
        start_ymd = dateListall.get(daycount);

        wv_hours = (WheelView) findViewById(R.id.hour);
        wv_mins = (WheelView) findViewById(R.id.mins);
        // The adapters start at 0, so an item's index equals its hour or minute; this lets
        // setCurrentItem take the value directly and the listeners store newValue as the time.
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
        wv_hours.setCyclic(true);
        wv_hours.setCurrentItem(hour);

        // 分
        wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
        wv_mins.setCyclic(true);
        wv_mins.setCurrentItem(minute);


        int textSize = 0;

        if(hasSelectTime){
            // Integer division: a 1920-pixel screen gives (1920/140)*4 = 13*4 = 52. Both branches
            // compute the same size.
            textSize = (screenheight/140)*4;
        }else {
            textSize = (screenheight/140)*4;
        }
        wv_year.TEXT_SIZE = textSize;
        wv_hours.TEXT_SIZE = textSize;
        wv_mins.TEXT_SIZE = textSize;

        // 添加"日"监听
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            // The listeners only update the fields and the preview text; nothing is sent until the
            // confirm button is pressed.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                start_ymd= dateListall.get(wv_year.getCurrentItem());
                alarm_time.setText(start_ymd+" "+alarmHour+":"+alarmMinute);
            }
        };
        // 添加"时"监听
        OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                alarmHour = newValue;
                alarm_time.setText(start_ymd+" "+alarmHour+":"+alarmMinute);
            }
        };
        // 添加"分"监听
        OnWheelChangedListener wheelListener_mins = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                alarmMinute = newValue;
                alarm_time.setText(start_ymd+" "+alarmHour+":"+alarmMinute);
            }
        };
        wv_year.addChangingListener(wheelListener_year);
        wv_hours.addChangingListener(wheelListener_hour);
        wv_mins.addChangingListener(wheelListener_mins);

    }

    /**
     * 格式化date   年月日 星期
     * @param datelist 含年份的日期列表
     * @param datelists 不含年份的日期列表
     * @param year 年
     * @param month 月
     * @param data 日
     */
    public void formatDate(List<String> datelist,List<String> datelists,int year,int month,int data){
        String smonth = "";
        String sdata = "";
        // Month and day are padded to two digits for display, but getWeek receives the unpadded
        // values, such as 2018-6-15.
        if(month<=9){
            smonth = "0"+month;
        }else {
            smonth = String.valueOf(month);
        }
        if(data<=9){
            sdata = "0"+data;
        }else {
            sdata = String.valueOf(data);
        }
        // Adds, for example, 2018年06月15日 周五 to the full list and 06月15日 周五 to the short one.
        datelist.add(year+"年"+smonth+"月"+sdata+"日"+" "+getWeek(year + "-" + month + "-" + data));
        datelists.add(smonth+"月"+sdata+"日"+" "+getWeek(year + "-" + month + "-" + data));
    }

    /**
     * 获取当前时间是周几
     * @param str
     * @return
     */
    private String getWeek(String str){
        String week = "";
        // Parsing ignores the digit count of MM and dd here, so 2018-6-15 parses. If parsing
        // fails, cal keeps the current moment and today's weekday is returned.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try
        {
            cal.setTime(sdf.parse(str));
        }
        catch (ParseException e1)
        {
            e1.printStackTrace();
        }
        // Calendar numbers DAY_OF_WEEK from 1 for Sunday to 7 for Saturday, so exactly one branch
        // matches.
        if(cal.get(Calendar.DAY_OF_WEEK)==1)
        {
            week += "周天";
        }
        if(cal.get(Calendar.DAY_OF_WEEK)==2)
        {
            week += "周一";
        }
        if(cal.get(Calendar.DAY_OF_WEEK)==3)
        {
            week += "周二";
        }
        if(cal.get(Calendar.DAY_OF_WEEK)==4)
        {
            week += "周三";
        }
        if(cal.get(Calendar.DAY_OF_WEEK)==5)
        {
            week += "周四";
        }
        if(cal.get(Calendar.DAY_OF_WEEK)==6)
        {
            week += "周五";
        }
        if(cal.get(Calendar.DAY_OF_WEEK)==7)
        {
            week += "周六";
        }
        return week;
    }

    public String getTime()
    {
        StringBuffer sb = new StringBuffer();
        String hh_get = "";
        String nn_get = "";
        // Reads the wheels bound in initDateTimePicker, so this needs the picker to have been
        // opened; the result looks like 06月15日 周五  14:05, and both branches build it identically.
        int hour = wv_hours.getCurrentItem();
        int minute = wv_mins.getCurrentItem();
        if (hour < 10)
        {
            hh_get = "0" + hour;
        }
        else
        {
            hh_get = String.valueOf(hour);
        }
        if (minute < 10)
        {
            nn_get = "0" + minute;
        }
        else
        {
            nn_get = String.valueOf(minute);
        }
        if (!hasSelectTime)
        {
            sb.append(dateList.get(wv_year.getCurrentItem()));
            sb.append("  ");
            sb.append(hh_get);
            sb.append(":");
            sb.append(nn_get);
        }else {
            sb.append(dateList.get(wv_year.getCurrentItem()));
            sb.append("  ");
            sb.append(hh_get);
            sb.append(":");
            sb.append(nn_get);
        }
        return sb.toString();
    }

    /**
     * 验证当前时间与选择时间的正确性
     * @return
     */
    public boolean checkTimeDiff(){
        // Returns false only when the arrival moment is later than the finish moment; equal
        // moments count as valid.
        boolean isTrue = true;
        //选择的时间
        java.util.Calendar cal1 = java.util.Calendar.getInstance();
        java.util.Calendar cal2 = java.util.Calendar.getInstance();

        cal1.set(Calendar.YEAR,yearMoment);
        cal1.set(Calendar.MONTH, monthMoment);
        cal1.set(Calendar.DATE, dayMoment);
        cal1.set(Calendar.HOUR_OF_DAY, hourMoment);
        cal1.set(Calendar.MINUTE, minuteMoment);
        cal1.set(Calendar.SECOND, 0);

        cal2.set(Calendar.YEAR,alarmYear);
        cal2.set(Calendar.MONTH, alarmMonth);
        cal2.set(Calendar.DATE, alarmDay);
        cal2.set(Calendar.HOUR_OF_DAY, alarmHour);
        cal2.set(Calendar.MINUTE, alarmMinute);
        cal2.set(Calendar.SECOND, 0);
        if(cal1.getTimeInMillis()>cal2.getTimeInMillis()){
            isTrue = false;
        }
        return isTrue;
    }

    //----------------------------------------------------------------------------------------网络需要的块------------------------------------
    /**
     * 获取电子工牌信息
     */
    private void Api_getWorkCardInfo()
    {
        // Only an empty orderid stops the request with a toast; a null one is still sent.
        if(orderid!=null&&orderid.equals("")){
            toast("获取不到相关信息");
            return;
        }

        // The card is looked up by order, by the logged-in user's key from App and by the engineer
        // id from the intent.
        IndexNet.api_getorkCardInfo(this, orderid, App.getUserKey(),engineerId, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
            	// Network failures post -1 after 100 ms, which toasts the get_no_data string.
            	handler.sendEmptyMessageDelayed(-1, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
				closeProgressDialog();
                String json="";
                // The body is read once as a string and then parsed twice, first for the return
                // code, then for the card.
                json = response.body().string();
                LogUtils.i("获取工程师电子工牌返回信息:" + json);
                int code = JsonParserFirst.getRetCode(json);
                if (code == 0){
                    // A parsed card posts 5 after one second so intitData redraws; otherwise 6 is
                    // posted, which handMsg has no case for, so the default card stays.
                    mWorkCard = WorkCard.objectFromData(json,"bizResponse");
                    if(mWorkCard!=null&&!mWorkCard.equals("")){
                        handler.sendEmptyMessageDelayed(5,1000);
                    }else {
                        handler.sendEmptyMessageDelayed(6,1000);
                    }
                }else {
                    // 返回失败消息
                    responsemsg = JsonParserFirst.getRetMsg(json);
                    // responsemsg is set before posting 1 so that handMsg can toast the server's
                    // message.
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }

    /**
     * 设置预计到达时间
     */
    private void Api_setTrajectory()
    {
        // The dialog opens before the orderid check, so the empty-id path has to close it again.
        showProgressDialog("正在提交数据···", true);
        if(orderid!=null&&orderid.equals("")){
            closeProgressDialog();
            toast("获取不到相关信息");
            return;
        }
        label="3";//3 设置预计到达时间
        // The arrival time goes in the seventh argument and the finish slot is empty; label 3
        // marks the request as an arrival time, and visitDate stays empty in this class.
        IndexNet.api_setTrajectoryData(this, orderid, App.getUserKey(),visitDate,label,"",expectArrivalTime,"",new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                LogUtils.i("联网登录出现网络异常错误！");
				closeProgressDialog();
            	handler.sendEmptyMessageDelayed(-1, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
				closeProgressDialog();
                String json="";
                json = response.body().string();
                LogUtils.i("工程师修改订单轨迹:" + json);
                int code = JsonParserFirst.getRetCode(json);
                if (code == 0){
                    responsemsg = "设置预计完成时间成功";
                    // On success the flow moves on: message 103 opens the finish-time picker and
                    // disables the finish button.
                    handler.sendEmptyMessageDelayed(103,1000);
                }else {
                    // 返回失败消息
                    responsemsg = JsonParserFirst.getRetMsg(json);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }

    /**
     * 设置预计完工时间
     */
    private void Api_setTrajectoryFinish()
    {
        showProgressDialog("正在提交数据···", true);
        if(orderid!=null&&orderid.equals("")){
            toast("获取不到相关信息");
            return;
        }
        // Label 113 marks a finish-time request, and expectFinishTime goes in the eighth argument
        // while the arrival slot is empty.
        label="113";//113 设置预计完工时间
        IndexNet.api_setTrajectoryData(this, orderid, App.getUserKey(),visitDate,label,"","",expectFinishTime,new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                LogUtils.i("联网登录出现网络异常错误！");
				closeProgressDialog();
            	handler.sendEmptyMessageDelayed(-1, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
				closeProgressDialog();
                String json="";
                json = response.body().string();
                LogUtils.i("工程师修改订单轨迹:" + json);
                int code = JsonParserFirst.getRetCode(json);
                if (code == 0){
                    responsemsg = "设置预计完成时间成功";
                    // Chooses between code 3 and code 2; both toast responsemsg and close the
                    // screen.
                    if (setOutStatus.equals("1")){//需要合并
                        handler.sendEmptyMessageDelayed(3,1000);
                    }else {//不需要合并
                        handler.sendEmptyMessageDelayed(2,1000);
                    }
                }else {
                    // 返回失败消息
                    responsemsg = JsonParserFirst.getRetMsg(json);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }

    /**
     * Written in the network callbacks and read in handMsg, so each request sets it before posting
     * the message that toasts it.
     */
    private String responsemsg = "获取不到数据";
    @Override
    public void handMsg(Message msg) {
        // Codes come from the network callbacks: -1 failure, 1 server error, 2 and 3 finish
        // submitted, 5 card loaded, 103 arrival submitted; other codes, including 0 and 6, do
        // nothing.
        switch(msg.what)
        {
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 0:

                break;
            case 1:
                toast(responsemsg);
                break;
            case 2://完工成功
                toast(responsemsg);
                finishActivity();
                break;
            case 3://开始合并入口
                toast(responsemsg);
                finishActivity();
                break;
            case 5://获取电子工牌带有企业信息
                intitData();
                break;
            case 103://设置闹钟
                // Opens the picker first so the wheels and start_ymd are ready, then disables the
                // finish button until cancel turns it back on.
                alarmClockShow();
                chang_finish.setEnabled(false);
                break;
        }
    }
}
