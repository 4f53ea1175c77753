/*
 * Renders a shop-card attachment as a chat bubble in one of two shapes: a picture-only card for
 * the pictureLink template, or a fixed-width product/order card whose optional rows show or hide
 * by whether each field is empty. findContentViews caches views from the layout named by
 * getContentLayoutRes, and bindContent uses those fields, so views must be found before binding.
 * bindContent stores the attachment in message2 and wires click listeners that take this holder
 * and read message2 and context only when tapped, so a tap acts on the last bound card.
 * onItemClick2 opens the card URL.
 */
package chat.message.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;

import app.ui.audio.MsgViewHolderBase;
import app.news.UrlClickListener;
import app.image.ImageLoader;
import shopcard.ShopCardAttachment;
import ui.theme.ThemeManager;

public class ProductMessageViewHolder extends MsgViewHolderBase {

    private TextView productTitle;
    private TextView productDescription;
    private ImageView productImage;
    private TextView productNumber;
    private TextView productPrice;
    private TextView productNote;
    private TextView productSku;
    private TextView productOrderStatus;
    private LinearLayout priceAndCountParent;
    private TextView payMoney;
    private TextView productCount;
    private TextView productTime;
    private TextView productActivity;
    private View orderLine;
    private View sendLine;
    private View activityLine;
    private View reselectLine;
    private TextView sendText;
    private TextView reselectText;
    private View contentView;
    private ImageView templateImage;
    private LinearLayout topParent;
    /**
     * This holds the attachment of the message currently bound and is replaced on each bindContent
     * call. It is package-visible because the listener classes read it through the holder at click
     * time.
     */
    ShopCardAttachment message2;

    @Override
    protected void onItemClick2() {
        // A null URL ends the click with no action. Any non-null value is trimmed and goes on to
        // the scheme check.
        if (message2.getUrl() == null) {
            return;
        }
        String url = message2.getUrl().trim();
        Uri uri;
        uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getScheme())) {
            url = "http://" + url;
            uri = Uri.parse(url);
        }
        // Any exception from the listener or from startActivity, such as no activity handling the
        // intent, is caught and dropped. The tap then has no visible effect.
        try{
            // A configured listener takes precedence and gets the URL string. The system
            // ACTION_VIEW intent is used only when no listener is set.
            UrlClickListener listener = CustomerServiceSdk.getSettings().urlClickListener;
            if (listener != null) {
                 listener.onURLClicked(context, url);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 将商品卡片的数据绑定到各个UI组件上
     */
    @Override
    protected void bindContent() {

        // The cast requires the message's attachment to be a ShopCardAttachment; any other type
        // throws ClassCastException before anything is drawn.
        message2 = (ShopCardAttachment) message.getAttachment();

        // a、设置背景气泡样式
        contentView.setBackgroundResource(isIncoming() ? R.drawable.ysf_msg_back_left_selector
                : R.drawable.ysf_msg_white_back_right_selector);

        // b、设置卡片内容
        if (message2.getTemplate() != null && "pictureLink".equals(message2.getTemplate())) {
            // In the pictureLink template the bubble wraps the picture's width, and the top
            // section and order/activity rows are hidden. The cast requires contentView's parent
            // to be a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            contentView.setLayoutParams(layoutParams);
            templateImage.setVisibility(View.VISIBLE);
            topParent.setVisibility(View.GONE);
            productNumber.setVisibility(View.GONE);
            orderLine.setVisibility(View.GONE);
            productTime.setVisibility(View.GONE);
            activityLine.setVisibility(View.GONE);
            productActivity.setVisibility(View.GONE);

            // The placeholder is set before loading so the view shows loading art instead of a
            // previously bound picture until ImageLoader delivers.
            templateImage.setImageResource(R.drawable.ysf_image_placeholder_loading);
            String pictureUrl = "";
            if (!TextUtils.isEmpty(message2.getPicture())) {
                pictureUrl = message2.getPicture().trim();
            }
            // getWidth and getHeight give the current laid-out size and read 0 before the view's
            // first layout pass.
            ImageLoader.load(pictureUrl, templateImage, templateImage.getWidth(), templateImage.getHeight());
            // The listener is cleared when there is no URL, so a handler set by an earlier bind of
            // this view does not stay attached.
            if (!TextUtils.isEmpty(message2.getUrl())) {
                templateImage.setOnClickListener(new UrlListener(this));
            } else {
                templateImage.setOnClickListener(null);
            }

        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            // A fixed 235dp width is converted to pixels with rounding. At density 2.0 this is
            // 235*2.0+0.5 = 470.5, truncated to 470 px. At 1.5 it is 352.5+0.5 = 353.0, giving 353
            // px.
            layoutParams.width = (int) (235 * context.getResources().getDisplayMetrics().density + 0.5f);
            contentView.setLayoutParams(layoutParams);
            templateImage.setVisibility(View.GONE);
            topParent.setVisibility(View.VISIBLE);
            productTitle.setText(message2.getTitle());
            productDescription.setText(message2.getDesc());
            productImage.setImageResource(R.drawable.ysf_image_placeholder_loading);

            String pictureUrl = "";
            if (!TextUtils.isEmpty(message2.getPicture())) {
                pictureUrl = message2.getPicture().trim();
            }
            ImageLoader.load(pictureUrl, productImage, productImage.getWidth(), productImage.getHeight());

            // c、设置sku
            if (!TextUtils.isEmpty(message2.getOrderSku())) {
                // TextUtils.isEmpty treats null and empty text alike, so a missing SKU hides the
                // row. Each optional field below follows the same show-or-GONE rule.
                productSku.setVisibility(View.VISIBLE);
                productSku.setText(message2.getOrderSku());
            } else {
                productSku.setVisibility(View.GONE);
            }

            // d、设置note
            if (!TextUtils.isEmpty(message2.getNote())) {
                productNote.setText(message2.getNote());
                productNote.setVisibility(View.VISIBLE);
            } else {
                productNote.setVisibility(View.GONE);
            }

            // d、设置订单时间
            if (!TextUtils.isEmpty(message2.getOrderTime())) {
                productTime.setVisibility(View.VISIBLE);
                // The localized label is joined directly to the raw time text; no separator or
                // formatting is added here.
                productTime.setText(context.getString(R.string.ysf_order_time) + message2.getOrderTime());
            } else {
                productTime.setVisibility(View.GONE);
            }

            // e、设置订单编号/产品编号
            if (TextUtils.isEmpty(message2.getOrderId()) && TextUtils.isEmpty(message2.getGoodsId())) {
                // The number row and its divider are hidden only when both order ID and goods ID
                // are empty.
                productNumber.setVisibility(View.GONE);
                orderLine.setVisibility(View.GONE);
            } else {
                orderLine.setVisibility(View.VISIBLE);
                productNumber.setVisibility(View.VISIBLE);

                // The order ID wins over the goods ID when both are present. For order 'A1' and
                // goods 'G9', the row shows the order label plus 'A1', and a tap copies only 'A1'.
                String id = "";
                String number;
                if (!TextUtils.isEmpty(message2.getOrderId())) {
                    id = message2.getOrderId();
                    number = context.getString(R.string.ysf_order_id) + id;
                } else {
                    id = message2.getGoodsId();
                    number = context.getString(R.string.ysf_product_id) + id;
                }
                productNumber.setText(number);
                productNumber.setOnClickListener(new CopyListener(this, id));
            }

            // f、设置活动超链接
            if (!TextUtils.isEmpty(message2.getActivity())) {
                // The activity row shows whenever activity text exists. It becomes tappable only
                // when an href exists; otherwise its listener is cleared so an earlier bind's
                // handler is not kept.
                productActivity.setVisibility(View.VISIBLE);
                activityLine.setVisibility(View.VISIBLE);
                productActivity.setText(message2.getActivity());
                if (!TextUtils.isEmpty(message2.getActivityHref())) {
                    productActivity.setOnClickListener(new LinkListener(this));
                } else {
                    productActivity.setOnClickListener(null);
                }
            } else {
                productActivity.setVisibility(View.GONE);
                activityLine.setVisibility(View.GONE);
            }

            // g、设置金额、数量
            priceAndCountParent.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(message2.getPrice())) {
                productPrice.setVisibility(View.VISIBLE);
                productPrice.setText(message2.getPrice());
            } else {
                productPrice.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(message2.getOrderStatus())) {
                productOrderStatus.setVisibility(View.VISIBLE);
                productOrderStatus.setText(message2.getOrderStatus());
            } else {
                productOrderStatus.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(message2.getPayMoney())) {
                payMoney.setVisibility(View.VISIBLE);
                payMoney.setText(message2.getPayMoney());
            } else {
                payMoney.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(message2.getOrderCount())) {
                productCount.setVisibility(View.VISIBLE);
                productCount.setText(message2.getOrderCount());
            } else {
                productCount.setVisibility(View.GONE);
            }

        }

        // 设置文字和文字颜色
        if (ThemeManager.getInstance().isThemeEnabled()) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the theme color must be a valid color string. This path colors both the send and
            // reselect texts.
            sendText.setTextColor(Color.parseColor(ThemeManager.getInstance().getThemeColor()));
            reselectText.setTextColor(Color.parseColor(ThemeManager.getInstance().getThemeColor()));
        } else {
            // This is a packed color int passed to setTextColor. An actionTextColor of 0 counts as
            // unset and keeps this default.
            int color = -10578718;
            if (message2.getActionTextColor() != 0) {
                color = message2.getActionTextColor();
            }
            sendText.setTextColor(color);
        }

        // 设置发送链接按钮
        if (message2.getSendByUser() == 1 && message.getDirection() == com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.Out) {
            // The send button appears only for outgoing messages whose attachment has sendByUser
            // equal to 1. Its label falls back to the ysf_send_link string when actionText is
            // empty.
            sendText.setText(TextUtils.isEmpty(message2.getActionText()) ? context.getString(R.string.ysf_send_link) : message2.getActionText());
            sendLine.setVisibility(View.VISIBLE);
            sendText.setVisibility(View.VISIBLE);
            // SendCardListener sends a clone with sendByUser reset to 0, so the sent copy takes
            // the else branch and shows no send button.
            sendText.setOnClickListener(new SendCardListener(this));
        } else {
            sendText.setVisibility(View.GONE);
            sendLine.setVisibility(View.GONE);
        }

        // 设置重新选择
        if (message.getDirection() == com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.Out && message2.isEnabled()) {
            // Reselect appears for outgoing messages whose attachment reports isEnabled(). The tag
            // replaces the default ysf_again_select label when it is non-empty.
            reselectText.setVisibility(View.VISIBLE);
            reselectLine.setVisibility(View.VISIBLE);
            reselectText.setText(TextUtils.isEmpty(message2.getTag()) ? context.getString(R.string.ysf_again_select) : message2.getTag());
            reselectText.setOnClickListener(new ReselectListener(this));
        } else {
            reselectText.setVisibility(View.GONE);
            reselectLine.setVisibility(View.GONE);
        }

    }

    /**
     * 指定内容区域的布局ID。
     */
    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_product;
    }

    /**
     * 查找商品卡片中的各个UI组件
     */
    @Override
    protected void findContentViews() {
        // Each cast must match the view type declared in ysf_message_item_product, or a
        // ClassCastException is thrown. contentView stays a plain View, but bindContent casts its
        // layout params to FrameLayout.LayoutParams.
        contentView = findView(R.id.ysf_product_content);
        productTitle = (TextView) findView(R.id.ysf_product_title);
        productImage = (ImageView) findView(R.id.ysf_product_image);
        productDescription = (TextView) findView(R.id.ysf_product_description);
        productNote = (TextView) findView(R.id.ysf_product_note);
        productSku = (TextView) findView(R.id.ysf_product_sku);
        productPrice = (TextView) findView(R.id.ysf_product_price);
        productOrderStatus = (TextView) findView(R.id.ysf_product_order_status);
        priceAndCountParent = (LinearLayout) findView(R.id.ysf_ll_product_price_and_count_parent);
        payMoney = (TextView) findView(R.id.ysf_tv_product_pay_money);
        productCount = (TextView) findView(R.id.ysf_tv_product_count);
        productNumber = (TextView) findView(R.id.ysf_tv_product_number);
        productTime = (TextView) findView(R.id.ysf_tv_product_time);
        productActivity = (TextView) findView(R.id.ysf_tv_product_activity);
        orderLine = findView(R.id.ysf_view_product_order_line);
        activityLine = findView(R.id.view_ysf_message_item_activity_line);
        topParent = (LinearLayout) findView(R.id.ll_ysf_message_product_top_parent);
        templateImage = (ImageView) findView(R.id.iv_ysf_message_product_template);
        sendLine = findView(R.id.view_ysf_message_item_send_line);
        sendText = (TextView) findView(R.id.tv_ysf_message_product_send);
        reselectLine = findView(R.id.view_ysf_message_item_reselect_line);
        reselectText = (TextView) findView(R.id.tv_ysf_message_product_reselect);
    }

    @Override
    protected int getLeftBackgroundRes() {
        // Both sides return 0, while bindContent sets the bubble drawable directly on contentView
        // based on isIncoming().
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }
}
