/*
 * Hub screen for product management: each tapped entry opens another screen, along with the extras
 * that screen reads to choose its mode. onCreate must set the layout before ViewUtils.inject so
 * that the annotated views and the click binding can be found, and the title is set only after
 * injection has filled head_title. The screen also closes itself when the event bus delivers the
 * tag that asks every screen to close.
 */
package com.example.lazycatbusiness.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.Subscriber;

public class ProductManagerMainActivity extends BaseActivity{

    @ViewInject(R.id.tv_title)
    private TextView head_title;
    @ViewInject(R.id.iv_left)
    private ImageView head_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_manager_main);
        ViewUtils.inject(this);
        initTitle();
    }

    /**
     * One handler serves every entry; the annotation binds it to the listed view ids, so an id
     * missing from that list never reaches the switch.
     */
    @OnClick(value = {R.id.iv_left, R.id.ll_add_product, R.id.ll_product_manage, R.id.ll_hot_product, R.id.ll_product_search, R.id.ll_product_library})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                this.finish();
                break;
            case R.id.ll_add_product: //增加商品
                // On Android 6.0 and later, storage permission is checked before camera
                // permission, so a user missing both sees only the storage message. On earlier
                // versions both checks are skipped and the add screen always opens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    ToastUtils.getInstance().showMsg(this, "请进入手机设置-权限管理-允许读写手机存储");
                }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    ToastUtils.getInstance().showMsg(this, "请进入手机设置-权限管理-允许打开相机,读取图片");
                } else {
                    Intent intent = new Intent(this, IncreaseProductActivity.class);
                    intent.putExtra("isShut", true);
                    intent.putExtra("type", "ADDPRODUCT");
                    startActivity(intent);
                }
                break;
            case R.id.ll_product_manage: //商品管理
                // Product management and hot products open the same screen; only the activityType
                // extra, PRODUCT_MANAGER or PRODUCT_HOT, tells them apart.
                Intent intent = new Intent(this, ProductManagerActivity.class);
                intent.putExtra("activityType", "PRODUCT_MANAGER");
                startActivity(intent);
                break;
            case R.id.ll_hot_product://热销商品
                Intent intentHot = new Intent(this, ProductManagerActivity.class);
                intentHot.putExtra("activityType", "PRODUCT_HOT");
                startActivity(intentHot);
                break;
            case R.id.ll_product_library://商品库
                BaseUtil.moveToTagActivity(this, PruductLibraryActivity.class);
                break;
            case R.id.ll_product_search: //搜索
                Intent searchIntent = new Intent(this, SearchActivity.class);
                searchIntent.putExtra("search_type", "productManager");
                startActivity(searchIntent);
                break;
        }
    }

    private void initTitle() {
        head_title.setText("产品管理");
    }

    /**
     * Called through the event bus for the shared close-all tag; the string payload is ignored.
     */
    @Subscriber(tag = "通知所有界面全部关闭")
    public void finishs(String val){
        finish();
    }
}
