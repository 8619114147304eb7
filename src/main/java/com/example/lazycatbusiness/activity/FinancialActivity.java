/*
 * Shows a merchant's financial summary. On creation it starts a PostDataThread with the score-info
 * URL, and that thread reports back through mHandler. The handler copies the cash balance, today's
 * income and invite score into three TextViews, or shows a failure toast. Clicks open the
 * statement, fund details, score details, bank card and withdrawal pages through
 * BaseUtil.moveToWebView, and three of those URLs are built with the stored login name. Data is
 * requested only in onCreate, so the figures are not reloaded when the user comes back to this
 * screen.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.ScoreInfoData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.PostDataThread;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.Subscriber;

/**
 * 财务概览
 *
 */
public class FinancialActivity extends BaseActivity {
	@ViewInject(R.id.head_left1)
	private ImageView head_left1;
	@ViewInject(R.id.head_right)
	private ImageView head_right;

	@ViewInject(R.id.tv_ZongShouYi)
	private TextView tv_ZongShouYi;
	@ViewInject(R.id.tv_jq_KeTiXian)
	private TextView tv_jq_KeTiXian;
	@ViewInject(R.id.tv_jf_fenxian)
	private TextView tv_jf_fenxian;
	
	@ViewInject(R.id.bt_tixian)
	private Button bt_tixian;
	
	@ViewInject(R.id.ll_ZiJin)
	private LinearLayout ll_ZiJin;
	@ViewInject(R.id.ll_JiFei)
	private LinearLayout ll_JiFei;
	@ViewInject(R.id.ll_my_ka)
	private LinearLayout ll_my_ka;
	
	
	
	/**
	 * Current request thread; setData checks it so that a second request is not started while one
	 * is still running.
	 */
	private PostDataThread mGetDataThread;
	/**
	 * Holds the last successful response once mHandler has received message 1001.
	 */
	private ScoreInfoData scoreInfoData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financial);
		ViewUtils.inject(this);
		initView();
		setData();
	}

	private void setData() {
		BaseData mData = new ScoreInfoData();
		String url = Config.getScoreInfo(FinancialActivity.this);
		// A new request starts only when there is no thread yet or the previous one reports it is
		// no longer running. If that old thread is still alive, it is interrupted and dropped
		// before it is replaced.
		if (mGetDataThread == null || !mGetDataThread.isRunning()) {
			if (mGetDataThread != null && mGetDataThread.isAlive()) {
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			mGetDataThread = new PostDataThread(FinancialActivity.this,
					mHandler, url, mData, "");
			mGetDataThread.start();
		}
	}


	private void initView() {
		head_right.setVisibility(View.VISIBLE);
	}
	/**
	 * The login name is read on every click, even for the back and statement buttons that do not
	 * use it. The fund, score and bank card pages embed it in their URL.
	 */
	@OnClick({ R.id.head_left1, R.id.head_right, R.id.ll_ZiJin,R.id.ll_JiFei,R.id.ll_my_ka,R.id.bt_tixian })
	public void onClick(View view) {
		String username = PreferencesUtils.getString(FinancialActivity.this, "loginName");
		switch (view.getId()) {
		case R.id.head_left1:
			finish();
			break;
		case R.id.head_right:
			BaseUtil.moveToWebView(Config.getMoneyBusiness(), "财务声明", FinancialActivity.this,
					null,"");
			break;
		case R.id.ll_ZiJin:
			BaseUtil.moveToWebView(Config.getCapitalList(FinancialActivity.this,username), "资金明细", FinancialActivity.this,
					null,"");
			break;
		case R.id.ll_JiFei:
			BaseUtil.moveToWebView(Config.getCreditorderlistfenxiang(FinancialActivity.this,username), "积分明细", FinancialActivity.this,
					null,"");
			break;	
		case R.id.ll_my_ka:
			BaseUtil.moveToWebView(Config.moveInBank(FinancialActivity.this,username), "我的银行卡", FinancialActivity.this,
					null,"no");
			break;	
		case R.id.bt_tixian:
			BaseUtil.moveToWebView(Config.getMyIncomeinfo(FinancialActivity.this), "提现", FinancialActivity.this,
					null,"no");
			break;	
		default:
			break;
		}
	}

	/**
	 * Runs when an event with this tag is delivered, so one broadcast closes this screen along
	 * with every other screen subscribed to the same tag.
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		finish();
	}

	/**
	 * Created as a field with the no-argument Handler constructor, so it binds to the looper of
	 * the thread that constructs the activity, the main thread. That is what lets handleMessage
	 * update views directly.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 1001 carries a ScoreInfoData in msg.obj, and its getScoreinfo() values are
			// written into the three summary fields without formatting.
			case 1001:
				scoreInfoData = (ScoreInfoData) msg.obj;
				tv_jq_KeTiXian.setText(scoreInfoData.getScoreinfo().getCashbalance());
				tv_ZongShouYi.setText(scoreInfoData.getScoreinfo().getCurrenttodayincome());
				tv_jf_fenxian.setText(scoreInfoData.getScoreinfo().getInvitescore());
				
				break;
			// Codes 2 and 1002 are both handled as failures: the text of msg.obj is toasted, or a
			// fixed network message is shown when that text is empty.
			case 2:
			case 1002:
				String massege = msg.obj.toString();
				if (!TextUtils.isEmpty(massege)) {
					ToastUtils.getInstance().showFaild(FinancialActivity.this,
							massege);
				} else
					ToastUtils.getInstance().showFaild(FinancialActivity.this,
							"网络不给力");
				break;
			default:
				break;
			}
		}
	};

}
