/*
 * Shows up to five product images inside SuplyAddOrEditActivity, with a trailing add slot while
 * there are fewer than five, and lets each image be removed through the activity's removeImage.
 * The adapter holds its own copy of a position-to-image map whose values are a local File or an
 * image address String. upDateData replaces that copy and refreshes the view.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SuplyAddOrEditActivity;
import com.example.lazycatbusiness.net.ImageLoaderUtil;

import java.io.File;
import java.util.HashMap;

public class SuplyAddProductImageAdapter extends BaseAdapter {

    /**
     * The constructor casts the given Context, so it must be a SuplyAddOrEditActivity or
     * construction throws ClassCastException.
     */
    private SuplyAddOrEditActivity context;
    /**
     * Keys must run 0..size-1, since getView fetches by position for every position below size; a
     * value that is neither File nor String fails the String cast.
     */
    private HashMap<Integer,Object> fileMap;
    private final ImageLoaderUtil imageLoaderUtil;

    public SuplyAddProductImageAdapter(Context context, HashMap<Integer,Object> fileMap) {
        this.context = (SuplyAddOrEditActivity) context;
        this.fileMap = new HashMap<>();
        this.fileMap.putAll(fileMap);
        imageLoaderUtil = new ImageLoaderUtil();
    }

    @Override
    public int getCount() {
        //最多显示5项,fileMap达到5个时不显示添加按钮
        int count = fileMap.size() + 1;

        // With 3 images count is 4: three images and the add slot. With 4 it is 5, the last being
        // the add slot; with 5 or more it stays 5 and only images show.
        if (count >= 5) {
            count = 5;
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

        // A new row is inflated on every call, so no state from a recycled row carries over.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_suply_add_product_image, null);
        ImageView iv_product_image = ((ImageView) convertView.findViewById(R.id.iv_product_image));
        ImageView iv_ic_clear = ((ImageView) convertView.findViewById(R.id.iv_ic_clear));

        if(position < fileMap.size()){
            //该位置有图片,显示清除按钮
            Object obj = fileMap.get(position);

            if(obj instanceof File){//图片来自文件,用uri显示
                File file = (File) obj;
                iv_product_image.setImageURI(Uri.fromFile(file));
            }else{//图片来自返回的地址,用url显示

                ImageLoaderUtil.display((String) obj,iv_product_image);

            }

            iv_ic_clear.setVisibility(View.VISIBLE);
        }else{
            //添加按钮位置,不显示清除按钮
            iv_ic_clear.setVisibility(View.GONE);
        }


        // Set on every row, but the add slot hides the clear icon, so only image rows reach
        // removeImage; this adapter's map changes only through upDateData.
        iv_ic_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除图片
                context.removeImage(position);

            }
        });

        return convertView;
    }

    public void upDateData(HashMap<Integer,Object> fileMap){
        this.fileMap.clear();
        this.fileMap.putAll(fileMap);
        notifyDataSetChanged();
    }

}
