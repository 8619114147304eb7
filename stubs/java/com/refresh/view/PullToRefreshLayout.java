// Stand-in for the pull-to-refresh widget set's PullToRefreshLayout (com.refresh.view, not
// served by any registry): lays out its children [refresh head, pullable content, load-more
// foot] one under the other, the head hidden above and the foot hidden below. A pull down on the
// content at its top calls refreshed(12), a pull up at its end refreshed(13); refreshFinish and
// loadmoreFinish end that state.
package com.refresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class PullToRefreshLayout extends ViewGroup {

	/** Called with 12 when the user pulled down and let go, with 13 for a pull up. */
	public interface onFinishRefreshedListener {
		void refreshed(int type);
	}

	private static final int TYPE_REFRESH = 12;
	private static final int TYPE_LOADMORE = 13;

	private static final int STATE_INIT = 0;
	private static final int STATE_REFRESHING = 1;
	private static final int STATE_LOADING = 2;

	/** The content moves by this part of the finger's way. */
	private static final float RESISTANCE = 0.5f;
	/** The pull needed when the head or foot has no height, in dp. */
	private static final int DEFAULT_PULL_DP = 60;

	private onFinishRefreshedListener listener;
	private int state = STATE_INIT;
	/** How far the content is moved down (pull down) or up (pull up), in px. */
	private float pullDownY;
	private float pullUpY;
	private float downY;
	/** 1 while pulling down, -1 while pulling up, 0 when not pulling. */
	private int direction;
	private final int touchSlop;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnFinishRefreshedListener(onFinishRefreshedListener listener) {
		this.listener = listener;
	}

	/** Ends a refresh (result 0 success, 1 failure) and hides the head; nothing when none runs. */
	public void refreshFinish(int refreshResult) {
		if (state == STATE_REFRESHING) {
			// The result is ignored and the head disappears at once, without animation. The
			// library's PullToRefreshLayout first shows the success or failure in the head and
			// hides it after a delay.
			state = STATE_INIT;
			pullDownY = 0;
			requestLayout();
		}
	}

	/** Ends a load (result 0 success, 1 failure) and hides the foot; nothing when none runs. */
	public void loadmoreFinish(int refreshResult) {
		if (state == STATE_LOADING) {
			state = STATE_INIT;
			pullUpY = 0;
			requestLayout();
		}
	}

	private View head() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private View content() {
		return getChildAt(getChildCount() > 1 ? 1 : 0);
	}

	private View foot() {
		return getChildCount() > 2 ? getChildAt(2) : null;
	}

	private boolean canPullDown() {
		View content = content();
		if (content instanceof PullableListView) {
			return ((PullableListView) content).canPullDown();
		}
		// Any view works as content here, judged by canScrollVertically. The library's layout
		// needs content that implements its Pullable interface.
		return content != null && !content.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		View content = content();
		if (content instanceof PullableListView) {
			return ((PullableListView) content).canPullUp();
		}
		return content != null && !content.canScrollVertically(1);
	}

	/** Starts a pull when the finger moved far enough in a direction the content allows. */
	private boolean startPull(float y) {
		if (state != STATE_INIT || listener == null) {
			return false;
		}
		float dy = y - downY;
		if (dy > touchSlop && canPullDown()) {
			direction = 1;
		} else if (dy < -touchSlop && canPullUp()) {
			direction = -1;
		}
		return direction != 0;
	}

	private void pullTo(float y) {
		float dy = (y - downY) * RESISTANCE;
		if (direction > 0) {
			pullDownY = Math.max(0, dy);
		} else {
			pullUpY = Math.max(0, -dy);
		}
		requestLayout();
	}

	private int pullNeeded(View view) {
		int height = view == null || view.getVisibility() == GONE ? 0 : view.getMeasuredHeight();
		if (height > 0) {
			return height;
		}
		return Math.round(DEFAULT_PULL_DP * getResources().getDisplayMetrics().density);
	}

	private void release() {
		int type = 0;
		if (direction > 0 && pullDownY >= pullNeeded(head())) {
			state = STATE_REFRESHING;
			pullDownY = head() == null || head().getVisibility() == GONE ? 0 : head().getMeasuredHeight();
			type = TYPE_REFRESH;
		} else if (direction < 0 && pullUpY >= pullNeeded(foot())) {
			state = STATE_LOADING;
			pullUpY = foot() == null || foot().getVisibility() == GONE ? 0 : foot().getMeasuredHeight();
			type = TYPE_LOADMORE;
		} else {
			pullDownY = 0;
			pullUpY = 0;
		}
		direction = 0;
		requestLayout();
		if (type != 0 && listener != null) {
			listener.refreshed(type);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			direction = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			return direction != 0 || startPull(ev.getY());
		default:
			return direction != 0;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			direction = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (direction != 0 || startPull(ev.getY())) {
				pullTo(ev.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (direction != 0) {
				pullTo(ev.getY());
				release();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (direction != 0) {
				direction = 0;
				if (state == STATE_INIT) {
					pullDownY = 0;
					pullUpY = 0;
					requestLayout();
				}
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int contentHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
		}
		View content = content();
		if (content != null && content.getVisibility() != GONE) {
			contentHeight = content.getMeasuredHeight();
		}
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(contentHeight, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = Math.round(pullDownY - pullUpY);
		View head = head();
		View content = content();
		View foot = foot();
		if (head != null && head.getVisibility() != GONE) {
			head.layout(0, top - head.getMeasuredHeight(), head.getMeasuredWidth(), top);
		}
		if (content != null && content.getVisibility() != GONE) {
			content.layout(0, top, content.getMeasuredWidth(), top + content.getMeasuredHeight());
			top += content.getMeasuredHeight();
		}
		if (foot != null && foot.getVisibility() != GONE) {
			foot.layout(0, top, foot.getMeasuredWidth(), top + foot.getMeasuredHeight());
		}
	}
}
