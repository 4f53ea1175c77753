/*
 * Shows a label followed by one tappable question for each MixReplyAttachment item. When
 * canSendAction allows it, a tap wraps the item's label and target in an ActionAttachment. It then
 * sends that attachment as a custom message in the current session through the adapter's message
 * proxy.
 */
package app.bot.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.R;

import payload.ActionAttachment;
import app.util.ScreenUtil;
import app.util.ToastUtils;
import robot.AttachmentBuilder;
import message.api.MessageBuilder;
import message.attachment.MixReplyAttachment;
import model.session.IMessage;

public class TextReplyHolder extends RobotMessageHolder {

    private TextView labelView;
    private LinearLayout questionContainer;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_mix_reply;
    }

    @Override
    protected void findContentViews() {
        labelView = (TextView) findView(R.id.ysf_tv_mix_reply_label);
        questionContainer = (LinearLayout) findView(R.id.ysf_ll_mix_reply_question_container);
    }

    @Override
    protected final void onBindContent() {
        MixReplyAttachment attachment = (MixReplyAttachment) message.getAttachment();
        labelView.setText(attachment.getLabel());
        // The container is cleared on every bind, so a reused holder does not keep questions from
        // an earlier message.
        questionContainer.removeAllViews();
        for (final MixReplyAttachment.MixReplyItem item : attachment.getItems()) {
            // The layout's root is itself a TextView, so the inflated view is cast directly.
            TextView tvQuestion = (TextView) LayoutInflater.from(context).inflate(R.layout.ysf_message_tv_mix_reply,
                    questionContainer, false);
            tvQuestion.setText(item.getLabel());
            tvQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!canSendAction()) {
                        ToastUtils.showShort(R.string.ysf_robot_msg_invalid);
                        return;
                    }

                    // The action's text is the label and its action is the item's target, so for a
                    // "url" item the target is both the action and the URL.
                    ActionAttachment action = new ActionAttachment();
                    action.setText(item.getLabel());
                    action.setAction(item.getTarget());

                    AttachmentBuilder attachmentBuilder = new AttachmentBuilder();
                    // The target is the URL of a "url" item, else the URL is an empty string; the
                    // label is the title and the text.
                    attachmentBuilder.setUrl("url".equals(item.getType()) ? item.getTarget() : "");
                    attachmentBuilder.setTitle(item.getLabel());
                    attachmentBuilder.setText(item.getLabel());
                    attachmentBuilder.setAction(item.getTarget());
                    // The target id is read from the ActionAttachment before fillAttachment
                    // receives the builder.
                    attachmentBuilder.setTargetId(action.getTargetId());
                    action.fillAttachment(attachmentBuilder);

                    IMessage customMessage = MessageBuilder.createCustomMessageNoContent(message.getSessionId(), com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, action);
                    getAdapterCallback().getMessageProxy().sendMessage(customMessage);
                }
            });

            // The inflated params have their top margin set to 0 and are then passed to addView
            // explicitly.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvQuestion.getLayoutParams();
            layoutParams.topMargin = ScreenUtil.dpToPx(0f);
            questionContainer.addView(tvQuestion, layoutParams);
        }
    }

}
