/*
 * Shows a two-level list of product categories: each top-level category is a group row, and the
 * entries in its child list are the rows under it. Group rows and child rows inflate the same item
 * layout but fill different labels. Each label gets the category name, with a not-activated marker
 * added when the category's active flag is "0". Rows are recycled through holder objects stored as
 * view tags. Group and child IDs are their positions in the list.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.ChildrenCategoryData;
import com.example.lazycatbusiness.data.ParentCategroyGetData;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 商品分类一层二层的显示适配器
 */
public class ProductCategoryAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * The caller's list reference is kept, not copied, and is read again on every call, so edits
	 * to it appear once the list view redraws.
	 */
	private ArrayList<ParentCategroyGetData> data;

	public ProductCategoryAdapter(Context context,
			ArrayList<ParentCategroyGetData> categories) {
		this.context = context;
		// The inflater is fetched once here and reused for every row this adapter builds.
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = categories;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	// 获取某个父项的某个子项
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.data.get(groupPosition).getChildrencategory().get(childPosition);
	}

	// 获取某个父项的某个子项的ID
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The ID is only the index within the group, so, for example, the first child of every
		// group has ID 0.
		return childPosition;
	}

	class ChildrenViewHolder {
		TextView product_categroy_small,product_categroy_small_pre;
		LinearLayout bg_item;
	}

	// 设置子项布局
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildrenViewHolder childrenViewHolder;

		// The holder and its view lookups are created only when a fresh row is inflated; recycled
		// rows reuse the holder from the tag.
		if (convertView == null) {
			childrenViewHolder = new ChildrenViewHolder();
			convertView = inflater.inflate(R.layout.item_productcategory, null);
            childrenViewHolder.product_categroy_small=(TextView)convertView.findViewById(R.id.product_categroy_small);
			childrenViewHolder.product_categroy_small_pre =(TextView)convertView.findViewById(R.id.product_categroy_small_pre);
			childrenViewHolder.bg_item=(LinearLayout) convertView.findViewById(R.id.item_bg);
			convertView.setTag(childrenViewHolder);

		}  else {
			childrenViewHolder = (ChildrenViewHolder) convertView.getTag();

		}

		ChildrenCategoryData childrenCategoryData=this.data.get(groupPosition).getChildrencategory().get(childPosition);

		String categoryname=childrenCategoryData.getCategoryname();
		String enable=childrenCategoryData.getIsactived();

		// Both child labels are made visible on every bind, so a recycled row shows them whatever
		// its earlier state.
		childrenViewHolder.product_categroy_small.setVisibility(View.VISIBLE);
		childrenViewHolder.product_categroy_small_pre.setVisibility(View.VISIBLE);

		try{
			// With name "Fruit", flag "1" shows "Fruit" and flag "0" shows "Fruit(未激活)"; any other
			// value, null included, leaves the label's text as it was.
			if("1".equals(enable)){
				childrenViewHolder.product_categroy_small.setText(categoryname);
			}
			else if("0".equals(enable)){
				childrenViewHolder.product_categroy_small.setText(categoryname+"(未激活)");
			}

		}
		catch(Exception e){
			e.printStackTrace();
		}
		// The background is reset to white on every bind rather than only on inflate, so recycled
		// rows all get it.
		childrenViewHolder.bg_item.setBackgroundResource(R.color.white);

		return convertView;
	}

	// 获取某个父项的子项数目
	@Override
	public int getChildrenCount(int groupPosition) {
		ParentCategroyGetData parentCategroyGetData = data.get(groupPosition);
		List<ChildrenCategoryData> childrenlist = parentCategroyGetData.getChildrencategory();
		int num = 0;

		// A group whose child list is null reports zero children.
		if (parentCategroyGetData != null && childrenlist != null) {
			num = childrenlist.size();
		}

		return num;
	}

	// 获取某个父项
	@Override
	public Object getGroup(int groupPosition) {
		return this.data.get(groupPosition);
	}

	// 获取父项总数
	@Override
	public int getGroupCount() {
		return this.data.size();
	}

	// 获取某个父项的ID
	@Override
	public long getGroupId(int groupPosition) {
		// Like child IDs, a group ID is just its index in the list.
		return groupPosition;
	}

	class ParentViewHolder {
		TextView product_categroy_big;
	}

	// 设置父项布局
   @Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ParentViewHolder parentViewHolder;

		if (convertView == null) {
			parentViewHolder = new ParentViewHolder();
			// Group rows use the child layout too, but only the big label is looked up and filled.
			convertView = inflater.inflate(R.layout.item_productcategory, null);
			parentViewHolder.product_categroy_big=(TextView)convertView.findViewById(R.id.product_categroy_big);
            convertView.setTag(parentViewHolder);
		} else {
			parentViewHolder = (ParentViewHolder) convertView.getTag();

		}

		ParentCategroyGetData parentCategroyGetData=this.data.get(groupPosition);
		String categoryname=parentCategroyGetData.getCategoryname();
		String enable=parentCategroyGetData.getIsactived();


		parentViewHolder.product_categroy_big.setVisibility(View.VISIBLE);

		// The active-flag rule matches the child rows, so an inactive parent gets the same suffix.
		if ("1".equals(enable)) {
			parentViewHolder.product_categroy_big.setText(categoryname);

		}
		else if("0".equals(enable)){
			parentViewHolder.product_categroy_big.setText(categoryname+"(未激活)");

		}

		return convertView;
	}
   
   
   
   

}
