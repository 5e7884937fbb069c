/*
 * Shows the signed-in user's personal page: role, name, verified badge, avatar, balance and an
 * on/off switch for taking orders, plus entries that open other screens. Views are bound in
 * initViews, filled from App.getUser_2() in initData, and refreshed through handMsg, which
 * receives numbered messages posted by the network callbacks. The order switch and its request
 * share openStatus, which holds the status the next toggle will request, and isChanging, which
 * blocks a second toggle while a request is out. Balance can also be reloaded from the server
 * through toRefrsh, which stores the reply in mBalance.
 */
package com.cytatec.youfu.amyframe.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.ChildWebViewActivity;
import com.cytatec.youfu.amyframe.activity.SettingIndexActivity;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.view.CircleImageView;
import com.cytatec.youfu.module.engine.JsonParserFirst;
import com.cytatec.youfu.module.engine.LoginedDialog;
import com.cytatec.youfu.module.entry.Balance;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.personal.PersonalMessageSystem;
import com.cytatec.youfu.module.ui.home.net.IndexNet;
import com.cytatec.youfu.module.ui.loginauth.LoginIndexActivity;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;
import com.cytatec.youfu.module.ui.personal.ElectronicWorkCardYfActivity;
import com.cytatec.youfu.module.ui.personal.account.BaoXiaoActivity;
import com.cytatec.youfu.module.ui.personal.setting.AdviceFeedBackActivity;
import com.cytatec.youfu.ui.widget.switchbutton.SwitchButton;
import com.cytatec.youfu.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

@SuppressLint("ValidFragment") public class FragmentPersonal extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private LinearLayout my_balance,electronic_work_card, personal_setting, ll_electronic_baoxiao
										, service_setting_info, setting_advice_feedback, system_meg,
										ll_electronic_sign;

	private User user;
	TextView job_type, user_name, balance_value;
	private String openStatus;
	private TextView order_status;
	private SwitchButton order_switch;
	private CircleImageView head_icon;

	/**
	 * Default text; replaced by the server's message when a reply has a non-zero code, and shown
	 * by message 1.
	 */
	String responsemsg = "请求数据为空";

	private RelativeLayout top_image_info;

	@Override
	public void handMsg(Message msg) {
		// Message codes: -1 network failure, 0 redraw, 1 server error text then redraw, 2 order
		// status change accepted, 4 balance reply stored in mBalance, 234 calls
		// LoginedDialog.loginedOpen; 101 and 3 do nothing.
		switch (msg.what) {
			case -1:
				toast("联网登录出现网络异常错误");
				break;
			case 0:
				initData();
				break;
			case 1:
				toast(responsemsg);
				initData();
				break;
			case 101:
				break;
			case 2: // 接单状态修改成功
				// Records the accepted status on the cached user, falling back to App.getUser_2()
				// when none is cached; initData then redraws from App.getUser_2().
				if (user != null) {
					user.setOpenStatus(openStatus);
				} else {
					try {
						App.getUser_2().setOpenStatus(openStatus);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				initData();
				break;
			case 234:
				LoginedDialog.loginedOpen(getActivity());
				break;
			case 3:
				break;
			case 4: //请求成功
				if (mBalance != null) {
					try {
						// Both balance fields are parsed as doubles, summed and divided by 100;
						// e.g. "12345" and "55" give 124.0, shown as "124.00元". A parse failure is
						// caught and leaves the old text.
						double k = (Double.parseDouble(mBalance.getBalance()) + Double.parseDouble(mBalance.getUBalance())) / 100;
						if (k <= 0) {
							balance_value.setVisibility(View.VISIBLE);
							balance_value.setText("0.00元");
						} else {
							balance_value.setVisibility(View.VISIBLE);
							// The pattern groups thousands and keeps two decimals: 123456.7
							// becomes "123,456.70".
							String balancemoney = new DecimalFormat("###,##0.00").format(k);
							balance_value.setText(balancemoney + "元");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 生命周期
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Caches the user early; initData reloads it each time it runs.
		user = App.getUser_2();
	}

	/**
	 * 初始化控件，绑定点击事件
	 */
	@Override
	protected void initViews() {
		head_icon = root.findViewById(R.id.personal_head_icon);
		job_type = root.findViewById(R.id.personal_job_type);
		user_name = root.findViewById(R.id.personal_user_name);
		user_identification = root.findViewById(R.id.tv_user_identification);
		balance_value = root.findViewById(R.id.tv_balance_value);
		my_balance = root.findViewById(R.id.ll_my_balance);
		personal_setting = root.findViewById(R.id.ll_personal_setting);
		service_setting_info = root.findViewById(R.id.ll_service_setting_info);
		setting_advice_feedback = root.findViewById(R.id.ll_setting_advice_feedback);
		electronic_work_card = root.findViewById(R.id.ll_electronic_work_card);
		system_meg = root.findViewById(R.id.ll_system_meg);
		top_image_info = root.findViewById(R.id.rl_top_image_info);
		ll_electronic_baoxiao = root.findViewById(R.id.ll_electronic_baoxiao);
		order_status = root.findViewById(R.id.tv_order_status);
		order_switch = root. findViewById(R.id.personal_get_order_switch);
		ll_electronic_sign =root.findViewById(R.id.ll_electronic_sign);

		electronic_work_card.setOnClickListener(this);
		personal_setting.setOnClickListener(this);
		top_image_info.setOnClickListener(this);
		service_setting_info.setOnClickListener(this);
		setting_advice_feedback.setOnClickListener(this);
		system_meg.setOnClickListener(this);
		my_balance.setOnClickListener(this);
		ll_electronic_baoxiao.setOnClickListener(this);
		ll_electronic_sign.setOnClickListener(this);
		head_icon.setOnClickListener(this);


		// The reimbursement entry is shown only when CommonUtils.isSysUserIdValid() holds.
		if (CommonUtils.isSysUserIdValid()) {
			ll_electronic_baoxiao.setVisibility(View.VISIBLE);
		} else {
			ll_electronic_baoxiao.setVisibility(View.GONE);
		}
	}

	/**
	 * Reloads the balance from the server; the result reaches the screen through message 4.
	 */
	public void toRefrsh() {
		LogUtils.i("toRefrsh ==============");
		handApi_getWithdrawalInfo();
	}

	/**
	 * Redraws from the user App currently holds, without any network call.
	 */
	public void changNewData() {
		initData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_personal;
	}

	@Override
	protected void initEvents() {
	}

	/**
	 * 填充各个控件的数据
	 */
	@Override
	protected void initData() {
		// Nothing is drawn when App has no user. The whole body sits in one try, so an exception
		// at any step skips every later one, the avatar load included.
		user = App.getUser_2();
		if (user != null && !user.equals("")) {
			try {
				if (user.getUserType() != null) {
					// Maps the user type code to a role label: "1" visitor, "2" engineer, "3"
					// customer service, anything else engineer; a null type leaves the label as it
					// was.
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

				// The listener is detached while setChecked runs, so redrawing the switch does not
				// fire onCheckedChanged and send a status request.
				order_switch.setOnCheckedChangeListener(null);
				// openStatus is set to the opposite of the current status, i.e. what the next
				// toggle will ask for: status "1" checks the switch and stores "0"; anything else,
				// null included, unchecks it and stores "1".
				if (user.getOpenStatus() != null && user.getOpenStatus().equals("1")) {
					openStatus = "0";
					order_switch.setChecked(true);
					order_status.setText("接单状态");
				} else {
					openStatus = "1";
					order_switch.setChecked(false);
					order_status.setText("休息中");
				}
				order_switch.setOnCheckedChangeListener(this);

				user_name.setText(App.getUser_2().getRealName());

				//engineerAuditStatus == 2 就显示已认证标识
				if (user.getEngineerAuditStatus() == null || user.getEngineerAuditStatus().equals("") || !user.getEngineerAuditStatus().equals("2")) {
					// INVISIBLE rather than GONE keeps the badge's space in the layout.
					user_identification.setVisibility(View.INVISIBLE);
				} else {
					user_identification.setVisibility(View.VISIBLE);
				}

				try {
					double k = (Double.parseDouble(user.getBalance()) + Double.parseDouble(user.getUBalance())) / 100;
					if (k <= 0) {
						balance_value.setVisibility(View.VISIBLE);
						balance_value.setText("0.00元");
					} else {
						balance_value.setVisibility(View.VISIBLE);
						String balancemoney = new DecimalFormat("###,##0.00").format(k);
						balance_value.setText(balancemoney + "元");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				String headUrl = App.getUser_2().getHeadImg();
				if (headUrl != null && !headUrl.isEmpty() && !headUrl.contains("https") && headUrl.contains("http")) {
					headUrl = headUrl.replaceFirst("^http:", "https:");
				}
				// Picasso shows default_icon until the image loads.
				Picasso.with(getActivity())
						.load(headUrl)
						.placeholder(R.drawable.default_icon)
						.into(head_icon);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Each entry opens its own screen; the ChildWebViewActivity entries differ only by the
		// where extra they pass.
		switch (view.getId()) {
			case R.id.ll_electronic_work_card: {
				startActivity(new Intent(getActivity(), ElectronicWorkCardYfActivity.class));
				break;
			}
			case R.id.ll_electronic_baoxiao: {
				startActivity(new Intent(getActivity(), BaoXiaoActivity.class));
				break;
			}
			case R.id.ll_electronic_sign: {
				// 电子签约
				Intent intent = new Intent(getActivity(), ChildWebViewActivity.class);
				intent.putExtra("where", 2004);
				startActivity(intent);
				break;
			}
			case R.id.ll_my_balance: {
				// 我的余额
				Intent intent = new Intent(getActivity(), ChildWebViewActivity.class);
				intent.putExtra("where", 2002);
				startActivity(intent);
				break;
			}
			case R.id.ll_personal_setting: {
				startActivity(new Intent(getActivity(), SettingIndexActivity.class));
				break;
			}
			case R.id.ll_service_setting_info: {
				startActivity(new Intent(getActivity(), ChildWebViewActivity.class).putExtra("where", ChildWebViewActivity.WHERE_fwfw));
				break;
			}
			case R.id.ll_system_meg: {
				startActivity(new Intent(getActivity(), PersonalMessageSystem.class));
				break;
			}
			case R.id.ll_setting_advice_feedback: {
				startActivity(new Intent(getActivity(), AdviceFeedBackActivity.class));
				break;
			}
			case R.id.personal_head_icon:
				// The avatar leads to the login screen only when App holds no user; otherwise
				// tapping it does nothing.
				if (App.getUser_2()==null) {
					startActivity(new Intent(getActivity(), LoginIndexActivity.class));
				}
				break;
			case R.id.rl_top_image_info: {
				Intent intent = new Intent(getActivity(), ChildWebViewActivity.class);
				intent.putExtra("where", 2000);
				startActivity(intent);
			}
			default:
				break;
		}
	}

	/**
	 * Set just before the status request is sent and cleared first thing in both of its callbacks.
	 */
	boolean isChanging = false;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.personal_get_order_switch) {

			// isChanging is true while a status request is in flight. A toggle during that time
			// sends nothing, shows a toast and puts the switch back.
			if (!isChanging) {
				// Both branches send the same request; the status asked for comes from openStatus,
				// set by initData, not from isChecked.
				if (isChecked) {
					Api_setSettingGetOrder();
					handler.sendEmptyMessageDelayed(30, 1000);
				} else {
					Api_setSettingGetOrder();
					handler.sendEmptyMessageDelayed(30, 1000);
				}
			} else {

				toast("请稍后重试");
				// The listener is detached so that putting the switch back does not re-enter this
				// method.
				order_switch.setOnCheckedChangeListener(null);
				order_switch.setChecked(!isChecked);
				order_switch.setOnCheckedChangeListener(this);
			}
		}
	}

	/**
	 * Written by the balance callback and read by message 4.
	 */
	private Balance mBalance = null;
	private ImageView user_identification;

	/**
	 * 获取当前余额
	 */
	private void handApi_getWithdrawalInfo() {
		showProgressDialog(getActivity().getString(R.string.init_data_wait), true);
		String deviceid = "" + AppUtil.getdeviceid(getActivity());
		LoginNet.api_getWithdrawalInfo(getActivity(),
											  App.getUserKey(),
											  new okhttp3.Callback() {

												  @Override
												  public void onFailure(Call call, IOException e) {
													  LogUtils.i("联网登录出现网络异常错误！");
													  closeProgressDialog();
													  // A network failure only posts message -1, the error
													  // toast.
													  handler.sendEmptyMessageDelayed(-1, 10);
												  }

												  @Override
												  public void onResponse(Call call, Response response) throws IOException {
													  closeProgressDialog();
													  final String result = response.body().string();
													  LogUtils.i("余额返回结果:" + result);

													  // A zero return code means success: the bizResponse
													  // part is parsed into mBalance and message 4 redraws
													  // it; otherwise the server's message is saved in
													  // responsemsg.
													  if (JsonParserFirst.getRetCode(result) == 0) {
														  mBalance = Balance.StringFromData(result, "bizResponse");
														  if (mBalance != null && !mBalance.equals("")) {
															  handler.sendEmptyMessageDelayed(4, 100);
														  }
													  } else {
														  responsemsg = JsonParserFirst.getRetMsg(result);
														  handler.sendEmptyMessageDelayed(5, 100);
													  }
												  }
											  }
		);
	}

	/**
	 * 修改接单状态
	 */
	private void Api_setSettingGetOrder() {
		showProgressDialog(getString(R.string.init_data_wait), true);

		isChanging = true;
		// Sends openStatus, the status chosen in initData, together with the user key.
		IndexNet.api_setSettingGetOrder(
				getActivity(),
									   openStatus,
									   App.getUserKey(),
									   new okhttp3.Callback() {

										   @Override
										   public void onFailure(Call call, IOException e) {
											   // Clears the lock before anything else; messages -1
											   // and then 0 show the error and redraw, which puts
											   // the switch back to the stored status.
											   isChanging = false;
											   LogUtils.i("联网登录出现网络异常错误！");
											   closeProgressDialog();
											   handler.sendEmptyMessageDelayed(-1, 10);
											   handler.sendEmptyMessageDelayed(0, 10);
										   }

										   @Override
										   public void onResponse(Call call, Response response) throws IOException {
											   isChanging = false;
											   String result = response.body().string();
											   LogUtils.i("获取工程师电子工牌返回信息:" + result);
											   // On a zero return code the new status is written to
											   // the cached user and to App's user, and message 2
											   // redraws; otherwise message 1 shows the server text
											   // and redraws the unchanged status.
											   if (JsonParserFirst.getRetCode(result) == 0) {
												   if (openStatus.equals("1")) {
													   user.setOpenStatus("1");
												   } else {
													   user.setOpenStatus("0");
												   }
												   try {
													   App.getUser_2().setOpenStatus(openStatus);
												   } catch (Exception e) {
													   e.printStackTrace();
												   }
												   handler.sendEmptyMessageDelayed(2, 10);
											   } else {
												   responsemsg = JsonParserFirst.getRetMsg(result);
												   handler.sendEmptyMessageDelayed(1, 10);
											   }
											   // The progress dialog is closed only after the
											   // result is posted.
											   closeProgressDialog();
										   }
									   });
	}
}
