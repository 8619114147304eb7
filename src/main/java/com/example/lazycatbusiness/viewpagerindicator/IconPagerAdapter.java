/*
 * Supplies an icon resource id for each page index, plus the page count.
 */
package com.example.lazycatbusiness.viewpagerindicator;

/**
 * 为每个页面提供图标资源的适配器
 */
public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
