/*
 * Runs the customer-service chat for the session keyed by the SDK app key. It loads the session's
 * stored messages into the list adapter, and sends a start request only when the session manager
 * has no info for that session. Two NetworkHub observers are registered in onCreate and removed in
 * onDestroy. One redraws when an ack touches a listed message; the other appends newly stored
 * incoming messages on the UI thread. Typed text goes out through sendMessage, which also appends
 * to the same items list. Each session action gets its list index at setup, so onActivityResult
 * can send a result back to it by decoding the request code.
 */
package com.qiyukf.unicorn.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapter.MessageItemListener;
import androidx.fragment.app.Fragment;
import app.session.action.BaseAction;
import app.util.PermissionRequest;
import app.session.action.CameraAction;
import app.session.action.ImagePickAction;
import app.session.action.EvaluateAction;
import app.session.action.QuitSessionAction;
import app.session.action.VideoAction;
import app.session.action.VideoRecordAction;
import app.news.NewsItem;
import app.ui.audio.MsgViewHolderFactory;
import app.worksheet.AutoWorksheet;
import container.Session;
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
 * The customer-service chat: opening it while no session runs asks the server for service
 * (SessionStartRequest with the source page's title and url); the session's messages from MessageRepository, received ones added
 * as the link stores them (NetworkHub); a text input whose
 * send hands the message to the CloudShopService sender, and the message actions (resend,
 * re-edit, the long-press menu), and the session actions, chosen from the list under the actions
 * button (the host may hand its own list; an action's request code carries its index).
 */
public class ServiceMessageActivity extends Activity implements MessageItemListener, MessageAdapter.MessageActionListener,
        MessageAdapter.MessageProxy, MessageAdapter.BotActionHandler {

    /**
     * Intent extra keys written by start and read in onCreate and initActions; changing a key on
     * one side only makes that extra read back as null.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_SOURCE = "source";
    private static final String EXTRA_ACTIONS = "actions";

    /**
     * The SDK app key, used as the session id for every query, request and built message here, so
     * each chat opened by this app shares one session.
     */
    private String sessionId;
    /**
     * Shown messages in list order: sendMessage and showReceived append to it, and ackObserver and
     * getHolderClass read it.
     */
    private List<IMessage> items;
    private MessageAdapter adapter;
    private MessageActions actions;
    private EditText input;
    /**
     * Actions under the actions button; a position in this list is the index encoded into that
     * action's request code, so the order must not change after initActions.
     */
    private ArrayList<BaseAction> sessionActions;
    /**
     * Fires for both the message batch event and the session update event; either one re-scans the
     * store instead of reading data, and the work is posted because the hub may call from another
     * thread.
     */
    private final hub.NetworkHub.Observer stored = (name, data) -> {
        if (hub.NetworkHub.MESSAGES.equals(name) || hub.NetworkHub.SESSION_UPDATES.equals(name)) {
            runOnUiThread(this::showReceived);
        }
    };

    /**
     * Passes null so initActions builds its default action list.
     */
    public static void start(Context context, String title, NewsItem source) {
        start(context, title, source, null);
    }

    /** Opens the chat with these session actions (null: evaluate, quit and record a video). */
    public static void start(Context context, String title, NewsItem source, ArrayList<BaseAction> sessionActions) {
        Intent intent = new Intent(context, ServiceMessageActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_ACTIONS, sessionActions);
        // A context that is not an Activity, such as an Application or a Service, has no task to
        // start into, so the platform needs FLAG_ACTIVITY_NEW_TASK for the start.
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
        // The app key doubles as the session id, which the repository query, the start request and
        // each built message all use.
        sessionId = CustomerServiceSdk.getAppKey();
        CustomerServiceSdk.getSessionManager().openSession(sessionId);

        // Holds the session's messages as stored when the screen opens; later ones arrive only
        // through showReceived and sendMessage.
        items = MessageRepository.queryMessages(sessionId);
        adapter = new MessageAdapter(this, items, this);
        adapter.setActionListener(this);
        adapter.setMessageProxy(this);
        adapter.setBotActionHandler(this);
        adapter.setWorksheetDelegate(new message.ui.WorksheetForm(this));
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
        // The observers are registered only after items, the adapter and the actions exist,
        // because both callbacks touch items and the adapter.
        initActions();
        hub.NetworkHub.observe(ackObserver, true);
        hub.NetworkHub.observe(stored, true);
        // A start request goes out only when the session manager holds no info for this session;
        // reopening the screen while a session runs reuses that session.
        if (CustomerServiceSdk.getSessionManager().getSessionInfo(sessionId) == null) {
            // The source item may be absent; the request then carries a null title and a null
            // page.
            NewsItem source = (NewsItem) getIntent().getSerializableExtra(EXTRA_SOURCE);
            app.chat.SessionStartRequest start = new app.chat.SessionStartRequest();
            start.setFromTitle(source == null ? null : source.title);
            start.setFromPage(source == null ? null : source.detailUrl);
            app.sender.MessageSender.sendRequest(start, sessionId);
        }
    }

    /** A sent message of the list that the link's ack updated is drawn again with its status. */
    private final hub.NetworkHub.Observer ackObserver = (name, data) -> {
        // Only single-message events are handled; the items check stops acks for messages not
        // shown here from redrawing the list.
        if (hub.NetworkHub.MESSAGE.equals(name)) {
            runOnUiThread(() -> {
                if (items.contains(data)) {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        // Both observers are removed before the activity is destroyed, so no hub callback posts
        // work against this screen's list afterwards.
        hub.NetworkHub.observe(ackObserver, false);
        hub.NetworkHub.observe(stored, false);
        super.onDestroy();
    }

    /** The session's received messages that the store holds and the list doesn't show yet. */
    private void showReceived() {
        // Each event re-reads the whole session and appends only incoming messages for which
        // items.contains is false, so a repeated event does not list one twice; outgoing messages
        // are left to sendMessage.
        for (IMessage message : MessageRepository.queryMessages(sessionId)) {
            if (message.getDirection() == com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In && !items.contains(message)) {
                items.add(message);
                adapter.selectMessages(Collections.singletonList(message), false, true);
            }
        }
        // Notifies once after the scan, even when nothing was added.
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void initActions() {
        sessionActions = (ArrayList<BaseAction>) getIntent().getSerializableExtra(EXTRA_ACTIONS);
        // Without a list from the caller, six default actions are built in this menu order, and
        // that order fixes their indexes.
        if (sessionActions == null) {
            sessionActions = new ArrayList<>();
            sessionActions.add(new EvaluateAction(null, getString(R.string.ysf_evaluation_title)));
            sessionActions.add(new QuitSessionAction(null, getString(R.string.ysf_quit_session)));
            sessionActions.add(new VideoAction(null, getString(R.string.ysf_record_video)));
            sessionActions.add(new VideoRecordAction(null, getString(R.string.ysf_choose_video)));
            sessionActions.add(new ImagePickAction(null, getString(R.string.ysf_pick_image)));
            sessionActions.add(new CameraAction(null, getString(R.string.ysf_take_photo)));
        }
        // A bare Fragment is attached to this activity by hand so each Session wrapper has a
        // fragment to act through; it is never added to a fragment manager.
        Fragment fragment = new Fragment();
        fragment.onAttach(this);
        final String[] titles = new String[sessionActions.size()];
        for (int i = 0; i < sessionActions.size(); i++) {
            BaseAction action = sessionActions.get(i);
            action.setActivityWrapper(new Session(this, fragment, sessionId));
            // The index set here is what onActivityResult decodes, so it must match the action's
            // position in sessionActions.
            action.setRequestIndex(i);
            // A null title falls back to the string resource when one is set; otherwise the title
            // is used as it stands.
            titles[i] = action.getTitle() == null && action.getTitleRes() != 0 ? getString(action.getTitleRes()) : action.getTitle();
        }
        findViewById(R.id.ysf_actions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ServiceMessageActivity.this).setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row, equal to the action's index because titles was
                        // filled in list order.
                        sessionActions.get(which).onClick();
                    }
                }).show();
            }
        });
    }

    /** A session action's result: the upper bits name the action (index + 1), the lower 8 its own code. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 773 = (3 << 8) | 5 gives index 3 - 1 = 2, and the action at index 2 gets
        // its own code 773 & 255 = 5.
        int index = (requestCode >> 8) - 1;
        // Codes not made by an action are skipped; any code below 256 gives index -1.
        if (index >= 0 && index < sessionActions.size()) {
            sessionActions.get(index).onActivityResult(requestCode & 255, resultCode, data);
        }
    }

    /** The answer to a permission an action asked for goes to that action's PermissionRequest. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest.handleResult(this, requestCode, permissions, grantResults);
    }

    /** Sends what was typed; text that is empty or only blanks is not sent and stays. */
    private void sendText() {
        String text = input.getText().toString();
        // The check uses trimmed text, but the untrimmed text is sent, so leading and trailing
        // blanks are kept.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        sendMessage(MessageBuilder.createTextMessage(sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, text));
        // The input is cleared only after the message has been built from it and handed to
        // sendMessage.
        input.setText("");
    }

    /** Sends the message and adds it to the list. */
    @Override
    public void sendMessage(IMessage message) {
        // The false flag here, against true in onMessageResend, is the only difference between a
        // first send and a resend.
        EventBus.getService(CloudShopService.class).sendMessage(message, false);
        // The message is listed at once, before any ack; ackObserver redraws it later when its
        // status changes.
        items.add(message);
        adapter.selectMessages(Collections.singletonList(message), false, true);
        adapter.notifyDataSetChanged();
    }

    /** A robot list opens while the screen is up and no messages are being selected. */
    @Override
    public boolean canShowList() {
        return !isFinishing() && !isMultiSelectMode();
    }

    /** The keyboard goes down under the list. */
    @Override
    public void onListShown() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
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
        // No row is enabled as a list item, so the ListView's own item clicks never fire.
        return false;
    }

    @Override
    public void onSelectionChanged() {
    }

    @Override
    public void onMessageResend(IMessage message) {
        // The resent message object is already in items, so only a redraw follows and nothing is
        // appended.
        EventBus.getService(CloudShopService.class).sendMessage(message, true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessageReedit(IMessage message) {
        input.setText(message.getContent());
        // Puts the cursor at the end of the restored text.
        input.setSelection(input.getText().length());
    }

    @Override
    public boolean onMessageLongPress(View view, IMessage message) {
        actions.showMenu(view, message);
        // Returns true to mark the long press as handled once the menu is shown.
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

    /**
     * Multi-select is never on here, so canShowList depends only on isFinishing.
     */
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
