/*
 * Collects up to four search filters (order number, address, customer name, engineer name) and
 * launches SearchServiceOrderListActivity with them as extras. Each field's TextWatcher keeps a
 * boolean flag that is true while the field is non-empty. The watchers also recolour the done
 * button: the strong drawable once any field has text, the light drawable once all four flags are
 * false. onClick reads the same flags to refuse a search with nothing filled in. The reset action
 * empties every field, which fires the watchers and restores the light button.
 */
package com.cytatec.youfu.module.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.amyframe.activity.HomeActivity;
import com.cytatec.youfu.common.utils.CodeUtils;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.SharedPrefManager;
import com.cytatec.youfu.common.view.CustomEditText;
import com.cytatec.youfu.module.entry.User;

public class SearchOrderActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener{

	private ImageView bt_back, bt_right;
	private TextView top_text, right_text;

	String pwd1;
	private CodeUtils codeUtils;
	private boolean isAdd;
	private CustomEditText search_order_no, search_address, search_customer_name, engineer_name;
	private Button chang_done;
	/**
	 * One flag per filter field, kept by the watchers below and read by onClick. They track raw
	 * text length, not trimmed content, so a field holding only spaces counts as filled.
	 */
	private boolean bl_order_no = false, bl_address = false, bl_customer_name = false, bl_engineer_name = false;

	private int orderStatus = 0, trackStatus = 0, bizType = 0;

	/**
	 * Set from the trimmed field text just before the results screen is launched; an empty string
	 * when a field is blank.
	 */
	private String orderNo = "", orderAddress = "", customerName = "", engineerName = "", startDate = "", endDate = "";

	@Override
	public void handMsg(Message msg) {
		switch (msg.what) {

		case -1:
			toast(getString(R.string.get_no_data));
			break;
		case 0:
			// The null check only skips saving the user; the jump to HomeActivity and the finish
			// of this screen still happen either way.
			if (user != null) {
				SharedPrefManager.getInstance().saveUserToLocal(user);
				LogUtils.i("保存user数据，为了自动登录");
			}
			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
			startActivity(intent);
			finishActivity();
			break;

		case 1:
			toast(responsemsg);
			break;
		}
	}

	/**
	 * Read by the what == 1 branch of handMsg, so it must be set before that message is handled.
	 */
	String responsemsg = null;
	private User user = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_order_where);
		initView();
	}

	private void initView() {
		bt_back = (ImageView) findViewById(R.id.back_last);
		top_text = (TextView) findViewById(R.id.center_text);
		right_text = (TextView) findViewById(R.id.back_next_left);
		bt_right = (ImageView) findViewById(R.id.back_next);

		search_order_no = (CustomEditText) findViewById(R.id.cet_search_order_no);
		search_address = (CustomEditText) findViewById(R.id.cet_search_address);
		search_customer_name = (CustomEditText) findViewById(R.id.cet_search_customer_name);
		engineer_name = (CustomEditText) findViewById(R.id.cet_search_engineer_name);
		chang_done = (Button) findViewById(R.id.bt_chang_done);

		int blue = getResources().getColor(R.color.blue);
		// Limits the order-number field to the number input class, so that field opens a numeric
		// keyboard.
		search_order_no.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The right-hand icon is hidden and the right-hand text shown in its place; that text acts
		// as the reset action in onClick.
		bt_right.setVisibility(View.GONE);
		bt_back.setVisibility(View.VISIBLE);
		right_text.setVisibility(View.VISIBLE);
		top_text.setText("订单搜索");
		right_text.setText("重置");
		bt_right.setOnClickListener(this);
		right_text.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		chang_done.setOnClickListener(this);
		// 监听文本框的改变
		search_order_no.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				// Any text marks this field and switches to the active drawable. Clearing the
				// field falls back to the light drawable only when the other three flags are also
				// false. For example, clearing the order number while the address holds text keeps
				// the button active.
				if (arg0.length() >= 1) {
					bl_order_no = true;
					chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
				} else {
					bl_order_no = false;
				}
				if (!bl_order_no && !bl_address && !bl_customer_name && !bl_engineer_name) {
					chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
				}
			}
		});

		// 监听文本框的改变
		search_address.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				// Same rule as the order-number watcher, applied to the address flag.
				if (arg0.length() >= 1) {
					bl_address = true;
					chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
				} else {
					bl_address = false;
				}
				if (!bl_order_no && !bl_address && !bl_customer_name && !bl_engineer_name) {
					chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
				}
			}
		});

		// 监听文本框的改变
		search_customer_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				// Same rule as the order-number watcher, applied to the customer-name flag.
				if (arg0.length() >= 1) {
					bl_customer_name = true;
					chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
				} else {
					bl_customer_name = false;
				}
				if (!bl_order_no && !bl_address && !bl_customer_name && !bl_engineer_name) {
					chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
				}
			}
		});

		// 监听文本框的改变
		engineer_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				// Same rule as the order-number watcher, applied to the engineer-name flag.
				if (arg0.length() >= 1) {
					bl_engineer_name = true;
					chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
				} else {
					bl_engineer_name = false;
				}
				if (!bl_order_no && !bl_address && !bl_customer_name && !bl_engineer_name) {
					chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_last:
			finishActivity();
			break;
		case R.id.bt_chang_done:

			// Checks the watcher flags rather than rereading the fields. A field with only spaces
			// passes this check and is then sent as an empty string after trim.
			if (!bl_order_no && !bl_address && !bl_customer_name && !bl_engineer_name) {
				toast("请至少填写一个刷选条件。");
				return;
			}

			orderNo = search_order_no.getText().toString().trim();
			orderAddress = search_address.getText().toString().trim();
			customerName = search_customer_name.getText().toString().trim();
			engineerName = engineer_name.getText().toString().trim();
			// All four extras are put every time, with empty strings for blank fields, so the
			// results screen receives every key.
			Intent p_intent = new Intent(this, SearchServiceOrderListActivity.class);

			p_intent.putExtra("orderNo", orderNo);
			p_intent.putExtra("orderAddress", orderAddress);
			p_intent.putExtra("customerName", customerName);
			p_intent.putExtra("engineerName", engineerName);

			startActivity(p_intent);
			break;
		case R.id.back_next_left:// 重置
			// Each setText("") fires that field's afterTextChanged, which clears its flag. After
			// the fourth call all flags are false and the button gets the light drawable.
			search_order_no.setText("");
			search_address.setText("");
			search_customer_name.setText("");
			engineer_name.setText("");
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves the editor action to the default handling.
		return false;
	}


}
