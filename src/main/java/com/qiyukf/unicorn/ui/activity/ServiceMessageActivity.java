package com.qiyukf.unicorn.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.a_2;

import java.util.Collections;
import java.util.List;

import adapter.MessageItemListener;
import app.news.NewsItem;
import app.ui.audio.MsgViewHolderFactory;
import app.worksheet.AutoWorksheet;
import core.EventBus;
import core.ResultCallback;
import im.message.MessageRepository;
import media.ImagePicker;
import message.api.MessageBuilder;
import message.ui.MessageActions;
import message.ui.MessageAdapter;
import model.session.IMessage;
import service.CloudShopService;

/**
 * The customer-service chat: the session's messages from MessageRepository, a text input whose
 * send hands the message to the CloudShopService sender, and the message actions (resend,
 * re-edit, the long-press menu).
 */
public class ServiceMessageActivity extends Activity implements MessageItemListener, MessageAdapter.MessageActionListener {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_SOURCE = "source";

    private String sessionId;
    private List<IMessage> items;
    private MessageAdapter adapter;
    private MessageActions actions;
    private EditText input;

    public static void start(Context context, String title, NewsItem source) {
        Intent intent = new Intent(context, ServiceMessageActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SOURCE, source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ysf_activity_service_message);
        ((TextView) findViewById(R.id.ysf_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        sessionId = a_2.y();
        a_2.C().openSession(sessionId);

        items = MessageRepository.queryMessages(sessionId);
        adapter = new MessageAdapter(this, items, this);
        adapter.setActionListener(this);
        actions = new MessageActions(this, adapter);
        adapter.selectMessages(items, true, true);
        ((ListView) findViewById(R.id.ysf_message_list)).setAdapter(adapter);

        input = findViewById(R.id.ysf_input);
        findViewById(R.id.ysf_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
    }

    /** Sends what was typed; text that is empty or only blanks is not sent and stays. */
    private void sendText() {
        String text = input.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        IMessage message = MessageBuilder.createTextMessage(sessionId, com.qiyukf.nimlib.sdk.msg.constant.h_2.Ysf, text);
        EventBus.getService(CloudShopService.class).sendMessage(message, false);
        input.setText("");
        items.add(message);
        adapter.selectMessages(Collections.singletonList(message), false, true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return MsgViewHolderFactory.getHolderCount();
    }

    @Override
    public Class<?> getHolderClass(int position) {
        return MsgViewHolderFactory.getHolderClass(items.get(position));
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public void onSelectionChanged() {
    }

    @Override
    public void onMessageResend(IMessage message) {
        EventBus.getService(CloudShopService.class).sendMessage(message, true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessageReedit(IMessage message) {
        input.setText(message.getContent());
        input.setSelection(input.getText().length());
    }

    @Override
    public boolean onMessageLongPress(View view, IMessage message) {
        actions.showMenu(view, message);
        return true;
    }

    @Override
    public void onMessageDelete(IMessage message) {
        adapter.removeMessage(message);
    }

    @Override
    public void onMessageRecall(IMessage message) {
    }

    @Override
    public void exitMultiSelectMode() {
    }

    @Override
    public boolean isMultiSelectMode() {
        return false;
    }

    @Override
    public void loadRemoteUrl(long fileSize, ResultCallback<String> callback) {
    }

    @Override
    public void openUrl(AutoWorksheet parent, String url, ResultCallback<String> callback) {
    }

    @Override
    public void showConfirmDialog(ImagePicker.PickCallback callback) {
    }
}
