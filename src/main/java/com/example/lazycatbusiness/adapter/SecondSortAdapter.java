/*
 * Shows Childrencategory names and draws the row at the pressed index in the theme color and every
 * other row in black. The adapter keeps its own copy of the categories. updateData replaces the
 * copy and the pressed index together, while updeFontColor moves only the highlight.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.Childrencategory;

import java.util.ArrayList;

public class SecondSortAdapter extends BaseAdapter {
    private Context context;
    /**
     * Filled by copying, so later changes to the caller's list show only after updateData; a null
     * list passed in throws in addAll.
     */
    public ArrayList<Childrencategory> data = new ArrayList<Childrencategory>();

    /**
     * Starts at 0, so the first row is highlighted before any update call.
     */
    private int currentPressed = 0;

    public SecondSortAdapter(Context context, ArrayList<Childrencategory> arrayList) {
        this.data.clear();
        data.addAll(arrayList);
        this.context = context;


    }


    /**
     * 更新数据的方法
     */
    public void updateData(int positions, ArrayList<Childrencategory> arrayList) {
        // The highlight is set together with the new data, so a position from the old list can
        // index the new one.
        currentPressed = positions;
        data.clear();
        data.addAll(arrayList);
        notifyDataSetChanged();
    }

    /**
     * desc:更新字体颜色
     */
    public void updeFontColor(int position) {
        currentPressed = position;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyView myView;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_second_sort, null);
            myView = new MyView();
            myView.tv_name = (TextView) convertView.findViewById(R.id.tv_name1);
            myView.tv_name.setTag("" + position);
            convertView.setTag(myView);
        } else {
            myView = (MyView) convertView.getTag();
        }
        myView.tv_name.setText(data.get(position).getCategoryname());
        // Both branches set a color because a recycled row may still carry the theme color from
        // another position.
        if (currentPressed == position) {
            myView.tv_name.setTextColor(context.getResources().getColor(R.color.bg_main_theme));
        } else {
            myView.tv_name.setTextColor(context.getResources().getColor(R.color.font_black));
        }

        return convertView;
    }

    class MyView {
        TextView tv_name;

    }

}
