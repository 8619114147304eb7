/*
 * Shows the business-school notices of type "2" that match the SEARCH_KEYWORDS extra, 20 per page.
 * setData builds the URL from the paging fields and starts a GetDataThread, whose reply reaches
 * mHandler on the main thread. There, code 1001 replaces or extends notices, and codes 1002 and 2
 * show a message. Pull-down reloads page 1, and pull-up fetches the next page until the reply's
 * current page equals its total. Tapping a notice opens it in WebActivity.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lazycatbusiness.adapter.SchoolBusinessAdapter;
import com.example.lazycatbusiness.data.MesgeelData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.refresh.view.PullToRefreshLayout;
import com.refresh.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 商学院通知的搜索结果列表
 *
 */
public class XuanYuanSearchActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	private ImageView head_left;
	@ViewInject(R.id.tv_title)
	private TextView head_title;
	@ViewInject(R.id.pull_layout_xuyuan)
	private PullToRefreshLayout pull_layout_xuyuan;
	@ViewInject(R.id.ls_school)
	private PullableListView ls_school;
	@ViewInject(R.id.ll_wu)
	private LinearLayout ll_wu;

	private SchoolBusinessAdapter mesgeelAdapter;
	private MesgeelData mData;
	private GetDataThread mGetDataThread;
	private MesgeelData mesgeelData;

	/**
	 * Paging state, as strings, from the last reply. Both start at "0", so they are equal until
	 * the first reply arrives, and a pull-up before then reports the last page.
	 */
	private String currentpage = "0";// 当前页
	private String totalpage = "0";// 总页数
	/**
	 * Page number sent in the next request. It starts at 1, pull-down sets it back to 1, and each
	 * accepted pull-up raises it by one.
	 */
	private int Pageindex = 1;// 请求的第几页
	private String Username = "";// 当前登录用户
	private String Noticetype = "2";// 请求数据的类型
	private String Pagesize = "20";// 每页条数
	private String Keyword = ""; // 监听页面传递过来的查询关键字

	/**
	 * Starts false, so the first reply is appended to the still-empty list. Pull-down sets it true
	 * and pull-up sets it false.
	 */
	private boolean isRefresh;// 下拉刷新，上拉加载

	/**
	 * This list is handed to the adapter in onCreate and read by position on item clicks. A
	 * refresh reply replaces it with the reply's own list.
	 */
	private List<MesgeelData.notices> notices = new ArrayList<MesgeelData.notices>();

	/**
	 * Created with the activity on the main thread, so replies from the worker thread are handled
	 * there, after the current callback returns.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1001:
				// 信息列表
				mesgeelData = (MesgeelData) msg.obj;
				if (isRefresh) {
					notices.clear();
					notices = mesgeelData.getNotices();
					mesgeelAdapter.updateList(notices);
				} else {
					notices.addAll(mesgeelData.getNotices());
					mesgeelAdapter.updateList(notices);

				}
				if (notices.size() <= 0) {
					ll_wu.setVisibility(View.VISIBLE);
					pull_layout_xuyuan.setVisibility(View.GONE);
				} else {
					ll_wu.setVisibility(View.GONE);
					pull_layout_xuyuan.setVisibility(View.VISIBLE);
				}

				currentpage = mesgeelData.getCurrentpage();
				totalpage = mesgeelData.getTotalpage();

				break;
			case 1002:
			case 2:
				String mesgeel = (String) msg.obj;
				Toast.makeText(XuanYuanSearchActivity.this, mesgeel,
						Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	/**
	 * Finishes this screen when an event bus post carries this tag.
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_business);
		ViewUtils.inject(this);

		initView();
		setData();

		// Built after setData has started the request. The reply cannot be handled before onCreate
		// returns on the main thread, so the adapter exists by then.
		mesgeelAdapter = new SchoolBusinessAdapter(this, notices);

		ls_school.setAdapter(mesgeelAdapter);

	}

	/**
	 * Reads Pageindex, Keyword, Username, Noticetype and Pagesize as they stand, so callers set
	 * the page first. A new thread starts only when none is running; otherwise the call does
	 * nothing.
	 */
	private void setData() {
		// 实例化消息对象
		mData = new MesgeelData();
		String url = Config.GetNoticeList(this, Noticetype, Username, ""
				+ Pageindex, Pagesize, Keyword);
		// 开启子线程
		if (mGetDataThread == null || !mGetDataThread.isRunning()) {
			// A thread object that is still alive but not running is interrupted and dropped
			// before its replacement starts.
			if (mGetDataThread != null && mGetDataThread.isAlive()) {
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			mGetDataThread = new GetDataThread(this, mHandler, url, mData, "");
			mGetDataThread.start();
		}
	}


	private void initView() {
		head_title.setText("商学院");

		// Read before setData runs in onCreate, so the first request already carries the keyword.
		Keyword = getIntent().getStringExtra("SEARCH_KEYWORDS");

		Username = PreferencesUtils.getString(this, "Username");

		// 下拉刷新，上拉加载
		pull_layout_xuyuan
				.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {

					@Override
					public void refreshed(int refreshType) {
						// While a list request runs a new one is not sent, so this pull changes no page or mode.
						if (mGetDataThread != null && mGetDataThread.isRunning()) {
							pull_layout_xuyuan.refreshFinish(1);
							pull_layout_xuyuan.loadmoreFinish(1);
							return;
						}
						switch (refreshType) {
						case Constants.REFRESHINGTYPE:
							// 下拉刷新
							pull_layout_xuyuan.refreshFinish(0);
							Pageindex = 1;
							setData();
							// Setting this after setData is still in time, because the reply is
							// handled on the main thread only after this callback returns.
							isRefresh = true;

							break;
						case Constants.LOADMORETYPE:
							// 上拉加载
							if (TextUtils.equals(currentpage, totalpage)) {
								pull_layout_xuyuan.loadmoreFinish(0);
								Toast.makeText(XuanYuanSearchActivity.this,
										"已经是最后一页了", Toast.LENGTH_SHORT).show();
							} else {
								pull_layout_xuyuan.loadmoreFinish(0);
								pull_layout_xuyuan.refreshFinish(1);
								Pageindex = Pageindex + 1;
								isRefresh = false;
								// 再次执行请求
								setData();
							}

							break;
						}
					}
				});

		// item的点击事件监听
		ls_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// 点击事件传递商学院+noteid
				Intent intent = new Intent(XuanYuanSearchActivity.this,
						WebActivity.class);
				// 点击后改变消息的状态
				notices.get(position).setUserread("1");
				// 信息的编号
				String id = notices.get(position).getId();
				// 传入信息的Id
				final String url = Config.getMesgeel(
						XuanYuanSearchActivity.this, notices.get(position)
								.getId());
				intent.putExtra("PROMPT", notices.get(position).getShotcontext());
				intent.putExtra("CONTENT", notices.get(position).getTitle());

				// 商学院分享的链接
				String share_url = Config.getInBusinessStudy(id);

				// 商学院的webview
				intent.putExtra(Constants.WEBURL, url);
				intent.putExtra("share_url", share_url);// 分享的链接数据
				// 标题的判断--商学院
				intent.putExtra(Constants.WEBTITLE, "商学院");
				intent.putExtra(Constants.IMAGE_URL, notices.get(position)
						.getImg());

				XuanYuanSearchActivity.this.startActivity(intent);

			}
		});

	}

	@OnClick({ R.id.iv_left })
	public void onClick(View view) {
		switch (view.getId()) {
		// 头部的点击事件
		case R.id.iv_left:
			this.finish();
			break;
		default:
			break;

		}

	}

}
