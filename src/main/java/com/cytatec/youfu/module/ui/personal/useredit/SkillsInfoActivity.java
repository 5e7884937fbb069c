/*
 * Shows a skills-information screen: onCreate reads the user from App, binds the title bar in
 * initView, then calls initData, which hands off to setWebData. Background results arrive as
 * Message codes in handMsg, where -1 and 1 show toasts and 0 or 2 refill the data.
 */
package com.cytatec.youfu.module.ui.personal.useredit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.module.entry.User;

public class SkillsInfoActivity extends BaseActivity implements View.OnClickListener{
	private ImageView bt_back, bt_right;
	User user = null;
	private TextView  nick, level_tag, top_text, right_text, next_score;
	private ImageView level_tag_image;
	private TextView tcontent_show;
	private ScrollView sllv_top;
	String url = "";
	String responsemsg = null;

	@Override
	public void handMsg(Message msg) {
		switch (msg.what) {
		case -1:
			toast("网络异常，连接服务器失败");
			break;
		case 0:
			initData();
			break;
		case 1:
			toast("返回数据为空");
			break;
		case 2:
			setWebData();
			// Queues message 123 on the shared handler after a 1000 ms delay, once the data has
			// been refilled.
			handler.sendEmptyMessageDelayed(123, 1000);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_skills_info);
		// 初始化用户信息
		user = App.getUser_2();
		// initView runs first so the title bar is labelled and listening before any data loads.
		initView();
		initData();
	}

	private void initData() {
		setWebData();
	}

	private void initView() {
		bt_back = (ImageView) findViewById(R.id.back_last);
		top_text = (TextView) findViewById(R.id.center_text);
		right_text = (TextView) findViewById(R.id.back_next_left);
		bt_right = (ImageView) findViewById(R.id.back_next);
		sllv_top = (ScrollView) findViewById(R.id.sllv_all_data);
		top_text.setText("技能信息");
		right_text.setVisibility(View.GONE);
		bt_back.setOnClickListener(this);
		right_text.setOnClickListener(this);
		bt_right.setOnClickListener(this);
	}

	public void setWebData() {	

	}

	public void getcodetother(int i) {
		Intent intent = null;
		startActivity(intent);

	}

	@Override
	public void onClick(View view) {
		// right_text and bt_right also route here but have no case, so only back_last closes the
		// screen.
		switch (view.getId()) {
		case R.id.back_last:
			finishActivity();
			break;
		default:
			break;
		}
	}

}
