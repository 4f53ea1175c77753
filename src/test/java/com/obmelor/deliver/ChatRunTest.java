/*
 * Runs the chat against a local LinkServer and checks both sides of it. The server binds the port
 * named in the app's own link setting. The module call starts OpenKfActivity, and the intent it
 * leads to opens ServiceMessageActivity. The test waits for a running session id, then sends three
 * inputs and has the server push four messages. It waits until the list holds at least seven rows
 * and the server got the last text exactly once. Replies arrive on other threads and only become
 * rows once main-thread work runs, which is why `await` drains the main looper on every round.
 */
package com.obmelor.deliver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import com.obmelor.deliver.activity.OpenKfActivity;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.BooleanSupplier;

import io.dcloud.feature.uniapp.UniSDKInstance;
import link.LinkServer;
import message.ui.ChatRows;
import model.session.IMessage;

/**
 * The chat run whole: the link server replacement on the app's link setting (ysf_link_server), the program's start,
 * the uni-app page's customerService call, two texts sent (and a blank one, not sent), a text, a picture, a robot
 * answer and a product card pushed by the server. Prints the rows the open chat shows and what the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRunTest {
    @Test
    public void chatsWithTheServer() throws Exception {
        DXApplication app = (DXApplication) RuntimeEnvironment.getApplication();
        String setting = app.getString(R.string.ysf_link_server);
        // This fixes the device id before the chat starts, so the visitor identity used when
        // signing in is the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "visitor-1");
        try (LinkServer server = new LinkServer(Integer.parseInt(setting.substring(setting.indexOf(':') + 1)))) {
            System.out.println("link server replacement on " + server.address() + " (ysf_link_server " + setting + ")");
            // A bare activity stands in for the uni-app host. The customerService call starts
            // OpenKfActivity, whose intent is taken from the application's started-activity queue
            // on the next line.
            new UniSDKInstance(Robolectric.buildActivity(Activity.class).setup().get()).callModule("ZXUniModule", "customerService");
            Robolectric.buildActivity(OpenKfActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            Intent[] chat = new Intent[1];
            // The one-element array lets the lambda keep the intent once it is found.
            // `getNextStartedActivity` removes what it returns, so the leading null check stops a
            // later poll from overwriting the found intent with null.
            await(() -> chat[0] != null || (chat[0] = shadowOf(app).getNextStartedActivity()) != null);
            ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class, chat[0]).setup().get();
            ListView list = screen.findViewById(R.id.ysf_message_list);
            await(() -> CustomerServiceSdk.getSessionManager().getRunningSessionId(CustomerServiceSdk.getAppKey()) != 0);                         // the server's service message names the session

            EditText input = screen.findViewById(R.id.ysf_input);
            // The middle entry is a single space; a blank input is not sent, so only the other two
            // should reach the server.
            for (String text : new String[]{"你好", " ", "我的订单还没到"}) {
                input.setText(text);
                screen.findViewById(R.id.ysf_send).performClick();
            }
            // The session id is read after sending so the robot answer below can name the running
            // session in its sessionid field.
            String session = String.valueOf(CustomerServiceSdk.getSessionManager().getRunningSessionId(CustomerServiceSdk.getAppKey()));
            push(server, "p-text", 0, "您好，请问有什么可以帮您？");
            push(server, "p-pic", 1, "{\"url\":\"http://127.0.0.1:1/p.png\",\"name\":\"p.png\",\"w\":40,\"h\":30}");
            // The running session's id is spliced into the JSON, so the answer belongs to the
            // session that is open.
            push(server, "p-robot", 100, "{\"cmd\":60,\"sessionid\":" + session + ",\"answer_label\":\"您是不是想问：\",\"evaluation\":1}");
            push(server, "p-card", 100, "{\"cmd\":121,\"title\":\"羊毛衫\",\"price\":\"￥199\"}");
            // The second condition counts server rows whose body (key 6) starts with the last
            // text's opening characters. A count of exactly one means that text arrived once and
            // was not duplicated.
            await(() -> list.getAdapter().getCount() >= 7
                    && server.messages.stream().filter(m -> m.get(6).startsWith("我的")).count() == 1);

            System.out.println("rows the chat shows:");
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                IMessage message = (IMessage) list.getAdapter().getItem(i);
                // `ChatRows.row` yields the bound row view for the message; its tag is the view
                // holder, so the printed class name shows which holder the message was given.
                System.out.println("  " + ChatRows.row(list, message).getTag().getClass().getSimpleName() + " "
                        + message.getDirection() + " " + message.getStatus() + ": " + message.getContent());
            }
            System.out.println("the server received:");
            for (Map<Integer, String> row : server.messages) {
                // Keys 2, 8 and 6 of a received row hold the sender, the message type and the
                // body.
                System.out.println("  from " + row.get(2) + " type " + row.get(8) + ": " + row.get(6));
            }
            assertTrue(server.messages.stream().anyMatch(m -> "你好".equals(m.get(6))));
            assertTrue(server.messages.stream().noneMatch(m -> " ".equals(m.get(6))));
            // The id must be unchanged after all four pushes, including the robot answer, so none
            // of them replaced the running session.
            assertEquals(session, String.valueOf(CustomerServiceSdk.getSessionManager().getRunningSessionId(CustomerServiceSdk.getAppKey())));
        }
    }

    /**
     * Wraps the body in one row for the app key's session, from "kefu", with the type at key 8 and
     * the uuid at key 11, and pushes it with code 200.
     */
    private static void push(LinkServer server, String uuid, int type, String body) throws Exception {
        server.push(7, 2, 200, new LinkServer.Body().writeRow(0, 10, 1, CustomerServiceSdk.getAppKey(), 2, "kefu", 6, body, 7, 1, 8, type, 11, uuid, 12, 1));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 rounds of 50 ms, about 15 s, draining the main looper each round so
        // posted callbacks run. The final assert fails the test if the condition never became
        // true.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
