/*
 * Lists the user's work sheets for the given templates. onCreate builds the list over workSheets,
 * registers replyListener, then sends a TemplateListRequest; registering first means a fast reply
 * is still heard. Each observed message that parses as a WorkSheetListMessage with a list replaces
 * the shown items, and the listener is removed in onDestroy. workSheets is the one list handed to
 * the adapter, so it is cleared and refilled in place and never reassigned.
 */
package com.qiyukf.unicorn.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.qiyukf.unicorn.CustomerServiceSdk;

import java.util.ArrayList;
import java.util.List;

import app.chat.TemplateListRequest;
import app.message2.WorkSheetListMessage;
import app.sender.MessageSender;
import core.EventBus;
import im.message.MessageManager;
import message.api.MessageObserver;
import model.session.IMMessage;
import service.Callback;
import ui.qiyu.WorkSheetAdapter;

/**
 * The user's work sheets of the given templates: asks the server (TemplateListRequest) and lists
 * the WorkSheetListMessage it pushes back.
 */
public class UserWorkSheetListActivity extends Activity {

    private static final String EXTRA_TEMPLATE_IDS = "templateIds";
    private static final String EXTRA_SESSION_ID = "sessionId";

    private final List<WorkSheetListMessage.WorkSheetItem> workSheets = new ArrayList<>();
    private WorkSheetAdapter adapter;

    private final Callback<IMMessage> replyListener = new Callback<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // Every observed message is parsed from its content as a custom attachment; anything
            // else, or a sheet list of null, leaves the current list as it is.
            Object attachment = MessageManager.getInstance().getStore().parse(
                    com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.custom.getValue(), message.getContent());
            if (attachment instanceof WorkSheetListMessage && ((WorkSheetListMessage) attachment).getList() != null) {
                // A reply replaces the list instead of adding to it, so a second reply does not
                // duplicate sheets.
                workSheets.clear();
                workSheets.addAll(((WorkSheetListMessage) attachment).getList());
                adapter.notifyDataSetChanged();
            }
        }
    };

    /** What the list does with autoSend is told nowhere in the tree; it is not handed on. */
    public static void start(Context context, List<Long> templateIds, boolean autoSend, String sessionId) {
        Intent intent = new Intent(context, UserWorkSheetListActivity.class);
        // Copied into an ArrayList so the extra is Serializable; templateIds must not be null,
        // because the copy would throw.
        intent.putExtra(EXTRA_TEMPLATE_IDS, new ArrayList<>(templateIds));
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new WorkSheetAdapter(this, workSheets);
        list.setAdapter(adapter);
        setContentView(list);
        String sessionId = getIntent().getStringExtra(EXTRA_SESSION_ID);
        TemplateListRequest request = new TemplateListRequest();
        // The request body carries the running session id looked up from the given one, while
        // sendRequest below is addressed with the given id itself.
        request.setSessionId(CustomerServiceSdk.getSessionManager().getRunningSessionId(sessionId));
        request.setTemplateIds((List<Long>) getIntent().getSerializableExtra(EXTRA_TEMPLATE_IDS));
        EventBus.getService(MessageObserver.class).observe(replyListener, true);
        MessageSender.sendRequest(request, sessionId);
    }

    @Override
    protected void onDestroy() {
        EventBus.getService(MessageObserver.class).observe(replyListener, false);
        super.onDestroy();
    }
}
