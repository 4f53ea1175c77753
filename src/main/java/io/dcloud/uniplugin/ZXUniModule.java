/*
 * Exposes JS-callable methods of a uni-app module. Most of them log, post an object on the default
 * RxBus instance and return a JSONObject at once, so the caller learns only that the post
 * happened, not whether any subscriber handled it. Payment works in two steps: openTLPayFunc
 * starts an activity for result under REQUEST_CODE, and onActivityResult later relays the returned
 * errorCode to JS as the global event "appPayCallBack" through sendEvent. setScreenOrientation
 * maps a string to an Android orientation constant and applies it on the UI thread, because these
 * methods run off it.
 */
package io.dcloud.uniplugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.blankj.rxbus.RxBus;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

public class ZXUniModule extends UniModule {

    String TAG="ZXUniModule";

    /**
     * Runs off the UI thread and posts jump type 6 with both arguments; the reply always has code
     * "success".
     */
    @UniJSMethod(uiThread = false)
    public JSONObject openFlutterPage(String param1, String param2) {
        Log.e(TAG,"console openFlutterPage param1 --"+param1+"---------param2============="+param2);
        JSONObject data = new JSONObject();
        data.put("code", "success");
        // 返回前端事件
        RxBus.getDefault().post(new JumpToFlutter(6,param1,param2));
        return data;
    }

    /**
     * Posts a new CustomerService instance and returns an empty JSONObject with no "code" key.
     */
    @UniJSMethod(uiThread = false)
    public JSONObject customerService() {
        Log.i("zhangsan","console customerService=====");
        JSONObject data = new JSONObject();
        // 返回前端事件
        RxBus.getDefault().post(new CustomerService());
        return data;
    }

    /**
     * Delegates to wgtSendDataToFlutter, so both JS names behave identically.
     */
    @UniJSMethod(uiThread = false)
    public JSONObject sendDataToFlutter(String params) {
        return wgtSendDataToFlutter(params);
    }

    @UniJSMethod(uiThread = false)
    public JSONObject wgtSendDataToFlutter(String paramsString) {
        Log.i(TAG, "wgtSendDataToFlutter paramsString --" + paramsString);
        JSONObject data = new JSONObject();
        data.put("code", "success");
        // 返回前端事件
        RxBus.getDefault().post(paramsString);
        return data;
    }

    @UniJSMethod(uiThread = false)
    public JSONObject goZxGoods() {
        Log.e(TAG,"console goZxGoods jsonString --");
        JSONObject data = new JSONObject();
        data.put("code", "success");
        // 返回前端事件
        RxBus.getDefault().post(new JumpToFlutter(1));
        return data;
    }

    @UniJSMethod(uiThread = false)
    public JSONObject exitLogin() {
        Log.e(TAG,"console exitLogin jsonString --");
        JSONObject data = new JSONObject();
        data.put("code", "success");
        // 返回前端事件
        RxBus.getDefault().post(new JumpToFlutter(2));
        return data;
    }

    @UniJSMethod(uiThread = false)
    public JSONObject changeHeadPic(String picUrl) {
        Log.i("wangwu","console picUrl====="+picUrl);
        JSONObject data = new JSONObject();
        // 返回前端事件
        RxBus.getDefault().post(new JumpToFlutter(3,picUrl));
        return data;
    }

    @UniJSMethod(uiThread = false)
    public JSONObject apptakingOrder(String picUrl) {
        Log.i("wangwu","console picUrl====="+picUrl);
        JSONObject data = new JSONObject();
        // 返回前端事件
        RxBus.getDefault().post(new JumpToFlutter(4,picUrl));
        return data;
    }

    @UniJSMethod(uiThread = false)
    public JSONObject shareImageToChat(String picByteData) {
        Log.i("wangwu","console pic ByteData=====");
        JSONObject data = new JSONObject();
        // 返回前端事件
        RxBus.getDefault().post(new JumpToFlutter(5,picByteData));
        return data;
    }

    @UniJSMethod(uiThread = false)
    public JSONObject appShare(String connectJsonString,int postType) {
        Log.i("zhangsan","console appShare====="+connectJsonString);
        JSONObject data = new JSONObject();
        // 返回前端事件
        RxBus.getDefault().post(new AppShare(postType,connectJsonString));
        return data;
    }

    /**
     * onActivityResult matches this value to recognise the payment activity's result.
     */
    public static int REQUEST_CODE = 1000;
    @UniJSMethod(uiThread = false)
    public JSONObject openTLPayFunc(String jsonString,String payType) {
        Log.e(TAG,"console openTLPayFunc jsonString --"+jsonString+"---------payType============="+payType);
        JSONObject data = new JSONObject();
        data.put("code", "success");
        String pkf="com.obmelor.deliver.activity.PayCallBackActivity";

        Intent intent = new Intent();
        intent.setClassName(mUniSDKInstance.getContext(), pkf);
        intent.putExtra("payData", jsonString);
        ((Activity)mUniSDKInstance.getContext()).startActivityForResult(intent, REQUEST_CODE);
        return data;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a REQUEST_CODE result with an "errorCode" extra is consumed; it returns early, so
        // super is skipped. Every other result, including a null intent, goes to super.
        if (requestCode == REQUEST_CODE)
        {
            if (data != null && data.hasExtra("errorCode")) {
                String errorCode = data.getStringExtra("errorCode");
                Log.e("zhangsan","原生页面返回----"+data.getStringExtra("errorCode"));
                sendEvent(errorCode);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wraps the value under the key "errorCode" and fires it as the global event "appPayCallBack",
     * which JS pages listen for.
     */
    public  void sendEvent(String args) {
        Map<String, Object> params = new HashMap<>();
        params.put("errorCode",args);
        //发送全局事件 appPayCallBack，params为参数
        mUniSDKInstance.fireGlobalEventCallback("appPayCallBack", params);
    }

    @UniJSMethod(uiThread = false)
    public JSONObject appUseCoupon(String jsonString,String evtName) {
        Log.e(TAG,"console appUsecoupon jsonString --"+jsonString+"---------evtName============="+evtName);
        JSONObject data = new JSONObject();
        data.put("code", "success");
        // 返回前端事件
        RxBus.getDefault().post(new JumpToFlutter(0));
        return data;
    }

    /**
     * Runs on the UI thread. A null callback means nothing is returned. invokeAndKeepAlive leaves
     * the callback usable, so the same channel can be invoked again.
     */
    @UniJSMethod(uiThread = true)
    public void testAsyncFunc(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "testAsyncFunc worked --" + options);
        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("code", "success");
            //通过通道返回处理结果，允许重复调用
            callback.invokeAndKeepAlive(data);
        }
    }

    /**
     * A null orientation makes the String switch throw NullPointerException, which the catch turns
     * into code "error". A context that is not an Activity fails the cast and ends the same way.
     */
    @UniJSMethod(uiThread = false)
    public JSONObject setScreenOrientation(String orientation) {
        Log.i(TAG, "setScreenOrientation: " + orientation);
        JSONObject data = new JSONObject();
        try {
            final Activity activity = (Activity) mUniSDKInstance.getContext();
            if (activity == null) {
                data.put("code", "error");
                data.put("message", "Activity 为空");
                return data;
            }
            final int requestedOrientation;
            // For example, "landscape" maps to SENSOR_LANDSCAPE, which follows the sensor between
            // both landscape sides. "auto" maps to UNSPECIFIED, leaving the choice to the system.
            // "locked" keeps the current orientation.
            switch (orientation) {
                case "portrait":
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;

                case "landscape":
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    break;

                case "auto":
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                    break;

                case "locked":
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
                    break;

                // Any other string, such as "up", returns an error without touching the activity.
                default:
                    data.put("code", "error");
                    data.put("message", "无效的屏幕方向参数: " + orientation);
                    return data;
            }
            // 在 UI 线程中执行屏幕方向设置
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setRequestedOrientation(requestedOrientation);
                }
            });
            data.put("code", "success");
            data.put("message", "屏幕方向设置成功: " + orientation);
        } catch (Exception ex) {
            Log.e(TAG, "setScreenOrientation 失败: " + ex.getMessage(), ex);
            data.put("code", "error");
            data.put("message", "设置屏幕方向失败: " + ex.getMessage());
        }
        return data;
    }
}
