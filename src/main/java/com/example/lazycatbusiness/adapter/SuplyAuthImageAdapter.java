/*
 * Lays out certificate image slots inside SuplyQualityCertificationActivity: the first three carry
 * fixed titles, the row at index 3 shows a second placeholder layout, and further slots appear as
 * images are added, up to six. Images live in a map keyed by slot index. File values are shown
 * from local storage, and String values are loaded through ImageLoaderUtil with imagepathUrl
 * prefixed. upDateData replaces the map and refreshes, and a tap on a slot's clear icon asks the
 * activity to remove that index.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SuplyQualityCertificationActivity;
import com.example.lazycatbusiness.net.ImageLoaderUtil;

import java.io.File;
import java.util.HashMap;

public class SuplyAuthImageAdapter extends BaseAdapter {
    /**
     * Prefixed to every String value before loading, so it must be set before any server path is
     * bound.
     */
    public String imagepathUrl;

    /**
     * Cast from the constructor's Context, so the adapter needs a
     * SuplyQualityCertificationActivity or construction throws ClassCastException.
     */
    private SuplyQualityCertificationActivity context;
    /**
     * Looked up by slot key, so a missing key in the middle just shows an empty slot.
     */
    private HashMap<Integer, Object> fileMap;
    private final ImageLoaderUtil imageLoaderUtil;

    private String[] titles;

    public SuplyAuthImageAdapter(Context context) {
        this.context = (SuplyQualityCertificationActivity) context;
        fileMap = new HashMap<>();

        imageLoaderUtil = new ImageLoaderUtil();

        titles = new String[]{"工商营业执照", "组织机构代码证", "税务登记证"};
    }

    @Override
    public int getCount() {

        //至少4项,最多6项,fileMap达到6个时不显示添加按钮
        int count = 4;

        int size = fileMap.size();

        // Below 4 images the count stays 4, so the four fixed slots always show. With 4 images it
        // is 5 and with 5 it is 6, leaving one free slot; at 6 or more it is capped at 6 with no
        // free slot.
        if (size >= 4) {
            if (size == 4) {
                count = 5;
            } else {
                count = size + 1;
                if (count >= 6) {
                    count = 6;
                }
            }

        }

        return count;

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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_suply_auth_image, null);
            vh = new ViewHolder();
            vh.iv_business_license = ((ImageView) convertView.findViewById(R.id.iv_business_license));
            vh.iv_clear = ((ImageView) convertView.findViewById(R.id.iv_clear));
            //占位布局
            vh.ll_title_1 = ((LinearLayout) convertView.findViewById(R.id.ll_title_1));
            vh.view_auth_top = convertView.findViewById(R.id.view_auth_top);
            vh.ll_title_2 = (LinearLayout) convertView.findViewById(R.id.ll_title_2);
            vh.tv_title = ((TextView) convertView.findViewById(R.id.tv_title));

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        Object obj = fileMap.get(position);

        // A recycled row may still show another slot's picture, so an empty slot clears both the
        // URI and the resource.
        if (obj == null) {
            vh.iv_clear.setVisibility(View.GONE);
            vh.iv_business_license.setImageURI(null);
            vh.iv_business_license.setImageResource(0);
        } else {
            vh.iv_clear.setVisibility(View.VISIBLE);
            if (obj instanceof File) {//图片来自文件,用uri显示
                File file = (File) obj;
                vh.iv_business_license.setImageURI(Uri.fromFile(file));
            } else {//图片来自返回的地址,用url显示
                ImageLoaderUtil.display(imagepathUrl + (String) obj, vh.iv_business_license);

            }
        }

        // Each branch sets all three views, since a recycled row may come from a different
        // position.
        if (position == 0) {//第一项显示占位布局1
            vh.ll_title_1.setVisibility(View.VISIBLE);
            vh.view_auth_top.setVisibility(View.VISIBLE);
            vh.ll_title_2.setVisibility(View.GONE);
        } else if (position == 3) {
            vh.ll_title_1.setVisibility(View.GONE);
            vh.view_auth_top.setVisibility(View.GONE);
            vh.ll_title_2.setVisibility(View.VISIBLE);
        } else {
            vh.ll_title_1.setVisibility(View.GONE);
            vh.view_auth_top.setVisibility(View.GONE);
            vh.ll_title_2.setVisibility(View.GONE);

        }


        // titles has three entries, so this guard keeps position inside the array.
        if (position < 3) {
            vh.tv_title.setVisibility(View.VISIBLE);
            vh.tv_title.setText(titles[position]);
        } else {
            vh.tv_title.setVisibility(View.GONE);
        }


        // Rebound on each call so a recycled row removes its current position; the icon is hidden
        // for empty slots, so only filled slots reach removeImage.
        vh.iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除图片
                context.removeImage(position);

            }
        });

        return convertView;
    }

    public void upDateData(HashMap<Integer, Object> fileMap) {
        this.fileMap.clear();
        this.fileMap.putAll(fileMap);
        notifyDataSetChanged();
    }

    /**
     * Caches one row's child views so findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        ImageView iv_business_license;
        ImageView iv_clear;
        LinearLayout ll_title_1;
        View view_auth_top;
        LinearLayout ll_title_2;

        TextView tv_title;//标题


    }


}
