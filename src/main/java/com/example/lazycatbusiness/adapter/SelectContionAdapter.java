/*
 * Lists a fixed set of filter labels and marks the one at currentSelect with a check icon, a
 * red-bordered background and a distinct text color. updateData moves the mark and refreshes the
 * view; the labels themselves never change.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;

public class SelectContionAdapter extends BaseAdapter {

    private Context context;
    /**
     * The last entry is empty; getView makes its row invisible, but getCount still counts it.
     */
    String[] data = {"不限", "充值", "消费", "积分", "提现", ""};
    /**
     * Index into data; a value outside 0..5 leaves every row unmarked.
     */
    private int currentSelect;

    public SelectContionAdapter(Context context, int currentSelect) {
        this.context = context;
        this.currentSelect = currentSelect;
    }


    public void updateData(int currentSelect) {
        this.currentSelect = currentSelect;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // No holder is kept, so a recycled row is reused but its child views are looked up again
        // on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_condition, null);

        }
        RelativeLayout rl_condition = ((RelativeLayout) convertView.findViewById(R.id.rl_condition));

        String text = data[position];
        // INVISIBLE rather than GONE keeps the blank row's space, so the other rows keep their
        // places.
        if (TextUtils.isEmpty(text)) {
            rl_condition.setVisibility(View.INVISIBLE);
        } else {
            rl_condition.setVisibility(View.VISIBLE);
        }

        TextView tv_condition = ((TextView) convertView.findViewById(R.id.tv_condition));
        tv_condition.setText(text);

        // Icon, text color and background are reset in both branches since a recycled row may come
        // from the marked position; with currentSelect 2, only the third row is marked.
        if (currentSelect == position) {
            convertView.findViewById(R.id.iv_condition).setVisibility(View.VISIBLE);
            tv_condition.setTextColor(context.getResources().getColor(R.color.xiitong));
            rl_condition.setBackgroundResource(R.drawable.shape_redborder_whitebg);
        } else {
            convertView.findViewById(R.id.iv_condition).setVisibility(View.GONE);
            tv_condition.setTextColor(context.getResources().getColor(R.color.color_50));
            rl_condition.setBackgroundResource(R.drawable.shape_grayborder_whitebg);
        }


        return convertView;
    }
}
