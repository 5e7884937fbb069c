/*
 * Order search screen with a persisted search history. onCreate loads the history from RecordsDao
 * into tempList, and reversedList copies it back to front into searchRecordsList, the list bound
 * to SearchRecordsAdapter. checkRecordsSize then shows or hides the history panel. Pressing the
 * search icon or the right-hand text saves the box content as a record and hides the panel;
 * tapping a history row puts that record back into the box. The keyboard action and the refresh
 * layout reset or advance curPage and call getSearchData, while handMsg replaces or appends the
 * OrderListAdapter's data depending on the message code.
 */
package com.cytatec.youfu.module.ui.order;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.amyframe.activity.HomeActivity;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.ReplaceBlank;
import com.cytatec.youfu.common.view.CustomEditText;
import com.cytatec.youfu.common.view.dialog.AlertDialog;
import com.cytatec.youfu.module.base.AdapterCommonListener;
import com.cytatec.youfu.module.db.RecordsDao;
import com.cytatec.youfu.module.engine.LoginedDialog;
import com.cytatec.youfu.module.entry.Order;
import com.cytatec.youfu.module.entry.ServicerOrder;
import com.cytatec.youfu.module.ui.home.adapter.OrderListAdapter;
import com.cytatec.youfu.module.ui.order.adapter.SearchRecordsAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/***
 * 搜索页面
 *
 */
public class SearchOrderDataeActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener ,AdapterCommonListener<Order> {
	private static String TAG = "SearchOrderDataeActivity";

	private CustomEditText content;
	private ListView mListView;
	private TextView next_left;
	private View recordsHistoryView;
	private View dialog;
	private ImageView bt_back, voice, search;
	private TwinklingRefreshLayout refreshLayout;
	private LinearLayout searchRecordsLl;
	private List<String> searchRecordsList;// 数据库中的搜索记录集合
	/**
	 * Holds records in the order the DAO returns them and new ones are appended, whereas
	 * searchRecordsList is its reverse. Edits go here first, and reversedList must run afterwards
	 * to update what the history list shows.
	 */
	private List<String> tempList;// 数据库中的搜索记录集合
	private ListView recordsListLv;// 要显示搜索记录的列表
	private SearchRecordsAdapter recordsAdapter;// 搜索记录适配器
	private TextView clearAllRecordsTv;// 删除所有搜索记录
	private RecordsDao recordsDao;// 数据库操作类

	/**
	 * nearperson is the result page handed to handMsg, which replaces the adapter data with it
	 * (case 2) or appends it (case 3).
	 */
	private List<ServicerOrder.OrderListBean> nearperson,nearpersonall;
	private OrderListAdapter madapter;

	private int ret = 0;
	String musicType;
	String singerName;
	private String[] hotSearch;
	String songId, songName, workId, pkid, ycvipid;

	@Override
	public void handMsg(Message msg) {
		switch (msg.what) {
		case -1:
		case 0:

			break;

		case 1:// 全部为空

			noDataDialog();

			break;
		case 2:// 当前页有数据

			madapter.setDataList(nearperson);
			break;
		case 3:
			madapter.addDataList(nearperson);
			break;

		// Case 11 binds a fresh adapter instead of reusing madapter and keeps a copy of the
		// results in nearpersonitem. A null or empty result only shows a toast and leaves the
		// current list in place.
		case 11:
			if (mListView != null && nearperson != null && nearperson.size() > 0) {
				madapter = new OrderListAdapter(this);
				mListView.setAdapter(madapter);
				madapter.setDataList(nearperson);
				nearpersonitem.clear();
				nearpersonitem.addAll(nearperson);
			} else {
				toast("抱歉，找不到该用户相关作品。");
			}
			break;
		case 234:
			LoginedDialog.loginedOpen(this);
			break;
		default:
			break;
		}

	}
	String responsemsg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_search);
		Intent intent = getIntent();
		pkid = getIntent().getStringExtra("pkid");
		songId = getIntent().getStringExtra("songId");
		String searchContent = intent.getStringExtra("searchContent");

		initView();
		// Must follow initView, because checkRecordsSize sets the visibility of searchRecordsLl,
		// which initView looks up.
		initData(1);// 初始化数据库操作

		showSearchDetails();
		LogUtils.i("需要输入再搜索");
	}

	private void initView() {
		// Runs first because it inflates recordsHistoryView, which addView below places into
		// searchRecordsLl.
		initRecordsView();
		dialog = LayoutInflater.from(this).inflate(R.layout.quchang_alertdialog, null);
		bt_back = (ImageView) findViewById(R.id.back_last);
		voice = (ImageView) findViewById(R.id.imv_voice);
		search = (ImageView) findViewById(R.id.btn_search);
		content = (CustomEditText) findViewById(R.id.emoji_edit);
		next_left = (TextView) findViewById(R.id.back_next_left);
		content.setHint("输入订单号/姓名/地址/业务搜索");
		searchRecordsLl = (LinearLayout) findViewById(R.id.search_content_show_ll);
		searchRecordsLl.addView(recordsHistoryView);
		mListView = (ListView) findViewById(R.id.xl_singer_list);
		refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
		next_left.setText(R.string.search);
		// An adapter is bound up front so that handMsg cases 2 and 3 have one to update.
		madapter = new OrderListAdapter(this);
		mListView.setAdapter(madapter);

		content.setOnEditorActionListener(this);
		search.setOnClickListener(this);
		voice.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		next_left.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
				// Both refresh callbacks do their work two seconds later via a Handler. Each
				// finishes the refresh animation as soon as getSearchData returns.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						curPage = 1;
						getSearchData();
						refreshLayout.finishRefreshing();
					}
				}, 2000);
			}

			@Override
			public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The page counter is advanced before islast is checked, so it moves on
						// even when no fetch follows.
						curPage = curPage + 1;
						if (islast) {
							toast("没有更多的数据了");
							refreshLayout.finishLoadmore();
						} else {
							getSearchData();
							refreshLayout.finishLoadmore();
						}
					}
				}, 2000);
			}
		});

		// 监听文本框的改变
		content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				// When ReplaceBlank.replaceBlankAll changes the text's length, the box is
				// rewritten with its result and the cursor is moved to the end. That setText
				// re-enters this watcher with the new text, so getSearchDataItem runs in both the
				// nested call and the outer one.
				if (arg0.length() >= 1) {
					String st = ReplaceBlank.replaceBlankAll(arg0.toString());
					if (st.length() != arg0.length()) {
						content.setText(st);
						content.setSelection(st.length());
					}

					getSearchDataItem();
				} else {
					showSearchDetails();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			}
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The keyboard action always starts a new search from page 1 and returns true to consume
		// the action.
		curPage = 1;
		getSearchData();
		return true;
	}

	// 没有与此搜索相关的内容
	public void noDataDialog() {
		new AlertDialog(SearchOrderDataeActivity.this).builder().setTitle("温馨提示").setMsg("很抱歉，你要找的这个订单没有哦！").setNegativeButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		}).show();
	}

	public void showSearchDetails() {
		mListView.setVisibility(View.VISIBLE);
	}

	/***
	 * 初始化各种变量
	 * 
	 */
	private void initData(int type) {
		recordsDao = new RecordsDao(this);
		searchRecordsList = new ArrayList<String>();
		tempList = new ArrayList<String>();
		// tempList keeps the DAO's order, and reversedList then fills searchRecordsList from its
		// end, so the last record returned is shown first.
		tempList.addAll(recordsDao.getRecordsList());
		reversedList();
		// With no history, recordsAdapter stays null here; that null is what setRecord tests
		// before its first notify.
		if (searchRecordsList != null && !searchRecordsList.isEmpty()) {
			bindAdapter();
		}
		checkRecordsSize();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_last:
			finishActivity();
			break;
		case R.id.back_next:
			startActivity(new Intent(this, HomeActivity.class));
			break;
		case R.id.btn_search:
		case R.id.back_next_left:// 搜索
			setRecord();
			// setRecord may make the history panel visible through checkRecordsSize, so it is
			// hidden afterwards to leave room for the results.
			searchRecordsLl.setVisibility(View.GONE);
			break;
		case R.id.clear_all_records_tv:// 清空搜索记录
			// Clearing tempList and calling reversedList empties searchRecordsList in place, so
			// the list object given to the adapter in bindAdapter stays the same before
			// notifyDataSetChanged.
			tempList.clear();
			reversedList();
			recordsDao.deleteAllRecords();
			recordsAdapter.notifyDataSetChanged();
			searchRecordsLl.setVisibility(View.GONE);// 将搜索历史布局隐藏
			break;

		case R.id.imv_voice:// 语音输入
			toast("点击了科大讯飞录音");
			if (ContextCompat.checkSelfPermission(SearchOrderDataeActivity.this,
					Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				toast("权限得不到");
				// When RECORD_AUDIO is not yet granted, the system is asked for it with request
				// code 1; when it is granted, only a toast is shown.
				ActivityCompat.requestPermissions(SearchOrderDataeActivity.this, new String[] { Manifest.permission.RECORD_AUDIO },
						1);
			} else {
				toast("权限得到");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Called when the activity is about to be destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 将搜索记录保存到数据库
	private void setRecord() {
		// 获取用户在搜索框填写的内容
		String strContent = content.getText().toString();
		if (strContent.length() < 1) {
			return;
		}
		LogUtils.i("*************将搜索记录保存至数据库中****************");
		// Only unseen strings are appended, so the in-memory list holds no duplicates, but
		// addRecords is called even for a repeat. An empty box is not saved.
		if (!recordsDao.isHasRecord(strContent)) {
			tempList.add(strContent);
		}
		recordsDao.addRecords(strContent);
		// Rebuilt after tempList changes so the newest record sits at index 0 of the history list.
		reversedList();

		checkRecordsSize();

		// 首次无搜索记录时适配器尚未绑定
		if (recordsAdapter == null) {
			bindAdapter();
		} else {
			recordsAdapter.notifyDataSetChanged();
		}
	}

	private void getSearchData() {
		// The trimmed, blank-stripped query must be non-empty. Input made only of surrounding
		// whitespace is already empty after trim, so it gets the prompt toast instead of a search.
		if (ReplaceBlank.replaceBlankAll(content.getText().toString().trim()).length() < 1) {
			toast("请输入你需要搜索的内容");
			return;
		}
		String deviceid = "" + AppUtil.getdeviceid(SearchOrderDataeActivity.this);

	}


	/***
	 * 输入过程中 搜索
	 *
	 * 
	 */

	private void getSearchDataItem() {
		showSearchDetails();
		// Same emptiness check as getSearchData, but the result list is made visible first, and
		// curPage is reset to 1 only after the check passes.
		if (ReplaceBlank.replaceBlankAll(content.getText().toString().trim()).length() < 1) {
			toast("请输入你需要搜索的内容");
			return;
		}
		curPage = 1;
		String deviceid = "" + AppUtil.getdeviceid(SearchOrderDataeActivity.this);


	}
	boolean islast = false;
	/**
	 * Page used by the next getSearchData. Pull-down, the keyboard action and the as-you-type
	 * search reset it to 1; load-more adds 1.
	 */
	private int curPage = 1;



	@Override
	public void click(int position, Order itemdata) {
		App.getUser_2();
	}

	Order item = new Order();
	/**
	 * Copy of the results, refilled in handMsg case 11.
	 */
	List<ServicerOrder.OrderListBean> nearpersonitem = new ArrayList<ServicerOrder.OrderListBean>();

	// 绑定显示历史搜索的布局
	private void initRecordsView() {
		recordsHistoryView = LayoutInflater.from(this).inflate(R.layout.search_records_list_layout, null);
		recordsListLv = (ListView) recordsHistoryView.findViewById(R.id.search_records_lv);
		clearAllRecordsTv = (TextView) recordsHistoryView.findViewById(R.id.clear_all_records_tv);
		clearAllRecordsTv.setOnClickListener(this);

		// 历史搜索记录条目点击事件
		recordsListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes searchRecordsList, the reversed list given to the
				// adapter, so position 0 is the most recent record. Setting the text also fires
				// the content watcher.
				content.setText(searchRecordsList.get(position));
				searchRecordsLl.setVisibility(View.GONE);// 将搜索历史布局隐藏
			}
		});
	}

	private void reversedList() {
		searchRecordsList.clear();
		// Walks tempList from its last index down to 0; for example, [a, b, c] becomes [c, b, a].
		// An empty tempList leaves searchRecordsList empty.
		for (int i = tempList.size() - 1; i >= 0; i--) {
			searchRecordsList.add(tempList.get(i));
		}
	}

	// 搜索记录如果没有，则底部布局为隐藏状态
	private void checkRecordsSize() {
		if (searchRecordsList.size() == 0) {
			searchRecordsLl.setVisibility(View.GONE);
		} else {
			searchRecordsLl.setVisibility(View.VISIBLE);
		}
	}

	// 搜索记录显示的适配器
	private void bindAdapter() {
		// Called only when no adapter exists yet or on the first save. Later changes reach the
		// list through notifyDataSetChanged, since searchRecordsList is refilled rather than
		// replaced.
		recordsAdapter = new SearchRecordsAdapter(this, searchRecordsList);
		recordsListLv.setAdapter(recordsAdapter);
	}
}
