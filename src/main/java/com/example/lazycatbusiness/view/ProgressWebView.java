/*
 * WebView with a thin horizontal ProgressBar as a child view, driven by the WebChromeClient set in
 * init. The bar shows load progress, hides at 100 and reappears when a later load reports less.
 * onScrollChanged moves the bar with the scroll so it stays in view.
 */
package com.example.lazycatbusiness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的WebView。进度由自带的WebChromeClient更新，加载完成后隐藏进度条
 */
public class ProgressWebView extends WebView {
	private ProgressBar progressbar;

	public ProgressWebView(Context context) {
		super(context);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		// 3 dp in pixels: at density 2 the bar is 6 px tall.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density);
		// WebView is an AbsoluteLayout, so the bar sits at the top left across the full width.
		progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				height, 0, 0));
		progressbar.setMax(100);
		addView(progressbar);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress >= 100) {
					progressbar.setVisibility(GONE);
				} else {
					if (progressbar.getVisibility() == GONE) {
						progressbar.setVisibility(VISIBLE);
					}
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Keeps the bar at the top of the visible area while the page scrolls.
		LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
		// l and t are the scroll offsets; used as absolute positions they cancel the scroll, e.g.
		// after scrolling down 500 px the bar sits at y 500 in the content, the top edge on
		// screen.
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
