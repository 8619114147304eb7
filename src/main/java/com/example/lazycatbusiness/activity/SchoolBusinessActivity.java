/*
 * Lists business-school notices page by page in a pull-to-refresh list, fetching each page on a
 * GetDataThread whose result comes back through mHandler on the main thread. Pulling down reloads
 * page 1 and sets isRefresh so the handler replaces the list. Pulling up requests the next page
 * and appends it, unless the last reported page equals the total. Tapping a notice marks it read
 * in the local list and opens WebActivity with its page and share links.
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

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.adapter.SchoolBusinessAdapter;
import com.example.lazycatbusiness.data.MesgeelData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.BaseUtil;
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
 * 
 * @类说明： 商学院
 *
 */

public class SchoolBusinessActivity extends BaseActivity {
	@ViewInject(R.id.iv_left)
	private ImageView head_left;
	@ViewInject(R.id.tv_title)
	private TextView head_title;
	@ViewInject(R.id.head_right)
	private ImageView head_right;
	@ViewInject(R.id.ls_school)
	private PullableListView ls_school;
	private GetDataThread mGetDataThread;
	private MesgeelData mesgeelData;
	private SchoolBusinessAdapter mesgeelAdapter;
	private MesgeelData mData;
	@ViewInject(R.id.pull_layout_xuyuan)
	private PullToRefreshLayout pull_layout_xuyuan;
	@ViewInject(R.id.ll_wu)
	private LinearLayout ll_wu;
	@ViewInject(R.id.tv_tishi)
	private TextView tv_tishi;

	/**
	 * Both are kept as the response's strings and compared as text; both start as "0", so
	 * load-more is refused until a first response reports its page counts.
	 */
	private String currentpage = "0";
	private String totalpage = "0";
	/**
	 * The 1-based page to request: reset to 1 on refresh, raised on load-more, and stepped back
	 * when a load-more fails.
	 */
	private int Pageindex = 1;
	private String Username = "";
	// 消息类型, 2代表商学院
	private String Noticetype = "2";
	// 分页显示,每页显示的行数
	private String Pagesize = "20";
	// 查找关键字
	private String Keyword = "";
	private List<MesgeelData.notices> notices = new ArrayList<MesgeelData.notices>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_business);
		ViewUtils.inject(this);
		initView();
		// The first request starts before the adapter exists; this works because its result is
		// posted to mHandler and handled only after onCreate returns.
		setData();
		mesgeelAdapter = new SchoolBusinessAdapter(this, notices);
		ls_school.setAdapter(mesgeelAdapter);
		ls_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				Intent intent = new Intent(SchoolBusinessActivity.this, WebActivity.class);
				// The notice is marked read only in the in-memory list.
				notices.get(position).setUserread("1");
				String id = notices.get(position).getId();
				String url = Config.getMesgeel(SchoolBusinessActivity.this, notices.get(position).getId());
				intent.putExtra("PROMPT", notices.get(position).getShotcontext());
				intent.putExtra("CONTENT", notices.get(position).getTitle());

				// WEBURL gets the notice page built from the id, while share_url gets a separate
				// study link used for sharing.
				String shareUrl = Config.getInBusinessStudy(id);

				intent.putExtra(Constants.WEBURL, url);
				intent.putExtra("share_url", shareUrl);
				intent.putExtra(Constants.WEBTITLE, "商学院");
				intent.putExtra(Constants.IMAGE_URL, notices.get(position).getImg());
				startActivity(intent);
			}
		});
	}

	private void initView() {
		Username = PreferencesUtils.getString(SchoolBusinessActivity.this, "Username");
		head_right.setVisibility(View.VISIBLE);
		head_title.setText("商学院");
		pull_layout_xuyuan.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {

			@Override
			public void refreshed(int refreshState) {
				// While a list request runs a new one is not sent, so this pull changes no page or mode.
				if (mGetDataThread != null && mGetDataThread.isRunning()) {
					pull_layout_xuyuan.refreshFinish(1);
					pull_layout_xuyuan.loadmoreFinish(1);
					return;
				}
				switch (refreshState) {
				// 下拉刷新
				case Constants.REFRESHINGTYPE:
					// The refresh indicator is closed at once, before the new data arrives.
					pull_layout_xuyuan.refreshFinish(0);
					Pageindex = 1;
					setData();
					// Setting isRefresh after setData still takes effect, because the handler that
					// reads it runs on the main thread after this callback returns.
					isRefresh = true;
					break;
				// 上拉加载更多
				case Constants.LOADMORETYPE:
					// Example: a response with currentpage "3" and totalpage "3" ends paging with
					// a toast; with "2" and "3", Pageindex moves from 2 to 3 and that page is
					// requested.
					if (TextUtils.equals(currentpage, totalpage)) {
						pull_layout_xuyuan.loadmoreFinish(0);
						Toast.makeText(SchoolBusinessActivity.this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
					} else {
						pull_layout_xuyuan.loadmoreFinish(0);
						pull_layout_xuyuan.refreshFinish(1);
						// ++Pageindex already increments, and assigning the result back leaves it
						// one higher, not two.
						Pageindex = ++Pageindex;
						isRefresh = false;
						setData();
					}
					break;

				default:
					break;
				}
			}
		});
	}

	@OnClick({ R.id.iv_left, R.id.head_right })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.head_right:
			BaseUtil.moveToSearchActivity(SchoolBusinessActivity.this, "SchoolBusiness");
			break;
		default:
			break;
		}
	}

	private void setData() {
		// A fresh MesgeelData is created on every call, even when no thread starts because one is
		// still running.
		mData = new MesgeelData();
		String url = Config.GetNoticeList(SchoolBusinessActivity.this, Noticetype, Username, Pageindex + "", Pagesize,
				Keyword);
		// A previous thread that is no longer running but still alive is interrupted and dropped,
		// so only the new thread is tracked.
		if (mGetDataThread == null || !mGetDataThread.isRunning()) {
			if (mGetDataThread != null && mGetDataThread.isAlive()) {
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			mGetDataThread = new GetDataThread(SchoolBusinessActivity.this, mHandler, url, mData, "");
			mGetDataThread.start();
		}
	}

	/**
	 * Created on the main thread, so it handles messages there and may touch views; 1001 carries a
	 * MesgeelData, while 1002 and 2 carry a String to show.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				mesgeelData = (MesgeelData) msg.obj;
				if (isRefresh) {
					notices.clear();
					// On refresh the list becomes the response's own list, and the old list object
					// is emptied first.
					notices = mesgeelData.getNotices();
					mesgeelAdapter.updateList(notices);
				} else {
					notices.addAll(mesgeelData.getNotices());
					mesgeelAdapter.updateList(notices);
				}
				// An empty result hides the pull layout and shows the ll_wu placeholder with a
				// no-messages text.
				if (notices.size() <= 0) {
					pull_layout_xuyuan.setVisibility(View.GONE);
					ll_wu.setVisibility(View.VISIBLE);
					tv_tishi.setText("抱歉,暂时没有消息！");
				} else {
					pull_layout_xuyuan.setVisibility(View.VISIBLE);
					ll_wu.setVisibility(View.GONE);
				}
				// Page counts are stored only on success, so a failed request leaves the previous
				// counts in place.
				currentpage = mesgeelData.getCurrentpage();
				totalpage = mesgeelData.getTotalpage();
				break;
			case 1002:
			case 2:
				String mesgeel = (String) msg.obj;
				Toast.makeText(SchoolBusinessActivity.this, mesgeel, Toast.LENGTH_LONG).show();
				// A failed load-more asks for the same page again next time.
				if (!isRefresh && Pageindex > 1) {
					// Example: a failed request for page 3 sets Pageindex to 2, so the next
					// pull-up asks for 3 again; page 1 is never stepped below 1.
					Pageindex = Pageindex - 1;
				}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * False until the first pull-down, so the initial load appends to the empty list.
	 */
	private boolean isRefresh;

	// 返回所有界面全部关闭
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		// Closes this screen when an event with the close-all tag reaches this subscriber; the
		// payload is unused.
		finish();
	}
}
