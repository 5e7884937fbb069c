/*
 * Sets up a chat-group file list screen. onCreate inflates the layout, reads the intent extras and
 * then binds the views, so mTargetId already holds the "groupsId" extra when it is logged. handMsg
 * maps message codes to UI changes: -1 shows a network-error toast, 1 shows responsemsg, and 2
 * swaps the empty-state panel for the refresh layout. In onClick, only the back button has an
 * action.
 */
package com.cytatec.youfu.module.ui.im;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.module.entry.GroupPersonal;
import com.cytatec.youfu.module.img_select.adapter.ImageModel;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

/**
 * @Description 聊天文件列表
 */
public class AlbumFileActivity extends BaseActivity implements View.OnClickListener {

    private TwinklingRefreshLayout refreshLayout;
    private ImageView bt_back;
    private TextView top_text;
    private TextView right_text;
    private ImageView bt_right;
    private ListView order_datalist;
    private LinearLayout ll_no_data;

    public static final int USE_CAREMA = 0; //调用相机
    public static final int USE_IMGS = 1; //完成选择图片


    public static final int DIY_MV = 201;
    private boolean isedit = false;

    private List<GroupPersonal> mGroupPersonal;
    String responsemsg = null;

    /**
     * Starts at 1 and is only read by the onCreate log line in the code here.
     */
    private int mCurrentMessageId = 1;
    private int conutpic = 0; //图片数量
    private int canpic = 0;
    int allDuration = 0;
    private String mTargetId = null;
    private String mvpath;

    @Override
    public void handMsg(Message msg) {

        switch (msg.what) {
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            case 0:

                break;
            case 1:

                // Shows the text stored in responsemsg before message 1 was sent; the field starts
                // as null.
                toast(responsemsg);
                break;
            case 2:
                // Hides the no-data panel and shows the refresh layout that holds the list, so the
                // list area takes its place.
                ll_no_data.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);

                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_file_list);
        // Must run before the log calls below. If the Intent is null, mGroupPersonal and mTargetId
        // keep their defaults (null).
        getIntentParams();
        initView();
        LogUtils.i("11111111111111 mCurrentMessageId = " + mCurrentMessageId);
        LogUtils.i("11111111111111 mTargetId = " + mTargetId);
    }

    @SuppressWarnings("unchecked")
    private void getIntentParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Unchecked cast of the serialized extra; when "mGroupPersonal" is absent,
        // getSerializableExtra returns null and the field stays null.
        mGroupPersonal = (List<GroupPersonal>) intent.getSerializableExtra("mGroupPersonal");
        mTargetId = intent.getStringExtra("groupsId");
        LogUtils.i(" mTargetId=" + mTargetId);
    }


    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        order_datalist = (ListView) findViewById(R.id.xl_order_list);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data_show);

        // 长按条目时消费事件
        order_datalist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showItem();
                // Returning true also stops a normal item click from firing after the long press.
                return true;
            }
        });

        top_text.setText("文件");
        // right_text is hidden but still gets text and this activity as listener; onClick has no
        // branch for its id, so a click from it passes through the switch with no effect.
        right_text.setVisibility(View.GONE);
        right_text.setText("编辑");
        bt_right.setVisibility(View.GONE);
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void updateList(String id, List<ImageModel> groupInfo) {
    }


    private void showView() {
    }

    /**
     * Immutable holder that pairs a message id with a thumbnail URI and a full-size image URI.
     */
    private class ImageInfo {
        private int messageId;
        private Uri thumbUri;
        private Uri largeImageUri;

        ImageInfo(int messageId, Uri thumbUri, Uri largeImageUri) {
            this.messageId = messageId;
            this.thumbUri = thumbUri;
            this.largeImageUri = largeImageUri;
        }

        public int getMessageId() {
            return messageId;
        }

        public Uri getLargeImageUri() {
            return largeImageUri;
        }

        public Uri getThumbUri() {
            return thumbUri;
        }
    }

    public void delecSelectImage() {

    }

    private void showItem() {

    }
}
