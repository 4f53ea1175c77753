package app.news;

import android.content.Context;

import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

/** The SDK's public entry: opening the customer-service chat. */
public final class l {

    private l() {
    }

    /** Opens the chat under this title; source: the page the user came from. */
    public static void h(Context context, String title, NewsItem source) {
        ServiceMessageActivity.start(context, title, source);
    }
}
