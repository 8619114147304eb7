/*
 * Runs server transactions on the shared ThreadPool and returns UI work to the main thread through
 * the static handler. The public overloads only choose whether a progress dialog is created and
 * whether a failure callback is passed, then call the private submit, which fetches the reply off
 * the main thread, posts dismissal of the dialog, and posts an alert when the reply is empty.
 * submitPic instead posts a multipart form through HttpClientManager.
 */
package com.example.lazycatbusiness.upload;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.Map;

public class TransactionUtil {

    private static boolean isLocalData = false;
    /**
     * new Handler() binds to the Looper of the thread that first loads this class, so the class
     * must first be used on the main thread for posted dialog work to run there.
     */
    public static Handler handler = new Handler();

    /**
     * @param context
     * @param transId
     * @param sendMap
     * @param successback
     * @param failback
     */
    private static void submit(final Context context, final String transId, final Map<String, ? extends Object> sendMap,
                               final Dialog progressDialog, final TransactionCallback successback, final TransactionCallback failback) {

        ThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                String jsonObjString = "";

                // When isLocalData is true no request is sent, the reply stays empty and the busy
                // alert is shown.
                if (!isLocalData) {

                    jsonObjString = CSIICommunicationAction.getHttpReturn(transId, sendMap);


                }
                // 请求结束，关闭加载框（只能在主线程中）
                handler.post(new Runnable() {
                    public void run() {
                        // Posted before the reply is checked, so the dialog closes whether or not
                        // the reply is empty.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });

                // A null reply or one of only whitespace counts as empty, for example "  " trims
                // to "".
                if (jsonObjString == null || jsonObjString.trim().equals("")) {
                    // 对话框必须在主线程中显示
                    handler.post(new Runnable() {
                        public void run() {
                            DialogHelper.alertDialog(context, "服务器忙,请稍后重试");
                        }
                    });
                    return;
                }

            }
        });

    }

    /**
     * 无加载界面
     *
     * @param context
     * @param transId
     * @param sendMap
     */
    public static void submitNoDialog(final Context context,
                                      final String transId, final Map<String, ? extends Object> sendMap,
                                      final TransactionCallback successback, final TransactionCallback failback) {
        // Passes a null dialog, so nothing is dismissed after the reply.
        submit(context, transId, sendMap, null, successback, failback);
    }

    /**
     * 无加载界面，无错误回调
     *
     * @param context
     * @param transId
     * @param sendMap
     */
    public static void submitNoDialog(final Context context,
                                      final String transId, final Map<String, ? extends Object> sendMap,
                                      final TransactionCallback successback) {
        submit(context, transId, sendMap, null, successback, null);
    }

    /**
     * 有加载界面
     * Method:submit
     * <p/>
     * successback 发送成功，处理后台返回数据
     */
    public static void submit(final Context context, final String transId,
                              final Map<String, ? extends Object> sendMap,
                              final TransactionCallback successback) {
        // showProgressDialog runs on the calling thread, so this must be called on the main
        // thread; it yields null for a non-Activity or finishing context, and then nothing is
        // dismissed.
        submit(context, transId, sendMap, DialogHelper.showProgressDialog(context), successback, null);
    }

    /**
     * 有加载界面，有错误回调
     * Method:submit
     * <p/>
     * successback 发送成功，处理后台返回数据
     */
    public static void submit(final Context context, final String transId,
                              final Map<String, ? extends Object> sendMap,
                              final TransactionCallback successback,
                              final TransactionCallback failback) {
        submit(context, transId, sendMap, DialogHelper.showProgressDialog(context), successback, failback);
    }

    /**
     * description : 用于多图片上传等使用
     * Method:submitPic
     * param: final Context context, final String transId,
     * final Map<String, Object> sendMap
     */
    public static void submitPic(final Context context, final String transId,
                                 final Map<String, Object> sendMap,
                                 final Dialog progressDialog,
                                 final TransactionCallback successback,
                                 final TransactionCallback failback) {

        ThreadPool.getInstance().execute(new Runnable() {

                                             public void run() {

                                                 String jsonObjString = "";
                                                 if (!isLocalData) {
                                                     Log.d("TAG", transId);
                                                     // transId is used as the request URL, and String and
                                                     // File values in sendMap become the multipart parts.
                                                     jsonObjString = HttpClientManager.getInstance().httpDoPost(transId, sendMap);
                                                 }
                                                 if (jsonObjString == null || jsonObjString.trim().equals("")) {
                                                     return;


                                                 }
                                             }
                                         }

        );

    }

}
