/*
 * Binds a list of CouponsData to coupon rows and opens AddOrEditCouponsActivity with a row's
 * coupon when its arrow area or icon is tapped. The list comes from the constructor and can be
 * replaced through updateList, which refreshes the view. getView reads the current list both when
 * it binds a row and when a tap happens. The type string picks the row background and is passed on
 * to the opened activity.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.AddOrEditCouponsActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.CouponsData;

import java.io.Serializable;
import java.util.List;

public class SaleToolAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null, in which case getCount reports zero rows and nothing is bound.
     */
    private List<CouponsData> couponsDatas;
    /**
     * Compared with "4" to choose the background drawable, and forwarded unchanged as the viewType
     * extra.
     */
    private String type;

    public SaleToolAdapter(Context context, List<CouponsData> couponsDatas,String type){
        this.context = context;
        this.couponsDatas = couponsDatas;
        this.type = type;
    }

    /**
     * A null argument is ignored, so the current list and rows stay as they are; any other list is
     * taken as is and the view is refreshed.
     */
    public void updateList(List<CouponsData> coupousData){
        if (coupousData != null){
            this.couponsDatas = coupousData;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return couponsDatas == null?0:couponsDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return couponsDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for a newly inflated row; a recycled row takes its
        // ViewHolder from the tag, so every field below must be set again for the new position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_coupons, null);
            holder.coupons_time = ((TextView) convertView.findViewById(R.id.coupons_time));
            holder.coupons_money = ((TextView) convertView.findViewById(R.id.coupons_money));
            holder.coupons_title = ((TextView) convertView.findViewById(R.id.coupons_title));
            holder.coupons_usingnum = ((TextView) convertView.findViewById(R.id.coupons_usingnum));
            holder.coupons_usingpersion = ((TextView) convertView.findViewById(R.id.coupons_usingpersion));
            holder.right_go = (LinearLayout)convertView.findViewById(R.id.right_go);
            holder.right_togo = (ImageView)convertView.findViewById(R.id.right_togo);
            holder.coupons_background = (ImageView)convertView.findViewById(R.id.coupons_background);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CouponsData couponsData = couponsDatas.get(position);
        holder.coupons_time.setText("有效期："+couponsData.getStartdate()+"-"+couponsData.getExpiredate());
        holder.coupons_money.setText(couponsData.getStrc());
        holder.coupons_title.setText(couponsData.getTitle());
        holder.coupons_usingpersion.setText("领取人数："+couponsData.getHadreceived()+"人");
        holder.coupons_usingnum.setText("已使用："+couponsData.getHadused()+"人");
        // The constant comes first, so a null type falls to the else branch instead of throwing.
        if("4".equals(type)){
            holder.coupons_background.setImageResource(R.drawable.conpons_could_notusing);
        }else{
            holder.coupons_background.setImageResource(R.drawable.conpons_could_using);
        }
        // Listeners are set on every bind, not only on inflate, so a recycled row opens the coupon
        // at its current position.
        moveToEditActivity(holder.right_go,position);
        moveToEditActivity(holder.right_togo,position);
        return convertView;
    }

    private void moveToEditActivity(View v, final int position) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,AddOrEditCouponsActivity.class);
                intent.putExtra("persion_type","0");//0代表编辑
                // The list is read at tap time, so after updateList the new list is used; the cast
                // needs CouponsData to be Serializable or it throws ClassCastException.
                intent.putExtra("couponsData",(Serializable) couponsDatas.get(position));
                intent.putExtra("viewType",type);
                context.startActivity(intent);
            }
        });
    }

    class ViewHolder {
        TextView coupons_time;
        TextView coupons_money;
        TextView coupons_title;
        TextView coupons_usingnum;
        TextView     coupons_usingpersion;
        LinearLayout right_go;
        ImageView right_togo;
        ImageView coupons_background;
    }
}
