/*
 * Two-level category picker shown at the bottom of the screen when adding or editing a supply
 * product. The left list holds top-level categories from the shared BaseApplication.categoryData,
 * and the right list holds the subcategories of the chosen category. Both indices live in
 * currentFirstSelect and currentSecondSelect, where -1 means no subcategory is picked. Confirm
 * hands the pair to SuplyAddOrEditActivity.showCategory only once a subcategory is picked, and
 * Clear returns to the first category with none picked. Builder.create() must run before show so
 * that initDialog has wired the lists.
 */
package com.example.lazycatbusiness.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SuplyAddOrEditActivity;
import com.example.lazycatbusiness.adapter.SuplyCategoryOneAdapter;
import com.example.lazycatbusiness.adapter.SuplyCategoryTwoAdapter;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.CategoryInfo;
import com.example.lazycatbusiness.data.SuplyCategoryData;
import com.example.lazycatbusiness.util.ToastUtils;

import java.util.ArrayList;

/**
 * 商品分类列表
 */
public class SelectCategoryAddProductDialog extends Dialog implements
    OnClickListener {

  private SuplyAddOrEditActivity context;

  /**
   * Index into categoryData.getCategoryInfo(). It must be in range when initDialog runs, or the
   * first get fails.
   */
  private int currentFirstSelect;
  /**
   * Index into the current category's subcategory list, or -1 when none is picked. tv_confirm
   * refuses to proceed while it is -1.
   */
  private int currentSecondSelect;
  private SuplyCategoryOneAdapter adapterOne;
  private SuplyCategoryTwoAdapter adapterTwo;
  private SuplyCategoryData categoryData;

  private SelectCategoryAddProductDialog(Context conte, int currentFirstSelect,
      int currentSecondSelect) {
    super(conte, R.style.ShopTabDialog);
    context = ((SuplyAddOrEditActivity) conte);
    // Read once here, so the dialog works on whatever data the application object holds at
    // construction.
    categoryData = BaseApplication.categoryData;
    this.currentFirstSelect = currentFirstSelect;
    this.currentSecondSelect = currentSecondSelect;
  }

  private void initDialog() {
    setContentView(R.layout.dialog_suply_product_category_product_add);
    setCancelable(true);
    setCanceledOnTouchOutside(false);
    getWindow().setGravity(Gravity.BOTTOM);
    getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    final ListView lv_category_one = (ListView) findViewById(R.id.lv_category_one);
    final ArrayList<CategoryInfo> categoryInfo = categoryData.getCategoryInfo();
    adapterOne = new SuplyCategoryOneAdapter(context, categoryInfo);
    lv_category_one.setAdapter(adapterOne);

    final ListView lv_category_two = (ListView) findViewById(R.id.lv_category_two);
    adapterTwo = new SuplyCategoryTwoAdapter(context);
    lv_category_two.setAdapter(adapterTwo);
    // Set before updateData loads the rows, so the preselected subcategory is already on the
    // adapter when the list is filled.
    adapterTwo.currentSelect = currentSecondSelect;
    adapterTwo.updateData(categoryInfo.get(currentFirstSelect)
        .getSubcategoryInfo());

    lv_category_one.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        currentFirstSelect = position;
        adapterOne.updateData(currentFirstSelect);

        // Changing the top-level category invalidates the old subcategory index, so it resets to
        // -1. For example, tapping row 2 leaves currentFirstSelect at 2, currentSecondSelect at
        // -1, and the right list showing category 2's subcategories.
        currentSecondSelect = -1;
        adapterTwo.currentSelect = currentSecondSelect;
        adapterTwo.updateData(categoryInfo.get(currentFirstSelect)
            .getSubcategoryInfo());
      }
    });

    lv_category_two.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        currentSecondSelect = position;
        adapterTwo.currentSelect = (currentSecondSelect);
        // Only the selection changes here, not the rows, so notifying the adapter is enough to
        // redraw.
        adapterTwo.notifyDataSetChanged();
      }
    });

    findViewById(R.id.tv_cancel).setOnClickListener(this);
    findViewById(R.id.tv_confirm).setOnClickListener(this);
    findViewById(R.id.tv_clear).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_cancel:
        dismiss();
        break;
      case R.id.iv_left:
      case R.id.iv_category:
        dismiss();
        break;
      case R.id.tv_confirm:
        // With no subcategory chosen, the user gets a toast and the dialog stays open.
        if (currentSecondSelect == -1) {
          ToastUtils.getInstance().showMsg(context, "请选择分类");
          break;
        }
        context.showCategory(currentFirstSelect, currentSecondSelect);
        dismiss();
        break;
      case R.id.tv_clear:
        currentFirstSelect = 0;
        adapterOne.updateData(currentFirstSelect);
        currentSecondSelect = -1;
        adapterTwo.currentSelect = currentSecondSelect;
        adapterTwo.updateData(categoryData.getCategoryInfo()
            .get(currentFirstSelect).getSubcategoryInfo());
        break;

      default:
        break;
    }
  }

  public static class Builder {

    private SelectCategoryAddProductDialog dialog;

    public Builder(Context context, int currentFirstSelect,
        int currentSecondSelect) {
      dialog = new SelectCategoryAddProductDialog(context,
          currentFirstSelect, currentSecondSelect);
    }

    public SelectCategoryAddProductDialog create() {
      dialog.initDialog();
      return dialog;
    }
  }

}
