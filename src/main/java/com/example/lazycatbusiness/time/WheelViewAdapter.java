/*
 * Supplies a wheel view with its item count, item views that may reuse a passed-in view, empty
 * padding views, and data-change observer registration.
 */
package com.example.lazycatbusiness.time;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();

    //返回视图。的小时选择器中的项目。如果它不是没有
    View getItem(int index, View convertView, ViewGroup parent);

    //剩余的空项目的 WheelView 顶部和底部
    View getEmptyItem(View convertView, ViewGroup parent);

    //注册视图数据集观察者对象
    void registerDataSetObserver(DataSetObserver observer);

    //取消视图数据集观察者
    void unregisterDataSetObserver(DataSetObserver observer);
}
