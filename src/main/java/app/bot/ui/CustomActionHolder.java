/*
 * Shows a label from a LabelAttachment in one text view and, on the first bind of a message, posts
 * a follow-up custom message built from the same attachment. The marker is written to the remote
 * extension and saved through CloudShopService.updateMessage before the delayed send is scheduled.
 * A later rebind of that message therefore returns early and cannot schedule a second send. The
 * follow-up is posted on the main handler after 500 ms and handed to MessageSender.send.
 */
package app.bot.ui;

import android.widget.TextView;

import com.qiyukf.unicorn.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.util.HandlerManager;
import app.worksheet.LabelAttachment;
import app.worksheet.RecommendAttachment;
import core.EventBus;
import service.CloudShopService;
import im.message.MessageImpl;
import robot.AttachmentBuilder;
import message.api.MessageBuilder;
import app.sender.MessageSender;
import util.JsonUtils;

public class CustomActionHolder extends RobotMessageHolder {

    private TextView titleView;

    private LabelAttachment labelAttachment;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_action_custom_layout;
    }

    @Override
    protected void findContentViews() {
        titleView = (TextView) findView(R.id.ysf_tv_holder_drawer_list);
    }

    @Override
    protected final void onBindContent() {
        labelAttachment = (LabelAttachment) message.getAttachment();
        titleView.setText(labelAttachment.getLabel());

        // the tag in the remote extension makes sure the follow-up message is sent only once
        boolean isSendMsg = true;
        Map<String, Object> myMap = message.getRemoteExtension();
        // Any non-null value under the key counts as sent; the stored "true" string is never
        // compared.
        if (myMap != null && myMap.get("HORIZONTAL_IS_SEND_MSG_TAG") != null) {
            isSendMsg = false;
        }
        if (!isSendMsg) {
            return;
        }
        // The map is read again; when the extension is null a new map is created so the marker can
        // still be stored.
        Map<String, Object> stringObjectMap = message.getRemoteExtension();
        if(stringObjectMap == null){
            stringObjectMap = new HashMap<>();
        }
        stringObjectMap.put("HORIZONTAL_IS_SEND_MSG_TAG","true");
        message.setRemoteExtension(stringObjectMap);
        EventBus.getService(CloudShopService.class).updateMessage(message,true);
        // Values are read now, so the delayed task does not read the holder's fields after a later
        // bind may have reassigned them.
        final LabelAttachment boundAttachment = labelAttachment;
        final String boundSessionId = message.getSessionId();
        final String boundUuidPrefix = getMsgSessionId() + "#";
        HandlerManager.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RecommendAttachment recommendAttachment = new RecommendAttachment();
                JSONObject jsonObject = boundAttachment.getJson();
                // The "id" field is overwritten only when the attachment has JSON; a null object
                // is still passed to setJson.
                if(jsonObject != null){
                    JsonUtils.putString(jsonObject, "id","horizontal_sliding_label");
                }
                recommendAttachment.setJson(jsonObject);

                AttachmentBuilder attachmentBuilder = new AttachmentBuilder();
                attachmentBuilder.setTargetId(recommendAttachment.getTargetId());
                recommendAttachment.fillAttachment(attachmentBuilder);

                MessageImpl customMessage = (MessageImpl) MessageBuilder.createCustomMessageNoContent(boundSessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, recommendAttachment);
                // The uuid is the captured prefix plus the message's ext value; for example,
                // session id "s1" and ext "abc" give "s1#abc".
                customMessage.setUuid(boundUuidPrefix + customMessage.getExt());
                // The message is marked as succeeded before it is passed to MessageSender.send.
                customMessage.setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.success);
                MessageSender.send(customMessage);
            }
        },500L);
    }

}
