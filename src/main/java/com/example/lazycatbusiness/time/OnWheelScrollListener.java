package com.example.lazycatbusiness.time;

/**
 * 小时滚轮的滚动时监听。此类提供与之相关的抽象回调
 */
public interface OnWheelScrollListener {
	
	/**
	 * 当滚动开始调用回调方法。
	 * @param wheel
	 *            滚动滚轮的滚轮视图
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 在结束滚动时调用回调方法。
	 * @param wheel
	 *            滚动滚轮的滚轮视图
	 */
	void onScrollingFinished(WheelView wheel);
}
