/*
 * Shows a horizontally scrolling row of product cards from a RecommendAttachment, with no avatar
 * and no bubble. Tapping a card with action type "url" passes its value to the SDK's URL click
 * listener, if one is set. Tapping a card with type "block" builds a BotBlockRequest and sends it
 * as a custom message through the adapter's message proxy. With five or more products and a change
 * action, a trailing card sends that action to request another batch. The attachment's completed
 * flag limits the scroll reset to the first bind.
 */
package app.bot.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;

import java.util.List;

import app.util.ScreenUtil;
import app.util.ToastUtils;
import app.worksheet.RecommendAttachment;
import product.ProductItem;
import robot.AttachmentBuilder;
import message.api.MessageBuilder;
import request.BotBlockRequest;
import model.session.IMessage;
import app.image.ImageLoader;

public class RecommendProductHolder extends RobotMessageHolder {

    private LinearLayout recommendContainer;
    private HorizontalScrollView recommendScroll;

    /**
     * The change-batch listener reads this field at click time, so it uses whichever attachment
     * was bound most recently.
     */
    private RecommendAttachment recommendMessage;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_msg_view_holder_recommend_product;
    }

    @Override
    protected void findContentViews() {
        recommendContainer = (LinearLayout) findView(R.id.ysf_ll_recommend_parent);
        recommendScroll = (HorizontalScrollView) findView(R.id.ysf_hsl_recommend);
    }

    @Override
    protected boolean showAvatar() {
        return false;
    }

    @Override
    protected final boolean isBubbleEnabled() {
        return false;
    }

    @Override
    protected final void onBindContent() {
        recommendContainer.removeAllViews();
        recommendMessage = (RecommendAttachment) message.getAttachment();

        // Only the first bind of an attachment resets the scroll to the start; later binds of the
        // same attachment skip the reset.
        if (!recommendMessage.isCompleted()) {
            recommendScroll.setScrollX(0);
            recommendMessage.markCompleted();
        }
        List<ProductItem> products = recommendMessage.getProducts();
        for (final ProductItem item : products) {
            View parent = LayoutInflater.from(context).inflate(R.layout.ysf_item_recommend_product, recommendContainer, false);
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "url" taps are not gated by canSendAction and do nothing when no listener is
                    // set; other action types do nothing at all.
                    if ("url".equals(item.getActionType())) {
                        if (CustomerServiceSdk.getSettings().urlClickListener != null) {
                            CustomerServiceSdk.getSettings().urlClickListener.onURLClicked(context, item.getActionValue());
                        }
                    } else if ("block".equals(item.getActionType())) {
                        if (!canSendAction()) {
                            ToastUtils.showShort(R.string.ysf_robot_msg_invalid);
                            return;
                        }

                        BotBlockRequest request = new BotBlockRequest();
                        request.setBlockId(item.getId());
                        request.setSilent(false);

                        // The request's title goes into the builder's url field and its subtitle
                        // into the title field, with the block id as target;
                        // request.fillAttachment then receives the builder.
                        AttachmentBuilder attachmentBuilder = new AttachmentBuilder();
                        attachmentBuilder.setUrl(request.getTitle());
                        attachmentBuilder.setTitle(request.getSubtitle());
                        attachmentBuilder.setTargetId(request.getBlockId());
                        request.fillAttachment(attachmentBuilder);

                        // The session id is read from the message field at click time, and the
                        // message is sent through the adapter callback's message proxy.
                        IMessage customMessage = MessageBuilder.createCustomMessageNoContent(message.getSessionId(), com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, request);
                        getAdapterCallback().getMessageProxy().sendMessage(customMessage);
                    }
                }

            });

            // Each card gets its own throwaway ProductViewHolder, which only fills the views once.
            new ProductViewHolder(parent).bindProduct(item);
            recommendContainer.addView(parent);
        }

        // For example, four products never get the change card, and five products with a null
        // change action do not get it either.
        if (recommendMessage.getProducts().size() >= 5 && recommendMessage.getChangeAction() != null) {
            final View parent = LayoutInflater.from(context).inflate(R.layout.ysf_item_recommend_change, recommendContainer, false);
            recommendContainer.addView(parent);

            // The change card's size is fixed at 158 by 245 dp, converted to pixels.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parent.getLayoutParams();
            layoutParams.width = ScreenUtil.dpToPx(158f);
            layoutParams.height = ScreenUtil.dpToPx(245f);
            parent.setLayoutParams(layoutParams);

            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!canSendAction()) {
                        ToastUtils.showShort(R.string.ysf_robot_msg_invalid);
                        return;
                    }
                    // The ysf_change_batch string is passed as the displayed text of the action.
                    sendRobotAction(recommendMessage.getChangeAction().getAction(), recommendMessage.getChangeAction().getParam(), context.getString(R.string.ysf_change_batch));
                }
            });
        }
    }

    protected final class ProductViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView attr1View;
        private TextView attr2View;

        public ProductViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.ysf_iv_item_recommend_img);
            titleView = (TextView) view.findViewById(R.id.ysf_tv_item_recommend_title);
            attr1View = (TextView) view.findViewById(R.id.ysf_tv_item_recommend_attr1);
            attr2View = (TextView) view.findViewById(R.id.ysf_tv_item_recommend_attr2);
        }

        public final void bindProduct(ProductItem item) {
            // The image is loaded at 158 dp square, the same width given to the change card.
            ImageLoader.load(item.getImageUrl(), imageView, ScreenUtil.dpToPx(158f), ScreenUtil.dpToPx(158f));
            titleView.setText(item.getTitle());
            attr1View.setText(item.getAttr1());
            attr2View.setText(item.getAttr2());
        }
    }
}
