/*
 * Starts a WeChat mini-program payment from a JSON payData extra and returns the outcome to its
 * caller. If WeChat is missing, Flutter is told through initWeChatUnInstall and the activity
 * closes. Otherwise it waits for a WxPayResultEvent on RxBus and returns its errorCode with result
 * code 1000. The paused flag, set in onPause and cleared by the event, lets onPostResume close the
 * activity when the user comes back from WeChat without any result.
 */
package com.obmelor.deliver.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.rxbus.RxBus;
import com.obmelor.deliver.DXApplication;
import com.obmelor.deliver.R;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import io.flutter.plugin.common.MethodChannel;
import bean.PayParams;
import event.WxPayResultEvent;
import app.bridge2.WeChatChecker;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class PayCallBackActivity extends AppCompatActivity {
    String payData="";
    boolean paused=false;
    public void launchMiniProgram(PayParams payParams){
        // Joins the PayParams fields in a fixed order as key=value pairs separated by &, e.g.
        // cusid=A&appid=B, and appends them to the mini-program page path.
        String paramsUrl="cusid="+payParams.getCusid()
                +"&appid="+payParams.getAppid()
                +"&orgid="+payParams.getOrgid()
                +"&version="+payParams.getVersion()
                +"&trxamt="+payParams.getTrxamt()
                +"&reqsn="+payParams.getReqsn()
                +"&innerappid="+payParams.getInnerappid()
                +"&notify_url="+payParams.getNotifyUrl()
                +"&body="+payParams.getBody()
                +"&signtype="+payParams.getSigntype()
                +"&validtime="+payParams.getValidtime()
                +"&randomstr="+payParams.getRandomstr()
                +"&paytype="+payParams.getPaytype()
                +"&sign="+payParams.getSign();
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; //原始ID
        req.path ="pages/orderDetail/orderDetail?"+paramsUrl;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        // Goes out through the application-wide DXApplication.api.
        DXApplication.api.sendReq(req);
        Log.i("AppLog",req.path);
    }
    Disposable disposable;
    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_call_back);
        // Shrinks the window to one pixel square so the activity stays effectively invisible while
        // it waits.
        getWindow().setLayout(1,1);
        payData=getIntent().getStringExtra("payData");
        // Gson maps the payData JSON fields onto PayParams.
        PayParams payParams=new Gson().fromJson(payData,PayParams.class);
        boolean isWeChatInstalled = WeChatChecker.isWeChatInstalled(this);
        if (!isWeChatInstalled) {
            MethodChannel methodChannel=new MethodChannel(DXApplication.app.flutterEngineInstance.k().l(),"androidIosBackMeeting");
            methodChannel.invokeMethod("initWeChatUnInstall",""); //未安装微信客户端;
            finish();
        }else {
            launchMiniProgram(payParams);
        }
        // Registered under this activity as the key, which onDestroy uses to unregister.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<WxPayResultEvent>() {
            @Override
            public void onEvent(WxPayResultEvent event) {
                // Clearing paused stops a pending timer completion from finishing the activity
                // again.
                paused=false;
                Intent intent = new Intent();
                intent.putExtra("errorCode", event.getErrorCode());
                setResult(1000, intent);
                finish();
                Log.i("AppLog", "eventfinish");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
        if (disposable!=null){
            disposable.dispose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set when WeChat comes to the foreground over this activity.
        paused=true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs only after a pause, that is, on return from WeChat. The action passed to doOnComplete finishes
        // the activity only if no result event has cleared paused by then.
        if (paused) {
            // intervalRange(0, 1, 0, 1s) emits a single 0 without delay and then completes.
            // observeOn moves both callbacks to the main thread, so the paused check runs after
            // any main-thread work already queued.
            disposable=Observable.intervalRange(0L,1L,0L,1L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            Log.i("AppLog",""+aLong);
                        }
                    }).doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (paused){
                                finish();
                            }
                        }
                    }).subscribe();

        }
    }
}
