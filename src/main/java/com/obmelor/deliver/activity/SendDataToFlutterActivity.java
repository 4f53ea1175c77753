/*
 * Passes the sendData extra to DXApplication.forwardWgtPayloadToFlutter when the extra exists and
 * the application is a DXApplication, then finishes; otherwise nothing is sent.
 */
package com.obmelor.deliver.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obmelor.deliver.DXApplication;

public class SendDataToFlutterActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sendData = getIntent().getStringExtra("sendData");
        if (sendData != null && getApplication() instanceof DXApplication) {
            ((DXApplication) getApplication()).forwardWgtPayloadToFlutter(sendData);
        }
        finish();
    }
}
