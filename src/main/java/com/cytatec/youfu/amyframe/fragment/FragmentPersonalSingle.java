/*
 * Shows the logged-in user's personal page and opens other screens and web pages from its entries.
 * The page covers role, certification, the order-taking switch, balance, order count, credit,
 * points, score, skills, service rates and membership state. Three requests feed it: user info on
 * creation, a balance fetch started through toRefreshData or toRefrsh, and a membership no-pass
 * confirmation. Each okhttp callback stores its result in a field or in App and posts an integer
 * code to handler, and handMsg switches on that code to change the views. The order-taking switch
 * flips its display first and then sends the new status, with isChanging allowing one request at a
 * time; handMsg reverts the switch when the server rejects the change or the call fails.
 * setReceOrderStatus keeps the cached User's open status equal to what the switch shows, and the
 * click and failure paths read it back to choose what to send and what to restore.
 */
package com.cytatec.youfu.amyframe.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.ChildWebViewActivity;
import com.cytatec.youfu.amyframe.activity.LoginIndexActivity;
import com.cytatec.youfu.amyframe.activity.PayBjActivity;
import com.cytatec.youfu.amyframe.activity.SettingIndexActivity;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.view.CircleImageView;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.engine.LoginedDialog;
import com.cytatec.youfu.module.entry.Balance;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.entry.UserInfo;
import com.cytatec.youfu.module.ui.personal.PersonalMessageSystem;
import com.cytatec.youfu.module.ui.home.net.IndexNet;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;
import com.cytatec.youfu.module.ui.personal.ElectronicWorkCardYfActivity;
import com.cytatec.youfu.module.ui.personal.account.BaoXiaoActivity;
import com.cytatec.youfu.module.ui.personal.setting.AdviceFeedBackActivity;
import com.cytatec.youfu.ui.widget.switchbutton.SwitchButton;
import com.cytatec.youfu.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DecimalFormat;

@SuppressLint("ValidFragment")
public class FragmentPersonalSingle extends BaseFragment implements View.OnClickListener {

    /**
     * Codes 1000 to 2001 and the bare numbers used in handMsg (0, 1, 4, 5, 6, 234) are
     * message.what values. The network callbacks post them and handMsg reacts to them. The
     * callbacks also post codes such as 2, 7 and -1, which have no case in handMsg.
     */
    private static final int User_Info_Success = 1000;
    private static final int User_Info_Failed = 1001;
    private static final int User_Status_Success = 2000;
    private static final int User_Status_Failed = 2001;
    private CircleImageView head_icon;
    private TextView user_name;
    RelativeLayout rl_balance_root;
    RelativeLayout rl_order_root;
    ImageView tv_user_level;
    private TextView job_type;
    TextView iv_balance_content, iv_order_content;
    private ImageView user_identification, personal_mem_level;
    private LinearLayout personal_setting, service_setting_info, setting_advice_feedback, electronic_work_card, system_meg, frag_person_info, ll_electronic_baoxiao;
    private LinearLayout ll_electronic_sign;
    private LinearLayout frag_person_jn;
    LinearLayout frag_person_bottomView, frag_person_payNotice;
    LinearLayout frag_person_xyfLin, frag_person_jfLin, frag_person_pfLin, frag_person_sh, frag_person_logoutMem, frag_person_noPass, frag_person_contactUs;
    LinearLayout ll_login_root;
    TextView weberror_without_login;
    private TextView order_status;
    RelativeLayout webview_without_login;
    private SwitchButton order_switch;
    TextView frag_person_xyf, frag_person_jf, frag_person_pf, frag_person_jnText, tv_order_time_rate, tv_visit_time_rate, tv_order_complete_rate, frag_person_noPassComfirm;
    private User user;
    /**
     * Holds the last error message returned with a non-zero server retCode. The callbacks
     * overwrite it before posting their error codes, and case 1 of handMsg toasts it.
     */
    String responsemsg = "请求数据为空";
    /**
     * Latest parsed balance response, written by the balance callback and null until one succeeds.
     * handMsg case 4 and the membership, contact and no-pass clicks read it. Each of them checks
     * for null except the contact click, which relies on its catch instead.
     */
    Balance mBalance = null;
    UserInfo userInfo;
    ImageView frag_person_joinImg;
    int memberLevel;
    /**
     * True from the moment an order-switch request is sent until either of its callbacks runs.
     * While it is set, the switch click refuses a second change.
     */
    boolean isChanging = false;

    @Override
    public void handMsg(Message msg) {

        int what = msg.what;
        switch (what) {
            case User_Info_Success:
                // User info is read back from App, where the user-info callback stored it, not
                // from the userInfo field. When nothing is stored, all three rates show 100%.
                UserInfo userInfo = App.getUserInfo();
                if (userInfo != null) {
                    tv_order_time_rate.setText(userInfo.getTimelyAppointRate() + "%");
                    tv_visit_time_rate.setText(userInfo.getOnTimeRate() + "%");
                    tv_order_complete_rate.setText(userInfo.getCompletionRate() + "%");
                } else {
                    tv_order_time_rate.setText("100" + "%");
                    tv_visit_time_rate.setText("100" + "%");
                    tv_order_complete_rate.setText("100" + "%");
                }

                break;

            case User_Info_Failed:
                break;

            case User_Status_Success:
                setReceOrderStatus("1");
                break;

            case User_Status_Failed:
                setReceOrderStatus("0");
                break;

            case 1:
                // The server refused the order-switch change: the switch goes back.
                toast(responsemsg);
                // setReceOrderStatus already wrote the requested value into user, so inverting it
                // restores the earlier state. For example, turning the switch on stores "1", and a
                // rejection then sets "0".
                setReceOrderStatus("0".equals(user.getOpenStatus()) ? "1" : "0");
                break;

            case 0:
                initData();
                break;
            case 4:

                if (mBalance != null) {
                    try {
                        // Balance, U balance and monthly balance arrive as strings in hundredths
                        // and are summed before dividing by 100. For example, "1234" + "500" + "0"
                        // gives 17.34, shown as "17.34元". A non-numeric field throws into the
                        // catch and leaves the previous balance text, while the rest of this case
                        // still runs.
                        double d = (Double.parseDouble(mBalance.getBalance()) + Double
                                .parseDouble(mBalance.getUBalance()) + Double
                                .parseDouble(mBalance.monthlyBalance)) / 100;
                        // Zero and negative totals both show "0.00元" rather than a signed amount.
                        if (d <= 0) {
                            iv_balance_content.setVisibility(View.VISIBLE);
                            iv_balance_content.setText("0.00" + "元");
                        } else {
                            iv_balance_content.setVisibility(View.VISIBLE);
                            // The pattern groups thousands and always keeps two decimals, so
                            // 1234567.8 becomes "1,234,567.80".
                            DecimalFormat df = new DecimalFormat("###,##0.00");
                            String aftSub = df.format(d);
                            iv_balance_content.setText(aftSub + "元");

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    iv_order_content.setText(mBalance.getAllOrderQuantity() + "单");
                    // Stores the accept range globally in App rather than in this fragment.
                    App.setAcceptRange(mBalance.getAcceptRange());

                    frag_person_xyf.setText(mBalance.getUserCredit() + "");
                    frag_person_jf.setText(mBalance.getUserIntegral() + "");
                    frag_person_pf.setText(mBalance.getSubsumeScroe() + "");
                    frag_person_jnText.setText(mBalance.getSkillInfo() + "");
                    user_name.setText(mBalance.getNickName() + "");

                    // EngineerMember 1 shows the level badge and the membership bottom bar and
                    // hides the join image; any other value hides both and shows the join image.
                    // Levels outside 1 to 5 keep whatever badge background was set before.
                    int EngineerMember = mBalance.getEngineerMember(); //是否加入优服之家会员
                    memberLevel = mBalance.getMemberLevel(); //1级 ... 5级
                    if (EngineerMember == 1) {
                        personal_mem_level.setVisibility(View.VISIBLE);
                        frag_person_joinImg.setVisibility(View.GONE);
                        if (memberLevel == 1) {
                            personal_mem_level.setBackgroundResource(R.drawable.mem_c1);
                        } else if (memberLevel == 2) {
                            personal_mem_level.setBackgroundResource(R.drawable.mem_c2);
                        } else if (memberLevel == 3) {
                            personal_mem_level.setBackgroundResource(R.drawable.mem_c3);
                        } else if (memberLevel == 4) {
                            personal_mem_level.setBackgroundResource(R.drawable.mem_c4);
                        } else if (memberLevel == 5) {
                            personal_mem_level.setBackgroundResource(R.drawable.mem_c5);
                        }

                        frag_person_bottomView.setVisibility(View.VISIBLE);
                        // The secede type decides which single entry of the bottom bar is visible.
                        setMemBottomView(mBalance.getMemberSecedeType());
                    } else {
                        personal_mem_level.setVisibility(View.GONE);
                        frag_person_bottomView.setVisibility(View.GONE);
                        frag_person_joinImg.setVisibility(View.VISIBLE);
                    }

                    // Paid amount type 2 shows the deposit notice, which opens PayBjActivity when
                    // tapped.
                    if (mBalance.getIsPaidAmountType() == 2) {
                        frag_person_payNotice.setVisibility(View.VISIBLE);
                    } else {
                        frag_person_payNotice.setVisibility(View.GONE);
                    }

                    // The server's open status overrides both the switch and the cached user, so a
                    // refreshed balance also resynchronizes the order-taking state.
                    setReceOrderStatus(mBalance.getOpenStatus());

                    // Only the string "2" shows the level image; null and every other value hide
                    // it.
                    if ("2".equals(mBalance.isYxEngineer)) {
                        tv_user_level.setVisibility(View.VISIBLE);
                    } else {
                        tv_user_level.setVisibility(View.GONE);
                    }

                } else {
                    frag_person_bottomView.setVisibility(View.GONE);
                }

                break;
            case 5:
                // A balance error hides the membership bar; the stored error message is not shown
                // here.
                frag_person_bottomView.setVisibility(View.GONE);
                break;
            case 6:    //不通过确认提交
                // After the no-pass notice is confirmed, the bar switches back to the exit entry.
                // Secede type 2 is also written into mBalance, so the next exit click opens the
                // exit page instead of toasting. This code is reached through the no-pass click,
                // which checks mBalance first.
                setMemBottomView(2);
                mBalance.setMemberSecedeType(2);
                break;

            case 234:

                LoginedDialog.loginedOpen(getActivity());
                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached user is taken first so that setReceOrderStatus has an object to write into.
        // User info is requested only when logged in, and its callback fills the service-rate
        // views through message 1000.
        user = App.getUser_2();
        if (App.islogined()) {
            handApi_getUserInfo();
        }
    }

    public void toRefreshData() {
        // Only starts the balance request; the screen updates when the callback posts message 4.
        handApi_getWithdrawalInfo();
    }

    @Override
    protected void initViews() {
        // All views are looked up in root. The tappable ones set up in this method all route to
        // onClick, which switches on the view id.
        webview_without_login = (RelativeLayout) root.findViewById(R.id.webview_without_login);
        ll_login_root = (LinearLayout) root.findViewById(R.id.ll_login_root);
        weberror_without_login = (TextView) root.findViewById(R.id.weberror_without_login);
        weberror_without_login.setOnClickListener(this);
        head_icon = (CircleImageView) root.findViewById(R.id.personal_head_icon);
        job_type = (TextView) root.findViewById(R.id.personal_job_type);
        user_name = (TextView) root.findViewById(R.id.personal_user_name);
        user_identification = (ImageView) root.findViewById(R.id.tv_user_identification);
        tv_user_level = (ImageView) root.findViewById(R.id.tv_user_level);
        rl_balance_root = (RelativeLayout) root.findViewById(R.id.rl_balance_root);
        iv_balance_content = (TextView) root.findViewById(R.id.iv_balance_content);
        iv_order_content = (TextView) root.findViewById(R.id.iv_order_content);
        rl_order_root = (RelativeLayout) root.findViewById(R.id.rl_order_root);
        personal_setting = (LinearLayout) root.findViewById(R.id.ll_personal_setting);
        service_setting_info = (LinearLayout) root.findViewById(R.id.ll_service_setting_info);
        setting_advice_feedback = (LinearLayout) root.findViewById(R.id.ll_setting_advice_feedback);

        electronic_work_card = (LinearLayout) root.findViewById(R.id.ll_electronic_work_card);
        system_meg = (LinearLayout) root.findViewById(R.id.ll_system_meg);
        frag_person_info = (LinearLayout) root.findViewById(R.id.frag_person_info);

        ll_electronic_baoxiao = (LinearLayout) root.findViewById(R.id.ll_electronic_baoxiao);
        order_status = (TextView) root.findViewById(R.id.tv_order_status);
        order_switch = (SwitchButton) root.findViewById(R.id.personal_get_order_switch);

        ll_electronic_sign = (LinearLayout) root.findViewById(R.id.ll_electronic_sign);

        frag_person_jn = (LinearLayout) root.findViewById(R.id.frag_person_jn);
        frag_person_xyf = (TextView) root.findViewById(R.id.frag_person_xyf);
        frag_person_jf = (TextView) root.findViewById(R.id.frag_person_jf);
        frag_person_pf = (TextView) root.findViewById(R.id.frag_person_pf);
        frag_person_jnText = (TextView) root.findViewById(R.id.frag_person_jnText);
        frag_person_xyfLin = (LinearLayout) root.findViewById(R.id.frag_person_xyfLin);
        frag_person_jfLin = (LinearLayout) root.findViewById(R.id.frag_person_jfLin);
        frag_person_pfLin = (LinearLayout) root.findViewById(R.id.frag_person_pfLin);
        tv_order_time_rate = (TextView) root.findViewById(R.id.tv_order_time_rate);
        tv_visit_time_rate = (TextView) root.findViewById(R.id.tv_visit_time_rate);
        tv_order_complete_rate = (TextView) root.findViewById(R.id.tv_order_complete_rate);
        personal_mem_level = (ImageView) root.findViewById(R.id.personal_mem_level);


        frag_person_bottomView = (LinearLayout) root.findViewById(R.id.frag_person_bottomView);

        frag_person_logoutMem = (LinearLayout) root.findViewById(R.id.frag_person_logoutMem);
        frag_person_sh = (LinearLayout) root.findViewById(R.id.frag_person_sh);
        frag_person_noPass = (LinearLayout) root.findViewById(R.id.frag_person_noPass);
        frag_person_contactUs = (LinearLayout) root.findViewById(R.id.frag_person_contactUs);
        frag_person_noPassComfirm = (TextView) root.findViewById(R.id.frag_person_noPassComfirm);
        frag_person_joinImg = (ImageView) root.findViewById(R.id.frag_person_joinImg);
        frag_person_joinImg.setOnClickListener(this);
        frag_person_payNotice = (LinearLayout) root.findViewById(R.id.frag_person_payNotice);
        frag_person_payNotice.setOnClickListener(this);

        frag_person_noPassComfirm.setOnClickListener(this);
        frag_person_logoutMem.setOnClickListener(this);
        frag_person_sh.setOnClickListener(this);
        frag_person_noPass.setOnClickListener(this);
        frag_person_contactUs.setOnClickListener(this);

        electronic_work_card.setOnClickListener(this);
        personal_setting.setOnClickListener(this);
        frag_person_info.setOnClickListener(this);
        service_setting_info.setOnClickListener(this);
        setting_advice_feedback.setOnClickListener(this);
        system_meg.setOnClickListener(this);
        rl_balance_root.setOnClickListener(this);

        ll_electronic_baoxiao.setOnClickListener(this);
        ll_electronic_sign.setOnClickListener(this);
        frag_person_jn.setOnClickListener(this);
        frag_person_xyfLin.setOnClickListener(this);
        frag_person_jfLin.setOnClickListener(this);
        frag_person_pfLin.setOnClickListener(this);
        order_switch.setOnClickListener(this);
        personal_mem_level.setOnClickListener(this);

        //报销入口仅对有效的系统用户可见
        if (CommonUtils.isSysUserIdValid()) {
            ll_electronic_baoxiao.setVisibility(View.VISIBLE);
        } else {
            ll_electronic_baoxiao.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        //是否登录
        if (App.islogined()) {
            // Checked on every resume, so returning from the login screen swaps the not-logged-in
            // layout for the personal page without recreating the fragment.
            ll_login_root.setVisibility(View.VISIBLE);
            webview_without_login.setVisibility(View.GONE);
        } else {
            ll_login_root.setVisibility(View.GONE);
            webview_without_login.setVisibility(View.VISIBLE);
        }

    }

    public void toRefrsh() {
        // Same as toRefreshData: it starts the balance request, and the views change only when
        // message 4 arrives.
        handApi_getWithdrawalInfo();
    }

    public void changNewData() {
        initData();
    }

    @Override
    protected void initData() {
        // The user is read again from App each time, so changNewData and message 0 pick up a
        // changed login. With no user, nothing on screen changes.
        user = App.getUser_2();
        if (user == null || user.equals("")) {
            return;
        }
        try {
            // Type "1" shows visitor, "3" customer service, and "2" or any other non-null value
            // shows engineer. A null type leaves the label as it was.
            if (user.getUserType() != null) {
                if (user.getUserType().equals("1")) {
                    job_type.setText("游客");
                } else if (user.getUserType().equals("2")) {
                    job_type.setText("工程师");
                } else if (user.getUserType().equals("3")) {
                    job_type.setText("客服");
                } else {
                    job_type.setText("工程师");
                }
            }
            // Passes the user's own open status, which setReceOrderStatus then writes back
            // unchanged.
            setReceOrderStatus(user.getOpenStatus());

            // 认证
            if (user.getEngineerAuditStatus() != null && !user.getEngineerAuditStatus().equals("")) {
                // Only audit status "2" shows the certified icon; null, empty and every other
                // value show the uncertified one.
                if (user.getEngineerAuditStatus().equals("2")) {
                    user_identification.setBackgroundResource(R.drawable.frag_person_rz);
                } else {
                    user_identification.setBackgroundResource(R.drawable.frag_person_wrz);
                }
            } else {
                user_identification.setBackgroundResource(R.drawable.frag_person_wrz);
            }


            try {
                // Unlike message 4, this adds only balance and U balance, without the monthly
                // balance, so the amount can change once a balance fetch arrives. For example,
                // "1000" and "250" give "12.50元".
                double d = (Double.parseDouble(user.getBalance()) + Double.parseDouble(user.getUBalance())) / 100;
                if (d <= 0) {
                    iv_balance_content.setVisibility(View.VISIBLE);
                    iv_balance_content.setText("0.00" + "元");
                } else {
                    iv_balance_content.setVisibility(View.VISIBLE);
                    DecimalFormat df = new DecimalFormat("###,##0.00");
                    String aftSub = df.format(d);
                    iv_balance_content.setText(aftSub + "元");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //头像
            String headImg = App.getUser_2().getHeadImg();
            if (headImg != null && !headImg.isEmpty()) {
                if (!headImg.contains("https") && headImg.contains("http")) {
                    headImg = headImg.replaceFirst("^http:", "https:");
                }
            }
            // Picasso shows default_icon while loading. A null or empty address skips loading and
            // leaves the current image.
            if (!TextUtils.isEmpty(headImg)) {
                Picasso.with(getActivity()).load(headImg).placeholder(R.drawable.default_icon).into(head_icon);
            }
        } catch (Exception e) {
            // Any runtime exception in the steps above is printed, and the updates after the
            // failing step are skipped.
            e.printStackTrace();
        }
    }

    public void setMemBottomView(int memberSecedeType) {
        // Exactly one of the three bottom entries is shown. Type 3 shows the under-review entry,
        // type 4 the not-passed entry with its confirm button, and any other type the
        // exit-membership entry.
        if (memberSecedeType == 3) {
            frag_person_logoutMem.setVisibility(View.GONE);
            frag_person_sh.setVisibility(View.VISIBLE);
            frag_person_noPass.setVisibility(View.GONE);
        } else if (memberSecedeType == 4) {
            frag_person_logoutMem.setVisibility(View.GONE);
            frag_person_sh.setVisibility(View.GONE);
            frag_person_noPass.setVisibility(View.VISIBLE);
        } else {
            frag_person_logoutMem.setVisibility(View.VISIBLE);
            frag_person_sh.setVisibility(View.GONE);
            frag_person_noPass.setVisibility(View.GONE);
        }
    }

    public void setReceOrderStatus(String status) {
        // Only "1" counts as taking orders; null, "0" and anything else turn the switch off with
        // the rest label.
        if (status != null && status.equals("1")) {
            order_switch.setChecked(true);
            order_status.setText("接单");
        } else {
            order_switch.setChecked(false);
            order_status.setText("休息");
        }
        // The status, null included, is written into the cached user. The switch click and the
        // failed-request path read it back to learn what the switch now shows.
        if (user != null && !user.equals("")) {
            user.setOpenStatus(status);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.weberror_without_login://去登陆按钮

                // Opens the login screen; onResume then swaps the layouts once the user comes back
                // logged in.
                startActivity(new Intent(getActivity(), LoginIndexActivity.class));

                break;

            case R.id.rl_balance_root:
                //余额页面
                Intent intent = new Intent(getActivity(), ChildWebViewActivity.class);
                // The "where" extra tells ChildWebViewActivity which page to load. The same
                // activity serves every web entry below with a different number.
                int balance = 2002;
                intent.putExtra("where", balance);
                startActivity(intent);
                break;
            case R.id.ll_personal_setting:
                //设置
                startActivity(new Intent(getActivity(), SettingIndexActivity.class));
                break;
            case R.id.ll_electronic_work_card:
                //电子工牌
                startActivity(new Intent(getActivity(), ElectronicWorkCardYfActivity.class));
                break;
            case R.id.ll_service_setting_info:
                //服务协议
                Intent intent3 = new Intent(getActivity(), ChildWebViewActivity.class);
                int service_setting_info = 2011;
                intent3.putExtra("where", service_setting_info);
                startActivity(intent3);
                break;
            case R.id.ll_setting_advice_feedback:
                //意见反馈
                startActivity(new Intent(getActivity(), AdviceFeedBackActivity.class));
                break;

            case R.id.ll_system_meg:
                //消息中心
                startActivity(new Intent(getActivity(), PersonalMessageSystem.class));
                break;

            case R.id.frag_person_info://信息完善
                Intent intent4 = new Intent(getActivity(), ChildWebViewActivity.class);
                intent4.putExtra("where", 2000);
                startActivity(intent4);
                break;
            case R.id.ll_electronic_sign:

                //电子协议2004
                Intent intent2 = new Intent(getActivity(), ChildWebViewActivity.class);
                intent2.putExtra("where", 2004);
                startActivity(intent2);
                break;

            case R.id.ll_electronic_baoxiao:
                //报销
                startActivity(new Intent(getActivity(), BaoXiaoActivity.class));
                break;

            case R.id.frag_person_jn:
                //服务技能
                Intent intent6 = new Intent(getActivity(), ChildWebViewActivity.class);
                intent6.putExtra("where", 2010);
                startActivity(intent6);
                break;

            case R.id.frag_person_joinImg:
                //加入优服会员
                Intent intent7 = new Intent(getActivity(), ChildWebViewActivity.class);
                intent7.putExtra("where", 2013);
                startActivity(intent7);
                break;

            case R.id.personal_mem_level:
                //加入优服会员
                Intent intent8 = new Intent(getActivity(), ChildWebViewActivity.class);
                intent8.putExtra("where", 2013);
                startActivity(intent8);
                break;

            case R.id.frag_person_payNotice:
                //支付保证金
                Intent intent_pay = new Intent(getActivity(), PayBjActivity.class);
                // BizType "6" is passed on to PayBjActivity unchanged.
                intent_pay.putExtra("BizType", "6");
                startActivity(intent_pay);
                break;

            case R.id.frag_person_logoutMem: //点击退出优服会员

                LogUtils.i("点击退出优服会员，mBalance = " + mBalance);

                // The secede type decides the outcome. Type 1 means it is too soon to leave and
                // quotes the waiting days, and type 2 opens the exit page. Types 5 and 6 are
                // blocked by pending deductions or running orders, and any other value toasts the
                // raw number.
                if (mBalance != null) {
                    int memberSecedeType = mBalance.getMemberSecedeType();
                    if (memberSecedeType == 1) {
                        toast("加入优服之家会员未满" + mBalance.getSecedeTime() + "天，暂时不能申请退出会员。");
                    } else if (memberSecedeType == 2) { //申请退出
                        //退出优服会员
                        Intent intent_logout = new Intent(getActivity(), ChildWebViewActivity.class);
                        intent_logout.putExtra("where", 2014);
                        startActivity(intent_logout);
                    } else if (memberSecedeType == 5) {
                        toast("您有扣减资金待审核，暂时不能申请退出会员。");
                    } else if (memberSecedeType == 6) {
                        toast("您有订单正在执行，为不影响您的权益，请完成订单后再申请退出优服之家。");
                    } else {
                        toast("数据异常,MemberSecedeType=" + memberSecedeType);
                    }

                } else {
                    toast("数据异常");
                }

                break;

            case R.id.frag_person_contactUs: //联系我们
                try {
                    // ACTION_DIAL opens the dialer with the member number filled in, without
                    // placing the call. A null mBalance throws inside the try and shows the
                    // data-error toast.
                    Intent intent_call = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + mBalance.getMemberTel()));
                    getActivity().startActivity(intent_call);
                } catch (Exception e) {
                    toast("数据异常");
                }
                break;

            case R.id.frag_person_noPassComfirm: //不通过确认提交

                // The server's rejection remark must be non-empty before the confirmation dialog
                // opens.
                if (mBalance != null) {
                    String remark = mBalance.getRemark();
                    if (remark != null && !remark.isEmpty()) {
                        showResonDialog(remark);
                    } else {
                        toast("数据异常，Remark = null");
                    }
                } else {
                    toast("数据异常");
                }

                break;
            case R.id.frag_person_xyfLin: //信用分	2007
                Intent intent_xyf = new Intent(getActivity(), ChildWebViewActivity.class);
                intent_xyf.putExtra("where", 2007);
                startActivity(intent_xyf);
                break;
            case R.id.frag_person_jfLin: //积分	2008
                Intent intent_jf = new Intent(getActivity(), ChildWebViewActivity.class);
                intent_jf.putExtra("where", 2008);
                startActivity(intent_jf);
                break;
            case R.id.frag_person_pfLin: //评分	2009
                Intent intent_pf = new Intent(getActivity(), ChildWebViewActivity.class);
                intent_pf.putExtra("where", 2009);
                startActivity(intent_pf);
                break;

            case R.id.personal_get_order_switch:
                //接单开关
                String oldStatus = user.getOpenStatus();
                LogUtils.i("oldStatus = " + oldStatus);
                // While a request is pending, the switch is reset to the stored status, undoing
                // any change the tap caused, and no request is sent.
                if (isChanging) {
                    setReceOrderStatus(oldStatus);
                    toast("请稍后重试");
                    break;
                }
                // Any non-"0" status is turned off, and null or "0" is turned on.
                // setReceOrderStatus stores the new value in user, and that value is then sent.
                if (oldStatus != null && !oldStatus.equals("0")) {
                    setReceOrderStatus("0");
                } else {
                    setReceOrderStatus("1");
                }
                // Allows only one request in flight. The switch text has already flipped by this
                // point.
                if (!isChanging) {
                    Api_setSettingGetOrder(user.getOpenStatus());
                } else {
                    toast("请稍后重试");
                }
                break;

        }
    }

    //显示审核不通过原因，确认后提交
    public void showResonDialog(String reason) {
        final AlertDialog dialog;
        // The dialog uses its own layout with a transparent window background and cannot be
        // cancelled, so the confirm button is the only way out. Confirming dismisses it and then
        // sends the confirmation.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_logoutmem, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.logout_dialog_style);
        dialog = builder.setView(view).create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_reson, tv_comfirm;
        tv_reson = (TextView) view.findViewById(R.id.dialog_logoutmem_reson);
        tv_comfirm = (TextView) view.findViewById(R.id.dialog_logoutmem_comfirm);
        tv_reson.setText("" + reason);
        tv_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                handApi_getComfirmNoPass();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void Api_setSettingGetOrder(String openStatus) {
        // isChanging is set before the request is queued and cleared first thing in each callback.
        showProgressDialog(getString(R.string.init_data_wait), true);
        isChanging = true;
        IndexNet.api_setSettingGetOrder(getActivity(), openStatus, App.getUserKey(), new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                isChanging = false;
                // user already holds the requested status here. A failed attempt to open posts
                // 2001, which sets "0"; a failed attempt to close posts 2000, which sets "1".
                String oldStatus = user.getOpenStatus();
                //1-开启，0-停止
                if (oldStatus != null && !oldStatus.equals("0")) {
                    //开启失败，恢复为停止
                    handler.sendEmptyMessageDelayed(User_Status_Failed, 10);
                } else {
                    handler.sendEmptyMessageDelayed(User_Status_Success, 10);
                }
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {

                isChanging = false;
                // Success posts code 2, which has no case in handMsg, so the switch keeps the
                // value it flipped to. Any other retCode stores the message and posts 1 to revert
                // the switch.
                String body = response.body().string();
                int retCode = JsonParserFirst.getRetCode(body);
                if (retCode == 0) {
                    // 服务器提交返回成功
                    handler.sendEmptyMessageDelayed(2, 10);

                } else {
                    responsemsg = JsonParserFirst.getRetMsg(body);
                    handler.sendEmptyMessageDelayed(1, 10);
                }

                closeProgressDialog();

            }
        });

    }

    private void handApi_getWithdrawalInfo() {
        LoginNet.api_getWithdrawalInfo(getActivity(), App.getUserKey(), new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A network failure posts -1, which handMsg has no case for, so the balance views
                // keep their last values.
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                String body = response.body().string();
                LogUtils.i(("余额返回结果:" + body));

                if (JsonParserFirst.getRetCode(body) == 0) {
                    // 服务器提交返回成功
                    mBalance = Balance.StringFromData(body, "bizResponse");
                    // The balance is parsed from the bizResponse part, and message 4 is posted
                    // only for a non-null result. The field is assigned before posting, so handMsg
                    // reads the new value.
                    if (mBalance != null && !mBalance.equals("")) {
                        handler.sendEmptyMessageDelayed(4, 100);
                    }

                } else {
                    responsemsg = JsonParserFirst.getRetMsg(body);
                    // The message saved here is not shown by case 5, which only hides the
                    // membership bar.
                    handler.sendEmptyMessageDelayed(5, 100);
                }

            }
        });
    }

    private void handApi_getComfirmNoPass() {
        // The progress dialog stays up until either callback closes it.
        showProgressDialog(getString(R.string.init_data_wait), true);
        LoginNet.api_getComfirmNoPass(App.getUserKey(), new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                LogUtils.i("联网出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(7, 10);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // Only a zero retCode posts message 6. An error retCode or a network failure
                // posts 7.
                closeProgressDialog();
                String body = response.body().string();
                LogUtils.i("审核不通过确认结果:" + body);
                if (JsonParserFirst.getRetCode(body) == 0) {
                    handler.sendEmptyMessageDelayed(6, 10);
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(body);
                    handler.sendEmptyMessageDelayed(7, 10);
                }
            }
        });
    }

    private void handApi_getUserInfo() {
        showProgressDialog(getString(R.string.init_data_wait), true);
        LoginNet.api_getUserInfo(getActivity(), App.getUserKey(), new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // A non-zero retCode closes the dialog and stores the message but posts nothing,
                // so the rate views keep their current text.
                closeProgressDialog();
                String body = response.body().string();
                LogUtils.i(("返回结果:" + body));
                if (JsonParserFirst.getRetCode(body) == 0) {
                    // 服务器提交返回成功
                    userInfo = UserInfo.objectFromData(body, "bizResponse");
                    // The parsed info is stored in App before posting, because message 1000 reads
                    // it from there rather than from this field.
                    if (userInfo != null && !userInfo.equals("")) {
                        App.setUserInfo(userInfo);
                        handler.sendEmptyMessageDelayed(User_Info_Success, 100);
                    }
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(body);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id looked up in initViews, since the listeners are set
        // directly on the views found there.
        return R.layout.fragment_personal_single;
    }

    /**
     * Every listener is set in initViews, so this hook has nothing to do.
     */
    @Override
    protected void initEvents() {

    }
}
