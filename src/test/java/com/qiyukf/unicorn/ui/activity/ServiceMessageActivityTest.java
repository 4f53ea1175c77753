/*
 * Tests the chat screen in two ways. Tests that need a server start a LinkServer, point the shared
 * server config's link address at it, and open the chat the way a user does: an RxBus event, then
 * OpenKfActivity, then the chat. They then poll the server's received rows or the list while
 * draining the main looper. The other tests save messages straight into MessageRepository and
 * build ServiceMessageActivity with no intent. The list then shows what was stored, and a send
 * only reaches the LocalMessageService outbox, since nobody signed in. `signOut` runs after each
 * test, logging out and clearing the session info so one test's session does not carry into the
 * next.
 */
package com.qiyukf.unicorn.ui.activity;

import static message.ui.ChatRows.row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.obmelor.deliver.activity.OpenKfActivity;
import com.qiyukf.unicorn.LocalMessageService;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;

import org.junit.Test;
import android.provider.Settings;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import app.userinfo.Permissions;
import app.userinfo.SessionInfo;
import attachment.FileAttachment;
import auth.AuthService;
import com.qiyukf.uikit.session.activity.PickImageActivity;
import core.AppContext;
import link.LinkServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.chat.EmptyRequest;
import app.span.ColoredClickSpan;
import conf.ServerConfig;
import app.chat.SessionQuitRequest;
import app.ui.audio.AudioMessageViewHolder;
import app.ui.audio.FileMsgViewHolder;
import app.ui.audio.MsgViewHolderBase;
import app.ui.audio.NotificationMsgViewHolder;
import app.ui.audio.PictureMsgViewHolder;
import app.ui.audio.TextMessageItem;
import app.ui.audio.UnknownMessageItem;
import attachment.MessageExtra;
import chat.message.ui.SeparatorItem;
import core.EventBus;
import im.message.MessageImpl;
import im.message.MessageRepository;
import io.dcloud.uniplugin.CustomerService;
import message.audio.AudioPlayer;
import message.api.MessageBuilder;
import model.session.IMessage;
import service.CloudShopService;
import ui.theme.ThemeManager;

/**
 * The customer-service chat as a user meets it: opening it, reading each kind of message, sending text,
 * resending, playing a clip, the long-press menu, the theme from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceMessageActivityTest {

    /**
     * The session type every message in these tests is built with.
     */
    private static final com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum YSF = com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf;

    /** The link server replacement that the app's link address setting points at; the visitor is this device. */
    private static LinkServer linkServer() throws Exception {
        // The no-argument server binds a port of its own choosing; its address replaces the
        // configured link server, so the sign-in that `openChat` triggers connects here. Callers
        // close the server with try-with-resources.
        LinkServer server = new LinkServer();
        AppContext.getServerConfig().linkServer = server.address();
        // The device id becomes the visitor's account, later checked as "visitor-1".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "visitor-1");
        return server;
    }

    /** The uni-app page's customerService call: OpenKfActivity signs the visitor in, then the chat opens. */
    private static ServiceMessageActivity openChat() throws Exception {
        // Posting CustomerService on the RxBus is what the page's customerService call does. The
        // app answers by starting OpenKfActivity from the application context.
        RxBus.getDefault().post(new CustomerService());
        Intent openKf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OpenKfActivity.class.getName(), openKf.getComponent().getClassName());
        // OpenKfActivity finishes right after setup, but the sign-in it began goes on and starts
        // the chat later, hence the polling loop below.
        assertTrue(Robolectric.buildActivity(OpenKfActivity.class, openKf).setup().get().isFinishing());
        Intent chat = null;
        // Polls up to 500 rounds of 10 ms, about 5 s, draining the main looper each time so the
        // chat start posted after sign-in can run.
        for (int i = 0; i < 500 && chat == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(ServiceMessageActivity.class.getName(), chat.getComponent().getClassName());
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class, chat).setup().get();
        // The title check confirms the screen was built from the chat's intent and inflated its
        // own layout.
        assertEquals("在线客服", ((TextView) screen.findViewById(R.id.ysf_title)).getText().toString());
        ListAdapter rows = ((ListView) screen.findViewById(R.id.ysf_message_list)).getAdapter();
        await(() -> CustomerServiceSdk.getSessionManager().getRunningSessionId(CustomerServiceSdk.getAppKey()) != 0 && java.util.stream.IntStream.range(0, rows.getCount())
                .anyMatch(i -> ((IMessage) rows.getItem(i)).getAttachment() instanceof app.message2.ServiceMessage));   // the server's answer to the session start, shown
        return screen;
    }

    /** The message the server holds with this id, once it came. */
    private static Map<Integer, String> held(LinkServer server, IMessage message) throws InterruptedException {
        // Polls up to about 5 s, matching the message's ext against key 11, where the server keeps
        // each row's uuid. It does not idle the looper, because rows are added by the server side.
        for (int i = 0; i < 500; i++) {
            for (Map<Integer, String> row : server.messages) {
                if (message.getExt().equals(row.get(11))) {
                    return row;
                }
            }
            Thread.sleep(10);
        }
        // On timeout the failure text names the ext that never arrived.
        throw new AssertionError("the server never got " + message.getExt());
    }

    private static void awaitAck(IMessage message) throws InterruptedException {
        // Waits up to about 5 s for the server's ack to mark the message success, then idles once
        // so the row can redraw. It returns without asserting; callers check the row afterwards.
        for (int i = 0; i < 500 && message.getStatus() != com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.success; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void signOut() {
        // Logging out and nulling the session info means the next test opens with no leftover
        // account or running session.
        EventBus.getService(AuthService.class).logout();
        CustomerServiceSdk.getSessionManager().setSessionInfo(CustomerServiceSdk.getAppKey(), null);
    }

    @Test
    public void theVisitorSignsInAndATextReachesTheServerWithItsBodyAndAck() throws Exception {
        try (LinkServer server = linkServer()) {
            ServiceMessageActivity screen = openChat();
            // The signed-in account is the device id set in `linkServer`.
            assertEquals("visitor-1", AppContext.getAccount());
            EditText input = screen.findViewById(R.id.ysf_input);
            input.setText("  ");                                           // blank: not sent
            screen.findViewById(R.id.ysf_send).performClick();
            input.setText("我的订单还没到");
            screen.findViewById(R.id.ysf_send).performClick();

            // The message just sent is read from the newest row's holder.
            IMessage sent = ((MsgViewHolderBase) lastRow(screen).getTag()).message;
            Map<Integer, String> row = held(server, sent);
            // Keys 6, 8 and 2 hold the body as typed, type 0 for text, and the visitor as sender.
            assertEquals(Arrays.asList("我的订单还没到", "0", "visitor-1"), Arrays.asList(row.get(6), row.get(8), row.get(2)));
            awaitAck(sent);
            assertEquals(View.GONE, lastRow(screen).findViewById(R.id.ysf_message_item_progress).getVisibility());
            // Sending text must not write a file named null under nim in the app's files.
            assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "nim/null").exists());
            // The blank input never reached the server.
            assertTrue(server.messages.stream().noneMatch(m -> "  ".equals(m.get(6))));
        }
    }

    @Test
    public void aPickedPictureShowsInTheChatAndReachesTheServerWithItsBody() throws Exception {
        // Storage permission is granted up front so the picker can be started from the actions
        // menu.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.STORAGE);
        try (LinkServer server = linkServer()) {
            ServiceMessageActivity screen = openChat();
            screen.findViewById(R.id.ysf_actions).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);         // pick image
            Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
            File picture = File.createTempFile("picked", ".jpg");
            // Five bytes, so the file body at key 6 must report a size of 5.
            Files.write(picture.toPath(), new byte[]{1, 2, 3, 4, 5});
            // `receiveResult` delivers the picker's answer as if PickImageActivity had returned
            // this path list.
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                    PickImageActivity.EXTRA_PATHS, new ArrayList<>(Collections.singletonList(picture.getPath()))));

            IMessage sent = ((MsgViewHolderBase) lastRow(screen).getTag()).message;
            // The picked picture is sent as a FileAttachment, so key 8 carries the file type's
            // value.
            assertTrue(sent.getAttachment() instanceof FileAttachment);
            Map<Integer, String> row = held(server, sent);
            assertEquals(String.valueOf(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.file.getValue()), row.get(8));
            assertEquals(5, new JSONObject(row.get(6)).getLong("size"));
            awaitAck(sent);
            assertEquals(View.GONE, lastRow(screen).findViewById(R.id.ysf_message_item_progress).getVisibility());
        }
    }

    @Test
    public void quitCarriesTheRunningSessionsId() throws Exception {
        try (LinkServer server = linkServer()) {
            ServiceMessageActivity screen = openChat();
            SessionInfo running = new SessionInfo();
            running.sessionId = 4242;
            // The id is set after the real session start, so the quit must read the running
            // session at the moment of quitting, not a value captured when the chat opened.
            CustomerServiceSdk.getSessionManager().setSessionInfo(CustomerServiceSdk.getAppKey(), running);                                 // as the session start sets it
            screen.findViewById(R.id.ysf_actions).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);         // quit
            JSONObject quit = null;
            for (int i = 0; i < 500 && quit == null; i++) {
                Thread.sleep(10);
                for (Map<Integer, String> row : server.messages) {
                    // Every round rescans all rows, and the last row whose body contains "cmd":26
                    // wins. If none arrives within about 5 s, `quit` stays null and `getLong`
                    // throws.
                    quit = row.get(6).contains("\"cmd\":26") ? new JSONObject(row.get(6)) : quit;
                }
            }
            assertEquals(4242, quit.getLong("sessionid"));
        }
    }

    @Test
    public void storedMessagesShowWithTheirHolders() throws Exception {
        // The app key serves as the session id for every message built in this test.
        String session = CustomerServiceSdk.getAppKey();
        List<IMessage> stored = new ArrayList<>();
        // `incoming` marks the message as received and successful, so its row is laid out as the
        // other party's.
        IMessage text = incoming(MessageBuilder.createTextMessage(session, YSF, "您好，请问有什么可以帮您"));
        stored.add(text);

        File png = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 40×30 PNG, so the picture holder has a decodable image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        stored.add(incoming(MessageBuilder.createImageMessage(session, YSF, png, "pic.png")));
        // The same PNG is saved under a pdf name as a file message; the holder is chosen by
        // message type, not by file contents.
        stored.add(incoming(MessageBuilder.createFileMessage(session, YSF, png, "报价单.pdf")));

        MessageExtra clip = new MessageExtra();
        // 12000 ms shows as 12" in the audio row, as checked below.
        clip.setDuration(12000);
        MessageImpl audio = (MessageImpl) incoming(MessageBuilder.createCustomMessage(session, YSF, null, clip));
        // The custom message is retyped as audio after building, and the holder follows the type.
        audio.setMessageType(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.audio.getValue());
        stored.add(audio);

        // The tip skips `incoming` and keeps the builder's own direction and status.
        MessageImpl tip = (MessageImpl) MessageBuilder.createTextMessage(session, YSF, "客服已接入");
        tip.setMessageType(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.tip.getValue());
        stored.add(tip);
        // EmptyRequest pairs with UnknownMessageItem and SessionQuitRequest with SeparatorItem,
        // following the order of the holders array.
        stored.add(incoming(MessageBuilder.createCustomMessage(session, YSF, null, new EmptyRequest())));
        stored.add(incoming(MessageBuilder.createCustomMessage(session, YSF, null, new SessionQuitRequest())));
        MessageRepository.saveMessages(stored);

        // Built with no intent, the screen lists what the repository holds.
        ListView list = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get().findViewById(R.id.ysf_message_list);
        // Holders line up by index with `stored`, so the list order must match the save order.
        Class<?>[] holders = {TextMessageItem.class, PictureMsgViewHolder.class, FileMsgViewHolder.class,
                AudioMessageViewHolder.class, NotificationMsgViewHolder.class, UnknownMessageItem.class, SeparatorItem.class};
        for (int i = 0; i < stored.size(); i++) {
            assertSame(holders[i], row(list, stored.get(i)).getTag().getClass());
        }
        TextView body = row(list, text).findViewById(R.id.nim_message_item_text_body);
        assertEquals("您好，请问有什么可以帮您", body.getText().toString());
        TextView duration = row(list, audio).findViewById(R.id.message_item_audio_duration);
        assertEquals("12\"", duration.getText().toString());
        TextView tipLabel = row(list, tip).findViewById(R.id.ysf_message_item_notification_label);
        assertEquals("客服已接入", tipLabel.getText().toString());
    }

    @Test
    public void sendingTextAddsItToTheListAndHandsItToTheSender() {
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.ysf_message_list);
        // The CloudShopService registered on the EventBus is a LocalMessageService, whose outbox
        // collects every message handed to it.
        LocalMessageService sender = (LocalMessageService) EventBus.getService(CloudShopService.class);
        int before = list.getAdapter().getCount();
        EditText input = screen.findViewById(R.id.ysf_input);

        input.setText("我的订单还没到");
        screen.findViewById(R.id.ysf_send).performClick();

        ListAdapter adapter = list.getAdapter();
        assertEquals(before + 1, adapter.getCount());
        // The new row is appended at index `before`, the old count.
        IMessage sent = (IMessage) adapter.getItem(before);
        assertEquals("我的订单还没到", sent.getContent());
        assertSame(sent, sender.outbox.get(sender.outbox.size() - 1));
        assertNull(MessageRepository.queryMessageById(sent.getExt()));     // nobody signed in: it only waits
        // A sent text clears the input.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void blankTextIsNotSent() {
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.ysf_message_list);
        int before = list.getAdapter().getCount();
        EditText input = screen.findViewById(R.id.ysf_input);

        input.setText("   ");
        screen.findViewById(R.id.ysf_send).performClick();

        assertEquals(before, list.getAdapter().getCount());
        // A blank input stays in the field, unlike a sent text.
        assertEquals("   ", input.getText().toString());
        assertFalse(((LocalMessageService) EventBus.getService(CloudShopService.class)).outbox.stream()
                .anyMatch(m -> "   ".equals(m.getContent())));
    }

    @Test
    public void longPressShowsTheMenuAndCopyPutsTheTextOnTheClipboard() {
        IMessage text = incoming(MessageBuilder.createTextMessage(CustomerServiceSdk.getAppKey(), YSF, "订单号 20261216"));
        MessageRepository.saveMessages(Collections.singletonList(text));
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get();
        View row = lastRow(screen);
        assertSame(text, ((MsgViewHolderBase) row.getTag()).message);

        // The long press goes to the content view, not the whole row.
        assertTrue(row.findViewById(R.id.ysf_message_item_content).performLongClick());
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView labels = (ListView) menu.getContentView();
        assertEquals("复制", labels.getAdapter().getItem(0));
        // Position 0 is the copy label checked just above.
        labels.performItemClick(null, 0, 0);

        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("订单号 20261216", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Choosing an item closes the menu.
        assertFalse(menu.isShowing());
    }

    @Test
    public void aLinkInTheTextOpensInTheBrowser() {
        IMessage text = incoming(MessageBuilder.createTextMessage(CustomerServiceSdk.getAppKey(), YSF, "物流请看 www.example.com/track?id=7"));
        MessageRepository.saveMessages(Collections.singletonList(text));
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get();
        TextView body = lastRow(screen).findViewById(R.id.nim_message_item_text_body);
        ColoredClickSpan[] links = ((Spanned) body.getText()).getSpans(0, body.length(), ColoredClickSpan.class);
        assertEquals(1, links.length);                                  // typed without http://

        // Clicking the span starts a browser intent through the application's started-activity
        // queue.
        links[0].onClick(body);

        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.com/track?id=7", browser.getDataString());
    }

    @Test
    public void tappingTheAlertOfAFailedMessageResendsIt() {
        IMessage failed = MessageBuilder.createTextMessage(CustomerServiceSdk.getAppKey(), YSF, "没发出去的话");
        // The fail status is set before saving, so the row shows its alert icon.
        failed.setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.fail);
        MessageRepository.saveMessages(Collections.singletonList(failed));
        View row = lastRow(Robolectric.buildActivity(ServiceMessageActivity.class).setup().get());
        View alert = row.findViewById(R.id.ysf_message_item_alert);
        assertEquals(View.VISIBLE, alert.getVisibility());

        alert.performClick();

        LocalMessageService sender = (LocalMessageService) EventBus.getService(CloudShopService.class);
        // A resend hands the same instance back to the sender rather than a copy.
        assertSame(failed, sender.outbox.get(sender.outbox.size() - 1));
        assertEquals(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.sending, failed.getStatus());
    }

    @Test
    public void tappingAnIncomingClipPlaysItAndMarksItRead() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = File.createTempFile("clip", ".aac");
        // ShadowMediaPlayer needs media info registered for the data source; this gives a 3000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MessageExtra clip = new MessageExtra();
        clip.setDuration(3000);
        clip.setPath(file.getPath());
        MessageImpl audio = (MessageImpl) incoming(MessageBuilder.createCustomMessage(CustomerServiceSdk.getAppKey(), YSF, null, clip));
        audio.setMessageType(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.audio.getValue());
        // The attachment is marked transferred, so a tap plays the local file.
        audio.setAttachStatus(com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum.transferred);
        MessageRepository.saveMessages(Collections.singletonList(audio));
        View row = lastRow(Robolectric.buildActivity(ServiceMessageActivity.class).setup().get());

        row.findViewById(R.id.ysf_message_item_content).performClick();

        // Playing an incoming clip marks it read.
        assertEquals(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.read, audio.getStatus());
        assertSame(audio, AudioPlayer.getInstance().getPlayingMessage());
        // Advancing 4 s passes the 3 s clip, so playback completes and the player no longer holds
        // a message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(AudioPlayer.getInstance().getPlayingMessage());
    }

    @Test
    public void theUiConfigFromTheServerTintsTheBubbles() throws Exception {
        // The config is held in an AtomicReference so the handler always serves the current value;
        // the finally block swaps in a disabled one.
        AtomicReference<String> config = new AtomicReference<>("{\"enabled\":1,\"color\":\"#FF0000\",\"unreadStatusColor\":\"#00FF00\","
                + "\"colors\":{\"hintColor\":\"#999999\",\"primary\":\"#EEEEEE\",\"tipBackgroundColor\":\"#DDDDDD\","
                + "\"reeditColor\":\"#0000FF\",\"fileNameColor\":\"#333333\"},\"linkConfig\":{\"color\":\"#00AA00\"}}");
        // Port 0 lets the system pick a free port, which is read back into the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ui", exchange -> {
            byte[] body = config.get().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ServerConfig serverConfig = new ServerConfig();
        serverConfig.uiConfigUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/ui";
        // Pointing `requestHelper` at this config makes ThemeManager fetch from the local server.
        CustomerServiceSdk.getSettings().requestHelper = serverConfig;
        try {
            fetchTheme(true);
            IMessage text = MessageBuilder.createTextMessage(CustomerServiceSdk.getAppKey(), YSF, "换个颜色 www.example.com");
            MessageRepository.saveMessages(Collections.singletonList(text));
            View row = lastRow(Robolectric.buildActivity(ServiceMessageActivity.class).setup().get());
            View bubble = row.findViewById(R.id.ll_nim_message_item_text_parent);
            // The bubble background is tinted with the config's "color", #FF0000, using SRC_IN.
            assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), bubble.getBackground().getColorFilter());
            TextView body = row.findViewById(R.id.nim_message_item_text_body);
            TextPaint paint = new TextPaint();
            ((Spanned) body.getText()).getSpans(0, body.length(), ColoredClickSpan.class)[0].updateDrawState(paint);
            // The link span takes linkConfig's colour, #00AA00, not the bubble colour.
            assertEquals(Color.parseColor("#00AA00"), paint.getColor());
            // The style config is set only after the themed checks and reset to null in the
            // finally block.
            CustomerServiceSdk.getSettings().uiStyleConfig = new app.news.UiStyleConfig();
            CustomerServiceSdk.getSettings().uiStyleConfig.leftAvatarStyle = 1;
            TextPaint plain = new TextPaint();
            plain.linkColor = Color.BLUE;
            new ColoredClickSpan(body.getContext(), "www.example.com", "www.example.com").updateDrawState(plain);
            assertEquals("an avatar style turns the theme off: links keep their colour", Color.BLUE, plain.getColor());
        } finally {
            CustomerServiceSdk.getSettings().uiStyleConfig = null;
            // Serving enabled 0 and fetching again turns the shared ThemeManager's theme off, so
            // later tests see no tint.
            config.set("{\"enabled\":0}");
            fetchTheme(false);
            CustomerServiceSdk.getSettings().requestHelper = null;
            server.stop(0);
        }
    }

    /** Waits (up to 10 s) for the main thread to see the condition. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each round drains the main looper so rows posted from other threads are laid out before
        // the condition is checked again.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Whether the chat's list shows the stored message with this uuid. */
    private static boolean shows(ListView list, String uuid) {
        // The lookup is by uuid, and the list must hold that same instance, compared by identity.
        // A uuid the repository lacks gives false.
        IMessage message = MessageRepository.queryMessageById(uuid);
        for (int i = 0; message != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == message) {
                return true;
            }
        }
        return false;
    }

    /** A message of the chat's session the server pushes (7/2) with this code, uuid, type and body. */
    private static void push(link.LinkServer server, int code, String uuid, int type, String body) throws Exception {
        // Code 200 means a normal push, and 500 a push the server marks failed. The row layout
        // matches the other pushes: sender at key 2, body at 6, type at 8 and uuid at 11.
        server.push(7, 2, code, new link.LinkServer.Body().writeRow(0, 10, 1, CustomerServiceSdk.getAppKey(), 2, "kefu", 6, body, 7, 1, 8, type, 11, uuid, 12, 1));
    }

    @Test
    public void receivedMessagesShowAtOnceWithTheirHoldersAreStoredAndNotified() throws Exception {
        try (LinkServer server = linkServer()) {
            ListView list = openChat().findViewById(R.id.ysf_message_list);
            push(server, 200, "r-text", 0, "您好");
            push(server, 200, "r-pic", 1, "{\"url\":\"http://127.0.0.1:1/p.png\",\"name\":\"p.png\",\"w\":40,\"h\":30}");
            push(server, 200, "r-robot", 100, "{\"cmd\":60,\"sessionid\":3,\"answer_label\":\"您是不是想问：\"}");
            push(server, 200, "r-card", 100, "{\"cmd\":121,\"title\":\"羊毛衫\",\"price\":\"￥199\"}");
            push(server, 500, "r-failed", 0, "a push the server marks failed");
            // A push under a different pair, 4/4, whose body starts with the integer 1 before the
            // row; its message must show like the 7/2 pushes do.
            server.push(4, 4, 200, new link.LinkServer.Body().writeInt(1).writeRow(0, 10, 1, CustomerServiceSdk.getAppKey(), 2, "kefu",
                    6, "{\"cmd\":\"order_logistic\",\"label\":\"物流\",\"title\":{\"label\":\"运输中\"},\"list\":[]}", 7, 2, 8, 100, 11, "r-parcel", 12, 2));
            String[] uuids = {"r-text", "r-pic", "r-robot", "r-card", "r-parcel"};
            // The await covers all five shown messages; the failed push is not among them.
            await(() -> java.util.Arrays.stream(uuids).allMatch(uuid -> shows(list, uuid)));

            Class<?>[] holders = {TextMessageItem.class, PictureMsgViewHolder.class, chat.message.ui.RobotEvaluationItem.class,
                    chat.message.ui.ProductMessageViewHolder.class, app.bot.ui.LogisticHolder.class};
            for (int i = 0; i < uuids.length; i++) {
                IMessage stored = MessageRepository.queryMessageById(uuids[i]);
                assertSame(holders[i], row(list, stored).getTag().getClass());
            }
            // The push with code 500 was never stored.
            assertNull(MessageRepository.queryMessageById("r-failed"));
            android.app.NotificationManager notices = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            assertFalse(shadowOf(notices).getAllNotifications().isEmpty());
        }
    }

    @Test
    public void openingTheChatStartsTheSessionAndTheRobotsAnswerIsEvaluatedInIt() throws Exception {
        try (LinkServer server = linkServer()) {
            ListView list = openChat().findViewById(R.id.ysf_message_list);
            await(() -> CustomerServiceSdk.getSessionManager().getRunningSessionId(CustomerServiceSdk.getAppKey()) != 0);
            long session = CustomerServiceSdk.getSessionManager().getRunningSessionId(CustomerServiceSdk.getAppKey());
            // The session start the app sent carries the chat's title as fromTitle.
            assertTrue(server.messages.stream().anyMatch(m -> m.get(6).contains("\"fromTitle\":\"在线客服\"")));
            assertEquals(1, CustomerServiceSdk.getSessionManager().getStaffType(CustomerServiceSdk.getAppKey()));

            // One answer names the running session and one names `session + 7`, which is not
            // running; only the first may offer evaluation.
            String answer = "{\"cmd\":60,\"sessionid\":%d,\"answer_label\":\"您是不是想问：\",\"evaluation\":1}";
            push(server, 200, "a-now", 100, String.format(answer, session));
            push(server, 200, "a-old", 100, String.format(answer, session + 7));
            await(() -> shows(list, "a-now") && shows(list, "a-old"));
            View old = row(list, MessageRepository.queryMessageById("a-old")).findViewById(R.id.ysf_robot_evaluate_useful);
            assertEquals(View.GONE, ((View) old.getParent().getParent()).getVisibility());   // not this session's answer
            View useful = row(list, MessageRepository.queryMessageById("a-now")).findViewById(R.id.ysf_robot_evaluate_useful);
            // The useful button's grandparent holds the evaluation controls, shown only for the
            // running session's answer.
            assertEquals(View.VISIBLE, ((View) useful.getParent().getParent()).getVisibility());
            useful.performClick();
            // Tapping "useful" sends an evaluation request whose body contains "cmd":64.
            await(() -> server.messages.stream().anyMatch(m -> m.get(6).contains("\"cmd\":64")));
            app.message2.RobotAnswer now = (app.message2.RobotAnswer) MessageRepository.queryMessageById("a-now").getAttachment();
            await(() -> now.getEvaluation() == 2);                      // the evaluation's call heard the ack's 200

            ListView reopened = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get().findViewById(R.id.ysf_message_list);
            assertEquals(3, reopened.getAdapter().getCount());          // the service message and the answers; no request is a row
            for (int i = 0; i < reopened.getAdapter().getCount(); i++) {
                assertFalse(row(reopened, (IMessage) reopened.getAdapter().getItem(i)).getTag() instanceof UnknownMessageItem);
            }
        }
    }

    @Test
    public void repliesForTheObserversAreKeptHeardAndNeitherShownNorNotified() throws Exception {
        try (LinkServer server = linkServer()) {
            openChat();
            android.app.NotificationManager notices = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification count before the pushes, so new notices can be detected.
            int noticed = shadowOf(notices).getAllNotifications().size();
            List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
            service.Callback<model.session.IMMessage> observer = reply -> heard.add(reply.getContent());
            // `observe(observer, true)` registers the callback; the matching `false` call below
            // removes it.
            EventBus.getService(message.api.MessageObserver.class).observe(observer, true);
            push(server, 200, "c-orders", 100, "{\"cmd\":11083,\"code\":200,\"tabList\":[],\"orderList\":[]}");
            // The evaluation config is a JSON string nested inside the body, so it is escaped
            // twice.
            push(server, 200, "c-config", 100, "{\"cmd\":11060,\"defaultSatisfied\":\"1\",\"evaluation\":"
                    + "\"{\\\"items\\\":[{\\\"name\\\":\\\"满意\\\",\\\"value\\\":100,\\\"tags\\\":[\\\"快\\\"],\\\"tagRequired\\\":1}],\\\"multi\\\":true}\"}");
            // Waits until the parsed config reports multi and the observer heard the 11083 reply.
            await(() -> data.EvaluationConfigFactory.loadConfig(CustomerServiceSdk.getAppKey()).isMulti() && heard.stream().anyMatch(c -> c.contains("11083")));
            // Neither reply became a stored message.
            assertNull(MessageRepository.queryMessageById("c-orders"));
            assertNull(MessageRepository.queryMessageById("c-config"));
            assertEquals(noticed, shadowOf(notices).getAllNotifications().size());
            EventBus.getService(message.api.MessageObserver.class).observe(observer, false);
            config.EvaluationConfig kept = data.EvaluationConfigFactory.loadConfig(CustomerServiceSdk.getAppKey());
            assertEquals("满意", kept.getItems().get(0).getName());
            assertEquals(1, kept.getItems().get(0).getTagRequired());
            // defaultSatisfied "1" is read back as auto-select 1.
            assertEquals(1, kept.getAutoSelect());
        }
    }

    private static void fetchTheme(boolean enabled) throws InterruptedException {
        ThemeManager.getInstance().fetchUiConfig();
        // `fetchUiConfig` runs in the background, so this polls up to 100 rounds of 50 ms for the
        // wanted state and asserts it once at the end.
        for (int i = 0; i < 100 && ThemeManager.getInstance().isThemeEnabled() != enabled; i++) {
            Thread.sleep(50);
        }
        assertEquals(enabled, ThemeManager.getInstance().isThemeEnabled());
    }

    /** The newest row of the chat's list, scrolled into view. */
    private static View lastRow(ServiceMessageActivity screen) {
        ListView list = screen.findViewById(R.id.ysf_message_list);
        // Selecting the last position scrolls it into view. Idling lets layout run, so the last
        // child is then the newest row.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(list.getChildCount() - 1);
    }

    private static IMessage incoming(IMessage message) {
        // Changes the message in place and returns it, so the call can wrap a builder call.
        message.setDirection(com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In);
        message.setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.success);
        return message;
    }
}
