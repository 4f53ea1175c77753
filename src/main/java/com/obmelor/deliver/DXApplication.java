package com.obmelor.deliver;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.blankj.rxbus.RxBus;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.audio.MeetingPlugin;
import app.news.AppSettings;
import config.NotificationConfig;
import push.mix.MixPushManager;
import app.log3.LogCollector;
import app.storage.StorageUtils;
import app.bridge2.FlutterMessenger;
import com.obmelor.deliver.activity.JumpTempActivity;
import com.obmelor.deliver.activity.OpenKfActivity;
import com.obmelor.deliver.activity.SendDataToFlutterActivity;
import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.uniplugin.AppShare;
import io.dcloud.uniplugin.CustomerService;
import io.dcloud.uniplugin.JumpToFlutter;
import io.dcloud.uniplugin.ZXUniModule;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the shared Flutter engine, the WeChat api and the customer-service SDK (its link server the setting
 * ysf_link_server; its messages notified on the status bar, a click opening the launcher; the push token asked of OPPO's push, OppoPushCallback's type 10), registers the
 * uni-app module, and turns what the module posts on RxBus into the activities that hand it on to Flutter or open the
 * chat; a share (AppShare) goes to Flutter's "appShare" as its type and JSON.
 */
public class DXApplication extends Application {
    public static DXApplication app;
    public static IWXAPI api;
    public FlutterEngine flutterEngineInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        StorageUtils.initStorage(this);
        LogCollector.init(this, true);
        flutterEngineInstance = new FlutterEngine(this);
        flutterEngineInstance.getPlugins().add(new MeetingPlugin());
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        AndroidResources.init(this);
        UniSDKEngine.registerModule("ZXUniModule", ZXUniModule.class);
        AppSettings.instance.imageLoader = new NotificationConfig();
        AppSettings.instance.requestHelper = new conf.ServerConfig();
        AppSettings.instance.requestHelper.linkServer = getString(R.string.ysf_link_server);
        com.qiyukf.unicorn.CustomerServiceSdk.init(this, getString(R.string.ysf_app_key), AppSettings.instance);
        MixPushManager.setRequestType(10);
        RxBus.getDefault().subscribe(this, new RxBus.Callback<JumpToFlutter>() {
            @Override
            public void onEvent(JumpToFlutter event) {
                startActivity(jumpIntent(DXApplication.this, event));
            }
        });
        RxBus.getDefault().subscribe(this, new RxBus.Callback<CustomerService>() {
            @Override
            public void onEvent(CustomerService event) {
                Intent intent = new Intent(DXApplication.this, OpenKfActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        RxBus.getDefault().subscribe(this, new RxBus.Callback<String>() {
            @Override
            public void onEvent(String payload) {
                Intent intent = new Intent(DXApplication.this, SendDataToFlutterActivity.class);
                intent.putExtra("sendData", payload);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        RxBus.getDefault().subscribe(this, new RxBus.Callback<AppShare>() {
            @Override
            public void onEvent(AppShare event) {
                Map<String, Object> args = new HashMap<>();
                args.put("postType", event.getPostType());
                args.put("connectJsonString", event.getConnectJsonString());
                new MethodChannel(flutterEngineInstance.getDartExecutor().getBinaryMessenger(), "androidIosBackMeeting")
                        .invokeMethod("appShare", args);
            }
        });
    }

    /** The uni-app page's payload, passed to Flutter as it came. */
    public void forwardWgtPayloadToFlutter(String payload) {
        FlutterMessenger.sendStringToFlutter(payload);
    }

    /** JumpTempActivity with the extras that its branch for this jumpType reads. */
    static Intent jumpIntent(Context context, JumpToFlutter event) {
        Intent intent = new Intent(context, JumpTempActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("jumpType", event.getJumpType());
        switch (event.getJumpType()) {
            case 3:
                intent.putExtra("headPicUrl", event.getHeadPicUrl());
                break;
            case 4:
                intent.putExtra("evtName", event.getHeadPicUrl());
                break;
            case 5:
                intent.putExtra("shareImageUrl", event.getHeadPicUrl());
                break;
            case 6:
                intent.putExtra("param1", event.getParam1());
                intent.putExtra("param2", event.getParam2());
                break;
            default:
                break;
        }
        return intent;
    }
}
