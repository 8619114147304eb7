package com.example.lazycatbusiness.time;

/**
 * Numeric Wheel adapter.
 */
public interface WheelAdapter {
	
    /**
     * 获取项目数
     * @return 在适配器中项目总数
     */
    public int getItemsCount();
    
	/**
     * 获取一个文本的项。
     * 
     * @param index 项目位置
     * 
     * @return 字符串或空处于任何位置
     */
    public String getItem(int index);
    
	/**
     * 获取项目的最大长度
     * @return 项目的最大长度或-1，如果没有这样的限制
     */
    public int getMaximumLength();
}
