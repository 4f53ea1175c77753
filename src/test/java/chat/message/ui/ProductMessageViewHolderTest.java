/*
 * Renders two product cards in the service chat list and checks what each shows and what each tap
 * does. On the received card, tapping the order number copies it and tapping the content opens its
 * URL through the URL listener. The outgoing card picked by the user shows a send button that
 * sends a copy of its attachment to the service outbox with sendByUser set to 0.
 */
package chat.message.ui;

import static message.ui.ChatRows.row;
import static message.ui.ChatRows.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.qiyukf.unicorn.LocalMessageService;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import core.EventBus;
import im.message.MessageManager;
import im.message.MessageRepository;
import message.api.MessageBuilder;
import model.session.IMessage;
import service.CloudShopService;
import shopcard.ShopCardAttachment;

/** A product card in the chat: its fields show; tapping copies the order id, opens the link, sends the card. */
@RunWith(RobolectricTestRunner.class)
public class ProductMessageViewHolderTest {

    @Test
    public void productCardsShowAndAct() {
        // A received card with an order id and a link, and without sendByUser.
        IMessage received = card("{\"cmd\":121,\"title\":\"羊毛衫\",\"desc\":\"灰色 L\",\"price\":\"￥199\",\"orderId\":\"A1001\","
                + "\"url\":\"https://shop.test/p/1\"}", com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In);
        // An outgoing card marked as picked by the user, whose actionText becomes the label of its
        // send button.
        IMessage picked = card("{\"cmd\":121,\"title\":\"围巾\",\"goodsId\":\"G7\",\"sendByUser\":1,\"actionText\":\"发给客服\"}",
                com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.Out);
        // Both cards are saved before the activity is built, so the list loads them.
        MessageRepository.saveMessages(Arrays.asList(received, picked));
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.ysf_message_list);

        View row = row(list, received);
        assertSame(ProductMessageViewHolder.class, row.getTag().getClass());
        assertEquals("羊毛衫", text(row, R.id.ysf_product_title));
        assertEquals("￥199", text(row, R.id.ysf_product_price));
        // The received card does not show a send button.
        assertEquals(View.GONE, row.findViewById(R.id.tv_ysf_message_product_send).getVisibility());
        // Tapping the order number puts the orderId on the clipboard.
        row.findViewById(R.id.ysf_tv_product_number).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        List<String> opened = new ArrayList<>();
        // Records the opened URL, and the finally block sets the handler back to null even if the
        // click throws.
        CustomerServiceSdk.getSettings().urlClickListener = (context, url) -> opened.add(url);
        try {
            row.findViewById(R.id.ysf_message_item_content).performClick();
        } finally {
            CustomerServiceSdk.getSettings().urlClickListener = null;
        }
        assertEquals(Arrays.asList("https://shop.test/p/1"), opened);

        View pickedRow = row(list, picked);
        assertEquals("发给客服", text(pickedRow, R.id.tv_ysf_message_product_send));
        pickedRow.findViewById(R.id.tv_ysf_message_product_send).performClick();
        // The message service records sent messages in its outbox; the card just sent is the last
        // entry.
        LocalMessageService sender = (LocalMessageService) EventBus.getService(CloudShopService.class);
        ShopCardAttachment sent = (ShopCardAttachment) sender.outbox.get(sender.outbox.size() - 1).getAttachment();
        // The send goes out as a new attachment, not the picked card's own one.
        assertNotSame(picked.getAttachment(), sent);
        assertEquals("围巾", sent.getTitle());
        // The copy that is sent has sendByUser 0, while the picked card had 1.
        assertEquals(0, sent.getSendByUser());
    }

    /**
     * Parses a custom attachment and sets the given direction. Unlike the other helpers, it does
     * not save the message.
     */
    private static IMessage card(String json, com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum direction) {
        IMessage message = MessageBuilder.createCustomMessage(CustomerServiceSdk.getAppKey(), com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, null,
                MessageManager.getInstance().getStore().parse(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.custom.getValue(), json));
        message.setDirection(direction);
        message.setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.success);
        return message;
    }
}
