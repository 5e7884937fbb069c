/*
 * Lets the user pick a bank or the ZFB entry from a fixed list, enter an account number and submit
 * both through LoginNet.api_bindingBank. getChooseData builds the list and BankCarChoosedAdapter
 * shows it. Tapping an item sets bl_bankcode, bl_isZFB and select, and a TextWatcher on the number
 * field sets bl_carno and recolours the submit button. Submitting requires both flags, copies the
 * trimmed number and the chosen id into carno and bankcode, and runs checkNumber before the
 * request. The network callbacks store text in responsemsg and post a message code that handMsg
 * turns into a toast, closing the screen on success.
 */
package com.cytatec.youfu.module.ui.personal.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.view.CustomEditText;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.entry.Choose;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.ShowWebContActivity;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;
import com.cytatec.youfu.module.ui.personal.adapter.BankCarChoosedAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BindingBankCardYFActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout bank_card_manage, choose_list_show;
    private ListView choose_list;
    private ImageView bt_back, bt_right, choose_no;
    private TextView top_text, right_text, bank_user_name, bank_type_name, bank_name;
    private CustomEditText bank_no;
    private Button chang_done;
    /**
     * True once the number field holds at least 4 characters; it is recomputed on every text
     * change.
     */
    private boolean bl_carno = false;
    /**
     * Set only by tapping a list item, so the entry pre-marked in getChooseData does not count as
     * a choice until the user taps one.
     */
    private boolean bl_bankcode = false;
    /**
     * Chooses between the two length ranges used in checkNumber.
     */
    private boolean bl_isZFB = false;
    private BankCarChoosedAdapter madapter;
    /**
     * carno and bankcode are filled only when submit passes both flags, just before checkNumber
     * and the request read them.
     */
    private String carno = "";
    private String bankcode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_binding_card_yf);
        initView();
        initData();
        // getChooseData has to follow initView because madapter is created there. With the list
        // filled in getChooseData, the size check below passes and the adapter receives all
        // entries.
        getChooseData();
        if (mChooselist != null && mChooselist.size() > 0) {
            madapter.setDataList(mChooselist);
        }
    }

    List<Choose> mChooselist;
    /**
     * Stays null until an item is tapped. Because bl_bankcode is set in that same click, the
     * submit path can read select.getId() whenever both flags hold.
     */
    Choose select;

    private void initData() {
        User user=App.getUser_2();
        // The real name is shown only when a user exists and has a user name; otherwise the field
        // keeps the text from the layout.
        if (user != null&&user.getUserName()!=null) {
            bank_user_name.setText(user.getRealName());
        }
    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        bank_user_name = (TextView) findViewById(R.id.et_bank_user_name);
        bank_no = (CustomEditText) findViewById(R.id.et_bank_no);
        chang_done = (Button) findViewById(R.id.bt_chang_done);
        choose_no = (ImageView) findViewById(R.id.iv_choose_no);
        bank_type_name = (TextView) findViewById(R.id.tv_bank_type_name);
        bank_name = (TextView) findViewById(R.id.tv_bank_name);
        bank_card_manage = (LinearLayout) findViewById(R.id.ll_bank_card_manage);
        choose_list_show = (LinearLayout) findViewById(R.id.ll_choose_list);
        choose_list = (ListView) findViewById(R.id.lv_choose_list);
        madapter = new BankCarChoosedAdapter(this);
        choose_list.setAdapter(madapter);
        top_text.setText("绑定银行卡");
        right_text.setVisibility(View.GONE);
        right_text.setText("帮助");

        choose_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //在列表项被单击时触发此方法
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an entry closes the list right away, so one tap both selects and
                // dismisses it.
                choose_list_show.setVisibility(View.GONE);
                bl_bankcode = true;
                // The entry id decides the label, the hint and bl_isZFB, and bl_isZFB later picks
                // the length rule in checkNumber.
                if (mChooselist.get(position).getId().equals("ZFB")) {
                    bank_type_name.setText("支付宝号");
                    bank_no.setHint("请输入支付宝号");
                    bl_isZFB = true;
                } else {
                    bank_type_name.setText("银行卡号");
                    bank_no.setHint("请输入银行卡号");
                    bl_isZFB = false;
                }
                // Clears every other entry's flag so exactly one entry, the tapped one, is marked
                // chosen; for example, tapping position 2 unmarks the initially chosen ABC entry
                // at position 0.
                for (int i = 0; i < mChooselist.size(); i++) {
                    if (position == i) {
                        mChooselist.get(position).setIschoose(true);
                    } else {
                        mChooselist.get(i).setIschoose(false);
                    }
                }
                if (mChooselist != null && mChooselist.size() > 0) {
                    // The list is handed back and notifyDataSetChanged is called so the rows
                    // redraw with the new chosen flags.
                    madapter.setDataList(mChooselist);
                    madapter.notifyDataSetChanged();
                }
                select = mChooselist.get(position);
                bank_name.setText(select.getTitle());
            }
        });


        bank_no.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, "123" keeps the light background and "1234" sets bl_carno. The dark
                // background appears only when a bank was already tapped. If the bank is tapped
                // after typing, the colour changes only on the next edit.
                if (s.length() >= 4) {
                    bl_carno = true;
                } else {
                    bl_carno = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                if (bl_carno && bl_bankcode) {
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
                }
            }
        });

        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        choose_no.setOnClickListener(this);
        bank_card_manage.setOnClickListener(this);
        chang_done.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.back_next_left:
                Intent intent = new Intent(this, ShowWebContActivity.class);
                intent.putExtra("title", "帮助说明");
                startActivity(intent);
                break;
            case R.id.ll_balance_detail_list:
                Intent intent_balance = new Intent(this, BalanceDetailedListActivity.class);
                startActivity(intent_balance);
                break;
            case R.id.ll_bank_card_manage:
                // The keyboard is dismissed for both input fields before the list is toggled, so
                // the list is not shown beneath an open keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(bank_user_name.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(bank_no.getWindowToken(), 0);
                // The same row both opens and closes the list; iv_choose_no only closes it.
                if (choose_list_show.getVisibility() == View.VISIBLE) {
                    choose_list_show.setVisibility(View.GONE);
                } else {
                    choose_list_show.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_choose_no:
                choose_list_show.setVisibility(View.GONE);
                break;
            case R.id.bt_chang_done:
                // Both checks are needed: a bank must have been tapped and the field must hold at
                // least 4 characters. Otherwise only the "complete the information" toast appears.
                if (bl_carno && bl_bankcode) {
                    // Trimming happens here and not in the watcher, so surrounding spaces count
                    // toward the 4-character test but not toward checkNumber's ranges.
                    carno = bank_no.getText().toString().trim();
                    bankcode = select.getId();
                    if (checkNumber()) {
                        handApi_bindingBank();
                    } else {
                        toast("请正确填写账号信息。");
                    }
                } else {
                    toast("请完善相关信息。");
                }
                break;
        }
    }


    /**
     * Builds the thirteen entries in display order, each with an id sent as bankcode, a logo and a
     * title; only the first entry starts marked as chosen.
     */
    private void getChooseData() {
        mChooselist = new ArrayList<Choose>();
        Choose chooseone = new Choose();
        chooseone.setId("ABC");
        chooseone.setImage(R.mipmap.bank_logo_abc);
        chooseone.setTitle("中国农业银行");
        chooseone.setIschoose(true);
        mChooselist.add(chooseone);
        Choose choosetwo = new Choose();
        choosetwo.setId("BOCB2C");
        choosetwo.setImage(R.mipmap.bank_logo_bocb2c);
        choosetwo.setTitle("中国银行");
        choosetwo.setIschoose(false);
        mChooselist.add(choosetwo);
        Choose choosethree = new Choose();
        choosethree.setId("CMB");
        choosethree.setImage(R.mipmap.bank_logo_cmb);
        choosethree.setTitle("招商银行");
        choosethree.setIschoose(false);
        mChooselist.add(choosethree);
        Choose choosefour = new Choose();
        choosefour.setId("ICBCB2C");
        choosefour.setImage(R.mipmap.bank_logo_icbcb2c);
        choosefour.setTitle("中国工商银行");
        choosefour.setIschoose(false);
        mChooselist.add(choosefour);
        Choose choosefive = new Choose();
        choosefive.setId("SPDB");
        choosefive.setImage(R.mipmap.bank_logo_spdb);
        choosefive.setTitle("上海浦东发展银行");
        choosefive.setIschoose(false);
        mChooselist.add(choosefive);
        Choose choosesix = new Choose();
        choosesix.setId("COMM");
        choosesix.setImage(R.mipmap.bank_logo_comm);
        choosesix.setTitle("交通银行");
        choosesix.setIschoose(false);
        mChooselist.add(choosesix);
        Choose chooseseven = new Choose();
        chooseseven.setId("CIB");
        chooseseven.setImage(R.mipmap.bank_logo_cib);
        chooseseven.setTitle("兴业银行");
        chooseseven.setIschoose(false);
        mChooselist.add(chooseseven);
        Choose chooseeight = new Choose();
        chooseeight.setId("CCB");
        chooseeight.setImage(R.mipmap.bank_logo_ccb);
        chooseeight.setTitle("中国建设银行");
        chooseeight.setIschoose(false);
        mChooselist.add(chooseeight);
        Choose choosenine = new Choose();
        choosenine.setId("CITIC");
        choosenine.setImage(R.mipmap.bank_logo_citic);
        choosenine.setTitle("中信银行");
        choosenine.setIschoose(false);
        mChooselist.add(choosenine);
        Choose chooseten = new Choose();
        chooseten.setId("CMBC");
        chooseten.setImage(R.mipmap.bank_logo_cmbc);
        chooseten.setTitle("中国民生银行");
        chooseten.setIschoose(false);
        mChooselist.add(chooseten);
        Choose chooseeleven = new Choose();
        chooseeleven.setId("PSBC");
        chooseeleven.setImage(R.mipmap.bank_logo_psbc);
        chooseeleven.setTitle("中国邮政储蓄银行");
        chooseeleven.setIschoose(false);
        mChooselist.add(chooseeleven);
        Choose choosetwelve = new Choose();
        choosetwelve.setId("CEB");
        choosetwelve.setImage(R.mipmap.bank_logo_ceb);
        choosetwelve.setTitle("光大银行");
        choosetwelve.setIschoose(false);
        mChooselist.add(choosetwelve);

        Choose choosethirteen = new Choose();
        // The id "ZFB" is the exact string compared in the item click handler to switch to the ZFB
        // label and length rule.
        choosethirteen.setId("ZFB");
        choosethirteen.setImage(R.mipmap.bank_logo_zfb);
        choosethirteen.setTitle("支付宝");
        choosethirteen.setIschoose(false);
        mChooselist.add(choosethirteen);


    }

    /**
     * Written on the okhttp callback thread and read in handMsg after the delayed message arrives,
     * so it always holds the text of the latest response.
     */
    String responsemsg = null;

    @Override
    public void handMsg(Message msg) {
        // Code -1 shows the generic no-data string. Codes 0 and 1 show responsemsg, and 10 shows
        // it and then closes the screen.
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 0:
                toast(responsemsg);
                break;
            case 1:
                toast(responsemsg);
                break;
            case 10:
                toast(responsemsg);
                finishActivity();
                break;
        }
    }

    private void handApi_bindingBank() {
        // The dialog is closed in both onFailure and onResponse, so every outcome dismisses it.
        showProgressDialog("正在提交数据", true);
        String deviceID = "" + AppUtil.getdeviceid(this);
        // Sends the stored user key with the bankcode and carno captured in onClick.
        LoginNet.api_bindingBank(BindingBankCardYFActivity.this, App.getUserKey(), bankcode, carno, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {                //通讯错误
                LogUtils.i("联网登录出现网络异常错误！");
                closeProgressDialog();
                // Posted through handler so the toast is shown from handMsg rather than from the
                // network thread.
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // The body can be read only once, so the same string is logged and then parsed for
                // both the code and the message.
                String responsedata = response.body().string();
                LogUtils.i("绑定银行卡返回结果:" + responsedata);
                // A return code of 0 counts as success. Any other code shows the server's message,
                // keeps the screen open and leaves the form filled for another try.
                if (JsonParserFirst.getRetCode(responsedata) == 0) {
                    responsemsg = "绑定成功。";
                    handler.sendEmptyMessageDelayed(10, 100);
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(responsedata);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }

    /**
     * Uses inclusive length ranges on the trimmed carno: 11 to 50 characters for ZFB and 16 to 30
     * otherwise. For example, a 19-digit card number passes either rule, while a 12-character
     * entry passes only when ZFB is selected.
     */
    public boolean checkNumber() {
        if (bl_isZFB) {
            if (carno.length() >= 11 && carno.length() <= 50) {
                return true;
            } else {
                return false;
            }
        } else {
            if (carno.length() >= 16 && carno.length() <= 30) {
                return true;
            } else {
                return false;
            }
        }

    }
}
