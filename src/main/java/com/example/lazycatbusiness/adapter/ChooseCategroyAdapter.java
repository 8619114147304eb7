/*
 * Backs an expandable list of product categories: groups come from parentDatas, and each group's
 * children come from listDatas, looked up by the parent object. A row shows its check mark when
 * its category id equals categroyId, so the mark follows the id rather than a position. Tapping a
 * selectable row makes its id the new selection, redraws the list and sends
 * Constants.CATEGROY_CHOOSE with "id-name" to the given handler. chooseType decides whether
 * parents with children can be chosen and whether a long press opens a category for editing.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.ProductCategoryEngineActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.ChildrenCategoryData;
import com.example.lazycatbusiness.data.ParentCategroyGetData;
import com.example.lazycatbusiness.util.Constants;

import java.util.List;
import java.util.Map;

/**
 * @exp 选择商品分类的适配器
 */
public class ChooseCategroyAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<ParentCategroyGetData> parentDatas;
	private Handler handler;
	/**
	 * Children keyed by the parent objects from parentDatas. A parent with no entry counts as
	 * having no children.
	 */
	private Map<ParentCategroyGetData, List<ChildrenCategoryData>> listDatas;
	private LayoutInflater inflater;
	/**
	 * Id of the selected category. Every row's id is compared with it on each bind, and a tap
	 * overwrites it.
	 */
	private String categroyId;
	private int realchildPosition = -1;
	private int realParentPosition = -1;
	/**
	 * Set once in the constructor. "child_choose_categroy" lets parents with children be tapped,
	 * and "detail_choose_categroy" adds the long-press editor.
	 */
	private String chooseType;

	public ChooseCategroyAdapter(Context mContext,
			List<ParentCategroyGetData> parentList,
			Map<ParentCategroyGetData, List<ChildrenCategoryData>> mapList,
			String categroyId, Handler handler, String chooseType) {
		this.context = mContext;
		this.parentDatas = parentList;
		this.listDatas = mapList;
		this.categroyId = categroyId;
		this.handler = handler;
		this.chooseType = chooseType;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Child index of the last tapped child. It is not tied to any group.
	 */
	public int getRealchildPosition() {
		return realchildPosition;
	}

	public void setRealchildPosition(int realchildPosition) {
		this.realchildPosition = realchildPosition;
	}

	public int getRealParentPosition() {
		return realParentPosition;
	}

	public void setRealParentPosition(int realParentPosition) {
		this.realParentPosition = realParentPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Only reached for indices below getChildrenCount, so the map entry exists here.
		ParentCategroyGetData key = parentDatas
				.get(groupPosition);
		return (listDatas.get(key)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildrenViewHolder childrenViewHolder;
		if (convertView == null) {
			childrenViewHolder = new ChildrenViewHolder();

			convertView = inflater.inflate(R.layout.item_choose_categroy, null);

			childrenViewHolder.product_categroy_name = (TextView) convertView
					.findViewById(R.id.product_categroy_name);

			childrenViewHolder.choose_img = (ImageView) convertView
					.findViewById(R.id.product_categroy_choose);

			childrenViewHolder.product_categroy_divide = convertView
					.findViewById(R.id.product_category_divide);
			childrenViewHolder.bg_item = (LinearLayout) convertView
					.findViewById(R.id.item_bg);

			if (childPosition == realchildPosition) {
				childrenViewHolder.choose_img.setVisibility(View.VISIBLE);
			} else {
				childrenViewHolder.choose_img.setVisibility(View.INVISIBLE);
			}
			convertView.setTag(childrenViewHolder);
		} else {
			childrenViewHolder = (ChildrenViewHolder) convertView.getTag();
		}

		ParentCategroyGetData key = parentDatas
				.get(groupPosition);
		final ChildrenCategoryData childrenCategoryData = (listDatas.get(key))
				.get(childPosition);
		final String categoryname = childrenCategoryData.getCategoryname();
		final String categoryid = childrenCategoryData.getCategoryid();

		// Decided on every bind from the id. This overrides the position test made when the row
		// was first inflated, so a reused row shows the right mark.
		if (categroyId.equals(childrenCategoryData.getCategoryid())) {
			childrenViewHolder.choose_img.setVisibility(View.VISIBLE);
		} else {
			childrenViewHolder.choose_img.setVisibility(View.INVISIBLE);
		}
		// Child rows share the group layout, so they are restyled here: smaller text, a clear
		// background, and an indented name and divider.
		childrenViewHolder.product_categroy_name.setText(categoryname);
		childrenViewHolder.product_categroy_name.setTextSize(13);
		childrenViewHolder.bg_item.setBackgroundResource(R.color.transparent);
		childrenViewHolder.product_categroy_name.setPadding(25, 0, 0, 0);
		childrenViewHolder.product_categroy_divide.setPadding(10, 0, 0, 0);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: id "12" and name "Tea" send "12-Tea". Setting categroyId before
				// notifyDataSetChanged moves the mark to this row and clears it from the old one.
				String result = categoryid + "-" + categoryname;
				categroyId = categoryid;
				setRealchildPosition(childPosition);
				ChooseCategroyAdapter.this.notifyDataSetChanged();
				handler.obtainMessage(Constants.CATEGROY_CHOOSE, result).sendToTarget();
			}
		});
		// Children pass their group as the parent, so the editor gets that group's id and name.
		editOnLongClick(convertView, childrenCategoryData, key);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ParentCategroyGetData key = parentDatas
				.get(groupPosition);
		int size = 0;
		// A parent without a map entry shows no children instead of failing.
		if (listDatas.get(key) == null) {
			size = 0;
		} else {
			size = listDatas.get(key).size();
		}
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parentDatas.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		if (parentDatas == null) {
			return 0;
		} else {
			return this.parentDatas.size();
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final ParentViewHolder parentViewHolder;
		if (convertView == null) {
			parentViewHolder = new ParentViewHolder();
			convertView = inflater.inflate(R.layout.item_choose_categroy, null);
			parentViewHolder.product_categroy_name = (TextView) convertView
					.findViewById(R.id.product_categroy_name);
			parentViewHolder.choose_img = (ImageView) convertView
					.findViewById(R.id.product_categroy_choose);
			if (groupPosition == realchildPosition) {
				parentViewHolder.choose_img.setVisibility(View.VISIBLE);
			} else {
				parentViewHolder.choose_img.setVisibility(View.INVISIBLE);
			}
			convertView.setTag(parentViewHolder);
		} else {
			parentViewHolder = (ParentViewHolder) convertView.getTag();
		}

		final String categoryid = parentDatas.get(groupPosition)
				.getCategoryid();
		// Same id test as for child rows, applied on every bind.
		if (categroyId.equals(categoryid)) {
			parentViewHolder.choose_img.setVisibility(View.VISIBLE);
		} else {
			parentViewHolder.choose_img.setVisibility(View.INVISIBLE);
		}

		final String categoryname = parentDatas.get(groupPosition)
				.getCategoryname();
		parentDatas.get(groupPosition).getIsactived();

		parentViewHolder.product_categroy_name.setText(categoryname);

		// 没有子分类或者只选子分类时，父分类本身可以点击选择
		if (parentDatas.get(groupPosition).getChildrencategory() == null
				|| parentDatas.get(groupPosition).getChildrencategory().size() == 0
				|| "child_choose_categroy".equals(chooseType)) {
			// The click listener is set only in these cases. A group with children in any other
			// mode has none, and a reused row drops the one it had, so the list's group click
			// expands it.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String result = categoryid + "-" + categoryname;
					categroyId = categoryid;
					// Records the group index, which callers can read back through
					// getRealParentPosition.
					setRealParentPosition(groupPosition);
					ChooseCategroyAdapter.this.notifyDataSetChanged();
					handler.obtainMessage(Constants.CATEGROY_CHOOSE, result).sendToTarget();
				}
			});
		} else {
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		editOnLongClick(convertView, parentDatas.get(groupPosition), null);

		return convertView;
	}

	/**
	 * 编辑分类页面里，长按分类打开它的编辑（ProductCategoryEngineActivity 编辑模式）
	 */
	private void editOnLongClick(View v, final ParentCategroyGetData category, final ParentCategroyGetData parent) {
		// Long-press editing exists only in "detail_choose_categroy" mode. Since chooseType never
		// changes, other modes never set a long-click listener.
		if (!"detail_choose_categroy".equals(chooseType)) {
			return;
		}
		v.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Intent intent = new Intent(context, ProductCategoryEngineActivity.class);
				intent.putExtra("getcategroy_type", "edit_category_type");
				intent.putExtra("categoryId", category.getCategoryid());
				intent.putExtra("thisName", category.getCategoryname());
				intent.putExtra("sort", category.getSort());
				intent.putExtra("isEnable", category.getIsactived());
				// Groups come with a null parent and send an empty parent id and name. Children
				// send their group's id and name.
				intent.putExtra("parentId", parent == null ? "" : parent.getCategoryid());
				intent.putExtra("parentName", parent == null ? "" : parent.getCategoryname());
				context.startActivity(intent);
				// Returning true consumes the long press, so the row's click does not also fire.
				return true;
			}
		});
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * The adapter holds the caller's own list and map, so callers change those and then call this
	 * to redraw.
	 */
	public void updata() {
		ChooseCategroyAdapter.this.notifyDataSetChanged();
	}

	class ParentViewHolder {
		TextView product_categroy_name;
		ImageView choose_img;
	}

	class ChildrenViewHolder {
		TextView product_categroy_name;
		ImageView choose_img;
		View product_categroy_divide;
		LinearLayout bg_item;
	}

}
