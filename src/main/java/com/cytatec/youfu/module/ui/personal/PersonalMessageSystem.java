/*
 * Shows a paged list of system messages with pull-to-refresh and load-more. onCreate builds the
 * views and requests page 1. The refresh handler resets curPage to 1, the load-more handler
 * advances it, and both call getSystemData after a two-second delay. Each response is parsed in
 * the network callback and stored in the shared fields mSystemData, mSystemDataAll and islast. It
 * then becomes a numbered handler message, and handMsg uses it to swap between the list and the
 * empty view or to fill the adapter. A failed later page steps curPage back so the same page is
 * asked for again.
 */
package com.cytatec.youfu.module.ui.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.engine.LoginedDialog;
import com.cytatec.youfu.module.entry.SystemData;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.personal.adapter.PersonalSystemAdapter;
import com.cytatec.youfu.module.ui.personal.net.PersonalNet;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PersonalMessageSystem extends BaseActivity implements View.OnClickListener{

    //返回上一界面
    private ImageView personal_back;
    private ImageView personal_message;
    private TextView personal_top_show;
    private ListView personal_system_datalist;
    private PersonalSystemAdapter madapter;
    private LinearLayout no_data_show;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Set after each non-empty success to whether the accumulated rows already reach the server's
     * total; while it is true, load-more stops without sending a request.
     */
    boolean islast = false;
    User user = null;
    private int type = -1;
    private int message_ttype;
    /**
     * One-based number of the page to request; the callbacks roll it back by one when a later page
     * fails, so the next load-more retries that page.
     */
    private int curPage = 1;

    SystemData mSystemData = null;
    /**
     * Every row loaded so far: page 1 replaces it with that page's list and later pages are
     * appended, and its size compared with getTotal() decides islast.
     */
    List<SystemData.ListBean> mSystemDataAll = null;

    String responsemsg = "请求数据为空";

    /**
     * Cases 2 and 3 read the shared field mSystemData when the message is handled, not when it was
     * sent, so they show whichever page the callbacks parsed last; code 0 only calls the empty
     * initData, and code 234 opens the login dialog.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1://联网出现网络异常错误
                toast("联网登录出现网络异常错误");
                break;
            case 0://请求数据成功
                initData();
                break;
            case 1:///请求数据返回为空或则报错
                no_data_show.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                break;
            case 2:
                no_data_show.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                madapter.setDataList(mSystemData.getList());
                break;

            case 3:
                madapter.addDataList(mSystemData.getList());
                break;

            case 234:
                LoginedDialog.loginedOpen(PersonalMessageSystem.this);
                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_system_datalist);

        initView();
        initData();

        // curPage starts at 1, so this first response replaces the list rather than appending to
        // it.
        getSystemData();
    }


    private void initView() {
        personal_back = (ImageView)findViewById(R.id.back_last);
        personal_message = (ImageView)findViewById(R.id.back_next);
        personal_top_show = (TextView)findViewById(R.id.center_text);
        personal_system_datalist = (ListView)findViewById(R.id.lv_system_datalist);
        refreshLayout = (TwinklingRefreshLayout)findViewById(R.id.refreshLayout);

        //隐藏右侧按钮
        personal_message.setVisibility(View.GONE);

        personal_back.setOnClickListener(this);
        no_data_show = (LinearLayout)findViewById(R.id.ll_no_data_show);
        madapter = new PersonalSystemAdapter(this);
        personal_top_show.setText(getString(R.string.system_msg));
        personal_system_datalist.setAdapter(madapter);
        // Both handlers wait two seconds before acting and end the refresh or load-more animation
        // right after starting the request, not when the response arrives.
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                //刷新

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Going back to page 1 makes the response replace the list and reassign
                        // mSystemDataAll instead of appending.
                        curPage = 1;
                        getSystemData();
                        refreshLayout.finishRefreshing();
                    }
                },2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                //加载更多
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced only once a first page has been stored, and it
                        // stays advanced even when islast then stops the request; a later refresh
                        // resets it.
                        if (mSystemDataAll != null) curPage++;
                        if (islast){
                            toast("没有更多的数据了");
                            refreshLayout.finishLoadmore();
                            return;
                        }
                        getSystemData();
                        refreshLayout.finishLoadmore();
                    }
                },2000);

            }
        });

    }

    /**
     * Loads page curPage. Page 1 (first load and refresh) replaces the list; any higher page is
     * appended.
     */
    public void getSystemData(){

        if (user == null || user.equals("")) {
            user = App.getUser_2();
        }

        String user_id = "";

        if (user != null) {
            user_id = user.getUserId();
        }

        showProgressDialog("正在请求数据..", true);

        String model = "" + AppUtil.getdeviceid(PersonalMessageSystem.this);
        // Captured so the callbacks know which page this request was for, even if a refresh or
        // load-more changes curPage before the reply arrives.
        final int page = curPage;
        PersonalNet.api_getMessageList(this, App.getUserId_2(), App.getOpenId(), model, "" + curPage, "8", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("联网登录出现网络异常错误！");
                // The rollback applies only to a later page and only if nothing else moved curPage
                // meanwhile. For example, a failed page 3 with curPage still 3 leaves curPage at
                // 2, so the next load-more asks for page 3 again.
                if (page > 1 && curPage == page) curPage--;
                handler.sendEmptyMessageDelayed(-1, 1000);
                closeProgressDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String resultstr = response.body().string();
                LogUtils.i("登录返回结果:" + resultstr);

                int retCode = JsonParserFirst.getRetCode(resultstr);
                // Any non-zero code undoes the page advance the same way a network failure does.
                if (retCode != 0 && page > 1 && curPage == page) curPage--;
                if (retCode == 0) {//正确
                    // Code 0 is queued for every success, but its handler only calls the empty
                    // initData.
                    handler.sendEmptyMessageDelayed(0, 1000);
                    mSystemData = SystemData.objectFromData(resultstr, "data");

                    // A missing data object shows the empty view only on the first page; on a
                    // later page the current list and islast are left as they were.
                    if (mSystemData==null||mSystemData.equals("")){

                        if (page < 2) {
                            handler.sendEmptyMessageDelayed(1, 100);
                        }

                    }else{
                        if (page < 2) {
                            if (mSystemData.getTotal() == 0) {
                                handler.sendEmptyMessageDelayed(1, 100);
                            } else {
                                handler.sendEmptyMessageDelayed(2, 100);
                                mSystemDataAll = mSystemData.getList();
                            }
                        } else {
                            try {
                                // If mSystemDataAll is still null, the exception is printed and
                                // swallowed, and the append message is sent anyway.
                                mSystemDataAll.addAll(mSystemData.getList());
                            }catch (Exception e){e.printStackTrace();
                            }
                            handler.sendEmptyMessageDelayed(3, 100);
                        }


                        // Example: with a total of 20 and pages of 8, 8 and 4 rows, sizes 8 and 16
                        // keep islast false and size 20 sets it true; a null list also counts as
                        // the end.
                        if (mSystemDataAll == null || mSystemDataAll.size()>=mSystemData.getTotal()){
                            islast = true;
                        }else{
                            islast = false;
                        }
                    }

                } else if (retCode == 2 || retCode == 3) {
                    // Codes 2 and 3 make the user log in again through the dialog that handMsg
                    // opens.
                    handler.sendEmptyMessageDelayed(234, 100);//需要重新登录
                } else {//失败
                    responsemsg = JsonParserFirst.getRetMsg(resultstr);

                    // Any other code, on any page, switches to the empty view and hides the list.
                    handler.sendEmptyMessageDelayed(1, 100);//异常失败

                }
            }
        });
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_last://返回上一界面
                finishActivity();
                break;


            default:
                break;
        }

    }

    private void initData() {
    }
}
