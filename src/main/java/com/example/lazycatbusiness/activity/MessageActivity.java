/*
 * Shows a paged notice list: setData builds a GetNoticeList URL from Username, Pageindex, Pagesize
 * and Keyword and runs it on a GetDataThread, which replies to mHandler. isRefresh, set by the
 * pull listener, decides whether a reply replaces or extends notices. currentpage and totalpage
 * from the last reply decide whether load-more asks for another page. Tapping a row marks it read
 * locally and opens its detail URL in WebActivity.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lazycatbusiness.adapter.MesgeelAdapter;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.MesgeelData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.refresh.view.PullToRefreshLayout;
import com.refresh.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 * 
 */
public class MessageActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	private ImageView head_left;

	@ViewInject(R.id.tv_title)
	private TextView head_title;

	@ViewInject(R.id.pull_layout)
	private PullToRefreshLayout pull_layout;

	@ViewInject(R.id.ls_mesgeel)
	private PullableListView ls_mesgeel;

	private GetDataThread mGetDataThread;
	private BaseData mData;
	private MesgeelAdapter mesgeelAdapter;
	/**
	 * Page numbers start at 1. Pull-down resets to 1 and load-more adds 1; a failed load-more takes it back.
	 */
	private int Pageindex = 1;
	private String Username = "";
	private String Noticetype = "";
	/**
	 * Sent as text in the URL, so each page holds up to 20 notices.
	 */
	private String Pagesize = "20";
	private String Keyword = "";
	private MesgeelData mesgeelData;
	private List<MesgeelData.notices> notices = new ArrayList<MesgeelData.notices>();
	private String currentpage;
	private String totalpage;
	private boolean isTag = true;
	private boolean isFristLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_message);
		ViewUtils.inject(this);

		initView();
		Username = PreferencesUtils.getString(this, "Username");

		if (isFristLoad) {
			// The first load passes "" instead of "false"; isRefresh is still false, so the reply
			// is appended to the empty list.
			setData("");
		}

	}

	private void initView() {
		head_left.setVisibility(View.VISIBLE);
		head_title.setText("消息中心");

		ls_mesgeel.setVerticalScrollBarEnabled(false);
		Username = PreferencesUtils.getString(this, "Username");
		mesgeelAdapter = new MesgeelAdapter(this, notices);
		ls_mesgeel.setAdapter(mesgeelAdapter);

		ls_mesgeel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			///一个item被点击
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(MessageActivity.this,
						WebActivity.class);

				// Marks the item read only in the local list; updateList redraws the row after the
				// web page is started.
				notices.get(position).setUserread("1");

				notices.get(position).getId();

				String url = Config.getMesgeel(MessageActivity.this, notices
						.get(position).getId());

				intent.putExtra(Constants.WEBURL, url);
				intent.putExtra(Constants.WEBTITLE, "消息中心");
				startActivity(intent);

				mesgeelAdapter.updateList(notices);

			}
		});

		pull_layout
				.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {

					@Override
					public void refreshed(int refreshType) {
						// While a list request runs a new one is not sent, so this pull changes no page or mode.
						if (mGetDataThread != null && mGetDataThread.isRunning()) {
							pull_layout.refreshFinish(1);
							pull_layout.loadmoreFinish(1);
							return;
						}
						switch (refreshType) {
						
						///下拉刷新
						case Constants.REFRESHINGTYPE:
							// The indicator closes before the request ends, and the list goes back
							// to page 1.
							pull_layout.refreshFinish(0);
							Pageindex = 1;
							setData("false");
							// Set after setData starts the request; the reply is handled later on
							// the main thread, so it still sees this value.
							isRefresh = true;
							break;
						///上拉加载更多
						case Constants.LOADMORETYPE:
							// Both values are null before any reply, and TextUtils.equals treats
							// two nulls as equal, so load-more then shows the last-page toast.
							// Example: "3" and "3" stops; "2" and "3" moves Pageindex to 3.
							if (TextUtils.equals(currentpage, totalpage)) {
								pull_layout.loadmoreFinish(0);
								Toast.makeText(MessageActivity.this, "已经是最后一页了",
										Toast.LENGTH_SHORT).show();
							} else {
								pull_layout.loadmoreFinish(0);
								pull_layout.refreshFinish(1);
								Pageindex = Pageindex + 1;
								isRefresh = false;
								setData("false");
							}
							break;
						}

					}
				});

	}

	@OnClick({ R.id.iv_left })
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_left:
			finish();
			break;

		}

	}

	/**
	 * Does nothing while a request runs; isFristLoad is cleared only when a thread really starts.
	 */
	public void setData(String tags) {

		mData = new MesgeelData();

		String url = Config.GetNoticeList(MessageActivity.this, "66", Username,
				"" + Pageindex, Pagesize, Keyword);

		if (mGetDataThread == null || (!mGetDataThread.isRunning())) {
			if (mGetDataThread != null && (mGetDataThread.isAlive())) {
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			mGetDataThread = new GetDataThread(MessageActivity.this, mHandler,
					url, mData, tags);
			isFristLoad = false;
			mGetDataThread.start();

		}

	}

	private boolean tag = false;
	private boolean isRefresh;
	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:

				mesgeelData = (MesgeelData) msg.obj;
				if (isRefresh) {
					// On refresh the old list is cleared and the field then points to the reply's
					// list, so later appends go into that new list.
					notices.clear();
					notices = mesgeelData.getNotices();
					mesgeelAdapter.updateList(notices);
				} else {
					notices.addAll(mesgeelData.getNotices());
					mesgeelAdapter.updateList(notices);
				}

				// Kept as strings so the load-more check can compare them directly.
				currentpage = mesgeelData.getCurrentpage();
				totalpage = mesgeelData.getTotalpage();
				tag = true;

				break;
			case 1002:
			case 2:

				String mesgeel = (String) msg.obj;

				if (!TextUtils.isEmpty(mesgeel)) {

					ToastUtils.getInstance().showFaild(MessageActivity.this,
							mesgeel);
				} else {
					ToastUtils.getInstance().showFaild(MessageActivity.this,
							"网络不给力");
				}

				tag = false;
				// A failed load-more asks for the same page again next time.
				if (!isRefresh && Pageindex > 1) {
					Pageindex = Pageindex - 1;
				}

				break;

			}

		}
	};

}
