/*
 * Feeds service messages through the message service and the message store, then checks what each
 * produces. The shop inside a message becomes a stored account with a name and logo that a fresh
 * UserInfoManager can read back. The system id "-1" and unknown ids get names without a stored
 * account. In the chat list, a staff assignment becomes a notification row, and a transfer text
 * shows only when the shop allows it.
 */
package app.userinfo;

import static message.ui.ChatRows.row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qiyukf.unicorn.LocalMessageService;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.message2.ServiceMessage;
import app.ui.audio.ContentPreviewItem;
import app.util.ScreenUtil;
import core.AppContext;
import core.EventBus;
import im.message.MessageManager;
import im.message.MessageRepository;
import message.api.MessageBuilder;
import model.session.IMMessage;
import model.session.IMessage;
import service.CloudShopService;

/** Service messages as they arrive: their shop becomes a named account, and the chat shows their text. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {
    /**
     * The shop object is embedded as a JSON string value inside the outer message, so its quotes
     * are escaped. The %s slot takes extra shop fields, each starting with a comma.
     */
    private static final String SHOP = "{\\\"id\\\":\\\"Shop_9\\\",\\\"name\\\":\\\"Tea House\\\",\\\"logo\\\":\\\"http://shop/logo.png\\\"%s}";

    /**
     * Builds a cmd 2 message for session 7. fields must end with a comma because "shop" follows it
     * directly. For example, service("\"a\":1,", "") gives
     * {"cmd":2,"sessionid":7,"a":1,"shop":"{\"id\":\"Shop_9\",...}"}.
     */
    private static String service(String fields, String shopExtra) {
        return "{\"cmd\":2,\"sessionid\":7," + fields + "\"shop\":\"" + String.format(SHOP, shopExtra) + "\"}";
    }

    @Test
    public void aServiceMessagesShopIsKeptAsItsAccountsNameAndPortrait() {
        AppContext.setAccount("alice");
        IMMessage pushed = new IMMessage();
        pushed.setContent(service("\"staffname\":\"Ann\",\"stafftype\":1,", ""));
        ((LocalMessageService) EventBus.getService(CloudShopService.class)).receive(pushed);

        assertEquals("Tea House", account.AppContext.getInstance().getUserInfo("Shop_9").getName());
        // A new manager has none of the first one's state, so the name and logo below must come
        // from what was stored.
        UserInfoManager afterRestart = new UserInfoManager();
        // "SHOP_9" and, below, "shop_9" both find the account saved as "Shop_9", so the lookup
        // ignores case.
        assertEquals("Tea House", afterRestart.resolveName("SHOP_9", null, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf));
        assertEquals("http://shop/logo.png", afterRestart.getUserInfo("shop_9").getAvatarUrl());
        app.image.ImageLoader.getCachedBitmap("http://shop/logo.png");   // starts the image loader
        // Puts a bitmap in the memory cache under the image loader's url_WxH key, so getAvatar
        // finds the logo without a download.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache()
                .put("http://shop/logo.png_10x10", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // The cached 10-pixel image comes back scaled to a width of 72 dp.
        assertEquals(ScreenUtil.dpToPx(72f), afterRestart.getAvatar(com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, "Shop_9").getWidth());
    }

    @Test
    public void systemAndUnknownAccountsAreNamedWithoutTheStore() {
        AppContext.setAccount("bob");
        UserInfoManager manager = CustomerServiceSdk.getUserInfoManager();
        // The id "-1" gets the fixed system-message label without any account being stored.
        assertEquals("系统消息", manager.resolveName("-1", null, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf));
        // An unknown id with no stored account is named by the id itself.
        assertEquals("nobody", manager.resolveName("nobody", null, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf));
        assertNull(manager.findUserInfo(""));
        assertNull(manager.getAvatar(com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, "nobody"));
    }

    @Test
    public void theChatShowsAServiceMessagesTextAsTheShopAllowsIt() {
        // A staff name and type make an assignment notice. The two transfer messages below differ
        // only in the shop's showTransferMessage flag.
        IMessage assigned = received(service("\"staffname\":\"Ann\",\"stafftype\":1,", ""));
        IMessage transferHidden = received(service("\"old_sessionid\":6,\"sessionTransferMessage\":\"Moved to Bo\",", ""));
        IMessage transferShown = received(service("\"old_sessionid\":6,\"sessionTransferMessage\":\"Moved to Bo\",", ",\\\"showTransferMessage\\\":1"));
        // The activity loads the messages that received() has already saved, so they must be
        // created first.
        ListView list = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get().findViewById(R.id.ysf_message_list);

        View row = row(list, assigned);
        assertSame(ContentPreviewItem.class, row.getTag().getClass());
        // The staff name is followed by a fixed phrase saying that this person is serving you.
        assertEquals("Ann 为您服务", ((TextView) row.findViewById(R.id.ysf_message_item_notification_label)).getText().toString());
        // Without showTransferMessage in the shop, the transfer text is not shown, and the display
        // text is empty.
        assertEquals("", ((ServiceMessage) transferHidden.getAttachment()).getDisplayText());
        assertEquals("Moved to Bo", ((ServiceMessage) transferShown.getAttachment()).getDisplayText());
    }

    /**
     * Parses the JSON through the message store as a custom attachment, marks the message incoming
     * and successful, and saves it at once so any list opened afterwards includes it.
     */
    private static IMessage received(String json) {
        IMessage message = MessageBuilder.createCustomMessage(CustomerServiceSdk.getAppKey(), com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, null,
                MessageManager.getInstance().getStore().parse(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.custom.getValue(), json));
        message.setDirection(com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In);
        message.setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.success);
        MessageRepository.saveMessages(Collections.singletonList(message));
        return message;
    }
}
