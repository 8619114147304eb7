/*
 * Top-anchored category browser. The left list shows the top-level categories of the
 * SuplyCategoryData passed to Builder, and the right list shows the subcategories of the category
 * last tapped. Tapping a subcategory opens SuplyProductCategoryListActivity for it. The only state
 * kept between taps is currentFirstSelect, which starts at 0 because it is never assigned before
 * initDialog. A search entry and two icons also reach onClick, which either opens
 * SuplyProductSearchActivity or just closes the dialog. create() must run before show so the lists
 * are filled and the listeners attached.
 */
package com.example.lazycatbusiness.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SuplyProductCategoryListActivity;
import com.example.lazycatbusiness.activity.SuplyProductSearchActivity;
import com.example.lazycatbusiness.adapter.SuplyCategoryOneAdapter;
import com.example.lazycatbusiness.adapter.SuplyCategoryTwoAdapter;
import com.example.lazycatbusiness.data.CategoryInfo;
import com.example.lazycatbusiness.data.SubcategoryInfo;
import com.example.lazycatbusiness.data.SuplyCategoryData;

import java.util.ArrayList;

/**
 * 商品分类列表
 */
public class SelectCategoryHomeDialog extends Dialog implements OnClickListener {

  private Activity context;

  private SuplyCategoryData categoryData;
  /**
   * Index of the top-level category whose subcategories fill the right list. It defaults to 0, so
   * the data must hold at least one category.
   */
  private int currentFirstSelect;

  private SelectCategoryHomeDialog(Context context, SuplyCategoryData data) {
    super(context, R.style.ShopTabDialog);
    // The Context must be an Activity, because the dialog starts activities from it.
    this.context = ((Activity) context);
    categoryData = data;
  }

  private void initDialog() {
    setContentView(R.layout.dialog_suply_product_category_home);
    setCancelable(true);
    setCanceledOnTouchOutside(false);
    getWindow().setGravity(Gravity.TOP);
    getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    final ListView lv_category_one = (ListView) findViewById(R.id.lv_category_one);
    final ArrayList<CategoryInfo> categoryInfo = categoryData.getCategoryInfo();
    final SuplyCategoryOneAdapter adapterOne = new SuplyCategoryOneAdapter(context, categoryInfo);
    lv_category_one.setAdapter(adapterOne);

    final ListView lv_category_two = (ListView) findViewById(R.id.lv_category_two);
    final SuplyCategoryTwoAdapter adapterTwo = new SuplyCategoryTwoAdapter(context);
    lv_category_two.setAdapter(adapterTwo);
    // Fills the right list before any tap, from category 0.
    adapterTwo.updateData(categoryInfo.get(currentFirstSelect)
        .getSubcategoryInfo());

    lv_category_one.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        currentFirstSelect = position;
        adapterOne.updateData(currentFirstSelect);
        adapterTwo.updateData(categoryInfo.get(currentFirstSelect)
            .getSubcategoryInfo());
      }
    });

    OnItemClickListener listener = new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        // The subcategory is looked up through currentFirstSelect at click time, so the position
        // refers to whichever category's rows are showing now. For example, after tapping category
        // 1, row 3 means subcategory 3 of category 1.
        SubcategoryInfo info = categoryInfo.get(currentFirstSelect)
            .getSubcategoryInfo().get(position);
        Intent intent = new Intent(SelectCategoryHomeDialog.this.context, SuplyProductCategoryListActivity.class);
        // The target screen receives the subcategory's id and name under the extra keys categoryId
        // and categoryName.
        intent.putExtra("categoryId", info.getCategoryID());
        intent.putExtra("categoryName", info.getName());
        context.startActivity(intent);
        dismiss();
      }
    };

    lv_category_two.setOnItemClickListener(listener);

    findViewById(R.id.iv_category).setOnClickListener(this);
    findViewById(R.id.iv_left).setOnClickListener(this);
    findViewById(R.id.ll_product_search).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Both icons only close the dialog.
      case R.id.iv_left:
      case R.id.iv_category:
        dismiss();
        break;
      case R.id.ll_product_search:
        context.startActivity(new Intent(context,
            SuplyProductSearchActivity.class));
        dismiss();
        break;

      default:
        break;
    }
  }

  public static class Builder {

    private SelectCategoryHomeDialog dialog;

    public Builder(Context context, SuplyCategoryData data) {
      dialog = new SelectCategoryHomeDialog(context, data);
    }

    public SelectCategoryHomeDialog create() {
      dialog.initDialog();
      return dialog;
    }
  }

}
