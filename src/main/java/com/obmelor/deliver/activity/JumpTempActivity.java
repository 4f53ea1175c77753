/*
 * Invisible relay activity that reads an integer jumpType extra, forwards a matching command to
 * the Flutter side and finishes at once. Some branches call invokeMethod on a MethodChannel named
 * androidIosBackMeeting, while others fill the shared FlutterMessageChannel with a method name and
 * a string and pass it to FlutterMessenger. Branches are tested top to bottom, so the first match
 * wins, and when nothing matches, nothing is sent.
 */
package com.obmelor.deliver.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obmelor.deliver.DXApplication;

import io.flutter.plugin.common.MethodChannel;
import bean.FlutterMessageChannel;
import constant.JumpTypes;
import app.bridge2.FlutterMessenger;

import java.util.HashMap;
import java.util.Map;

public class JumpTempActivity extends AppCompatActivity {

    /**
     * Stays -1 when the intent carries no jumpType extra.
     */
    int jumpType=-1;
    String extraUrl="";
    FlutterMessageChannel flutterChannel=new FlutterMessageChannel();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jumpType=getIntent().getIntExtra("jumpType",-1);
        // The channel is built fresh on each launch and invokeMethod gets no result callback, so
        // any reply from Flutter is ignored.
        MethodChannel methodChannel=new MethodChannel(DXApplication.app.flutterEngineInstance.k().l(),"androidIosBackMeeting");
        if (jumpType==JumpTypes.EXIT_LOGIN) { //退出登录;
            methodChannel.invokeMethod("exitLogin",JumpTypes.EXIT_LOGIN);
        }else if (jumpType== JumpTypes.CHANGE_HEAD_PIC){ //修改头像;
            extraUrl=getIntent().getStringExtra("headPicUrl");
            methodChannel.invokeMethod("changeHeadPic",extraUrl);
        }else if (jumpType==4){ //前往接单;
            String evtName=getIntent().getStringExtra("evtName");
            methodChannel.invokeMethod("apptakingOrder",evtName);
        } else if (jumpType== JumpTypes.SHARE_IMAGE){ //分享图片;
            extraUrl=getIntent().getStringExtra("shareImageUrl");
            methodChannel.invokeMethod("shareImageToChat",extraUrl);
        }else if (jumpType==JumpTypes.OPEN_FLUTTER_PAGE){ //跳转到flutter页面;
            String param1=getIntent().getStringExtra("param1");
            String param2=getIntent().getStringExtra("param2");
            Map<String,String> args=new HashMap<>();
            args.put("param1",param1);
            args.put("param2",param2);
            methodChannel.invokeMethod("openFlutterPage",args);
        }else if (jumpType==0){
            //切换到flutter首页tab;
            flutterChannel.setMethod("switchToHomeTab");
            // The data string is the HOME_TAB constant written as text.
            flutterChannel.setData(String.valueOf(JumpTypes.HOME_TAB));
            FlutterMessenger.sendDataToFlutter(flutterChannel);
        }else if (jumpType==1){
            flutterChannel.setMethod("goZxGoods");
            flutterChannel.setData(String.valueOf(1));
            FlutterMessenger.sendDataToFlutter(flutterChannel);
        }else if (jumpType== JumpTypes.SEND_DATA){
            //发送数据到flutter;
            flutterChannel.setMethod("sendDataToFlutter");
            flutterChannel.setData(String.valueOf(JumpTypes.SEND_DATA));
            FlutterMessenger.sendDataToFlutter(flutterChannel);
        } else if (jumpType==4) {
            //前往Flutter html页面
            String params = getIntent().getStringExtra("params");
            flutterChannel.setMethod("goFlutterHtml");
            flutterChannel.setData(params);
            FlutterMessenger.sendDataToFlutter(flutterChannel);

        }
        // Runs for every jumpType, matched or not, so the activity never stays on screen.
        finish();
    }
}
