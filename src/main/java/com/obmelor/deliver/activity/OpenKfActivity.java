/*
 * Opens the online customer-service chat through ChatOpener with a NewsItem titled 在线客服, then
 * finishes right away, so the activity only serves as a launch point.
 */
package com.obmelor.deliver.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obmelor.deliver.R;

import app.news.NewsItem;
import app.news.ChatOpener;

public class OpenKfActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_kf);
        ChatOpener.open(OpenKfActivity.this,"在线客服",new NewsItem("在线客服","在线客服",null));
        finish();
    }
}
