/*
 * Bottom-anchored, full-width dialog offering two ways to add a product to a purchase order:
 * manual entry or scanning. The private constructor is reached only through Builder, whose
 * create() inflates the layout and wires the clicks before returning. Each choice starts its
 * screen from the host Activity and then closes the dialog.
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

import com.example.lazycatbusiness.activity.MipcaActivityCapture;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SuplyProductAddCodeActivity;
import com.example.lazycatbusiness.util.BaseUtil;

/**
 * 进货单商品添加的方式
 */
public class SelectAddMethodDialog extends Dialog implements OnClickListener {

  private Activity context;

  private SelectAddMethodDialog(Context context) {
    super(context, R.style.ShopTabDialog);
    // The Context must be an Activity, because the target screens are started from it. Any other
    // Context fails this cast at construction.
    this.context = ((Activity) context);
  }

  private void initDialog() {
    setContentView(R.layout.dialog_select_add_method);
    setCancelable(true);
    // Back closes the dialog, but a tap outside it does not.
    setCanceledOnTouchOutside(false);
    getWindow().setGravity(Gravity.BOTTOM);
    getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    findViewById(R.id.ll_add_product).setOnClickListener(this);
    findViewById(R.id.ll_sacn_add).setOnClickListener(this);
    findViewById(R.id.tv_cancel).setOnClickListener(this);

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_cancel:
        dismiss();
        break;
      case R.id.ll_add_product: // 手动添加
        context.startActivity(new Intent(context, SuplyProductAddCodeActivity.class));
        dismiss();
        break;
      case R.id.ll_sacn_add:// 扫码添加
        // The scan screen is opened through BaseUtil.moveToTagActivity, while manual entry builds
        // its Intent directly.
        BaseUtil.moveToTagActivity(context, MipcaActivityCapture.class);
        dismiss();
        break;

      default:
        break;
    }
  }

  public static class Builder {
    private SelectAddMethodDialog dialog;

    public Builder(Context context) {
      dialog = new SelectAddMethodDialog(context);
    }

    public SelectAddMethodDialog create() {
      dialog.initDialog();
      return dialog;
    }
  }

}
