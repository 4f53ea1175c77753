/*
 * Handles an intent that carries a data URI: it starts MainActivity, sends the URI query to
 * Flutter as a JSON string under navigateToFlutterPage, and finishes. Without a URI it stays open
 * showing activity_share.
 */
package com.obmelor.deliver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obmelor.deliver.DXApplication;
import com.obmelor.deliver.MainActivity;
import com.obmelor.deliver.R;

import io.flutter.plugin.common.MethodChannel;

public class ShareActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            Intent jump = new Intent(this, MainActivity.class);
            startActivity(jump);
            // escape the query so it cannot break out of the JSON string
            String path = String.valueOf(data.getQuery()).replace("\\", "\\\\").replace("\"", "\\\"");
            String payload = "{\"path\":\"" + path + "\"}";
            new MethodChannel(DXApplication.app.flutterEngineInstance.k().l(), "androidIosBackMeeting")
                    .invokeMethod("navigateToFlutterPage", payload);
            finish();
        }
    }
}
