/*
 * Lets JavaScript in a WebView call three Android actions: each method is marked
 * @JavascriptInterface, uses the context given to the constructor, and starts either a service or
 * an activity.
 */
package com.example.lazycatbusiness.util;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.example.lazycatbusiness.activity.LoginActivity;
import com.example.lazycatbusiness.activity.MipcaActivityCapture;
import com.example.lazycatbusiness.service.DaYingService;

public class JavaScriptInterface {
    private Context mContext;

    public JavaScriptInterface(Context context){
        this.mContext = context;
    }

    @JavascriptInterface
    public void printReceipt(String orderNo) {
        // Only the order number goes to the service, under the extra key orderNo.
        Intent intent = new Intent(mContext, DaYingService.class);
        intent.putExtra("orderNo", orderNo);
        mContext.startService(intent);
    }

    @JavascriptInterface
    public void scanExpress() {
        BaseUtil.moveToTagActivity(mContext, MipcaActivityCapture.class);
    }

    /**
     * 弹出登陆
     */
    @JavascriptInterface
    public void goLogin() {
        BaseUtil.moveToTagActivity(mContext, LoginActivity.class);
    }

}
