/*
 * Receives WeChat SDK callbacks. On create and on each new intent, it passes the intent to an
 * IWXAPI built with the app id, which calls back onReq or onResp. A mini-program launch response
 * posts its extMsg as a WxPayResultEvent on RxBus, the event PayCallBackActivity waits for, and
 * every response closes the activity.
 */
package com.obmelor.deliver.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.blankj.rxbus.RxBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import event.WxPayResultEvent;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {



    IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);
        api.handleIntent(getIntent(), this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the new one for handleIntent.
        setIntent(intent);
        api.handleIntent(getIntent(), this);
    }



    @Override
    public void onReq(BaseReq baseReq) {
        Log.i("AppLog","zzzzzz");
    }
    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType()== ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
            WXLaunchMiniProgram.Resp launchMiniProgramResp=(WXLaunchMiniProgram.Resp)baseResp;
            String extraData =launchMiniProgramResp.extMsg;
            Log.i("AppLog",extraData);
            RxBus.getDefault().post(new WxPayResultEvent(extraData));
        }
        // Runs for every response type, not only mini-program launches.
        finish();
    }
}
