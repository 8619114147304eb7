package com.example.lazycatbusiness.time;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {
	
	/**
	 * Callback method to be invoked when current item changed
	 *  轮子
	 * @param wheel
	 *            该小时选择器的引用。
	 * @param oldValue
	 *            旧的选定值。
	 * @param newValue
	 *            新的选定值。
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
