/*
 * Pushes data from Android to the Dart side over the "androidIosBackMeeting" method channel by
 * invoking the Dart method "wgtSendDataToFlutter". One entry point serializes an object to JSON
 * with Gson and the other passes a string unchanged. Both do nothing when the application or its
 * engine is not yet available.
 */
package app.bridge2;

import bean.FlutterMessageChannel;

import com.obmelor.deliver.DXApplication;
import com.google.gson.Gson;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public class FlutterMessenger {

    // 安卓调用发送数据到flutter
    public static void sendDataToFlutter(FlutterMessageChannel data) {
        if (DXApplication.app != null) {
            FlutterEngine flutterEngine = DXApplication.app.flutterEngineInstance;
            if (flutterEngine != null) {
                 // A fresh channel is created on each call and binds to the engine's messenger by
                 // name, so no channel state is kept between sends.
                 MethodChannel flutterMessageChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "androidIosBackMeeting");
                 flutterMessageChannel.invokeMethod("wgtSendDataToFlutter", new Gson().toJson(data));
            }
        }
    }
    // 安卓调用发送数据到flutter
    public static void sendStringToFlutter(String data) {
        if (DXApplication.app != null) {
            FlutterEngine flutterEngine = DXApplication.app.flutterEngineInstance;
            if (flutterEngine != null) {
                MethodChannel flutterMessageChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "androidIosBackMeeting");
                flutterMessageChannel.invokeMethod("wgtSendDataToFlutter", data);
            }
        }
    }
}
