/*
 * Shows a bot order-detail message: the label, status, person and address are always set. The
 * order section is shown only when the order text is non-empty, with one inflated text row per
 * order item. Tapping the whole detail area opens the attachment's URL through the configured URL
 * listener.
 */
package app.bot.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.news.UrlClickListener;
import app.util.ScreenUtil;
import app.worksheet.OrderDetailAttachment;

import com.qiyukf.unicorn.R;

/**
 * 订单详情
 */
public class OrderDetailViewHolder extends RobotMessageHolder {

    private TextView labelText;
    private TextView statusText;
    private TextView personText;
    private TextView addressText;
    private View orderContainer;
    private TextView orderText;
    private LinearLayout itemContainer;
    private LinearLayout detailParent;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_order_detail;
    }

    @Override
    protected void findContentViews() {
        labelText = (TextView) findView(R.id.ysf_tv_order_detail_label);
        statusText = (TextView) findView(R.id.ysf_tv_order_detail_status);
        personText = (TextView) findView(R.id.ysf_tv_order_detail_person);
        addressText = (TextView) findView(R.id.ysf_tv_order_detail_address);
        orderContainer = findView(R.id.ysf_ll_order_detail_order_container);
        orderText = (TextView) findView(R.id.ysf_tv_order_detail_order);
        itemContainer = (LinearLayout) findView(R.id.ysf_ll_order_detail_order_item_container);
        detailParent = (LinearLayout) findView(R.id.ll_message_item_detail_parent);
    }

    @Override
    protected final void onBindContent() {
        final OrderDetailAttachment attachment = (OrderDetailAttachment) message.getAttachment();
        // With no attachment, binding stops and the views keep whatever an earlier bind put in
        // them.
        if (attachment == null) {
            return;
        }

        labelText.setText(attachment.getLabel());
        statusText.setText(attachment.getStatus());
        personText.setText(attachment.getPerson());
        addressText.setText(attachment.getAddress());

        // A null or empty order text hides the whole order section, including its item rows.
        if (!TextUtils.isEmpty(attachment.getOrder())) {
            orderContainer.setVisibility(View.VISIBLE);
            orderText.setText(attachment.getOrder());

            // The holder is reused, so old item rows are removed before the current ones are
            // added.
            itemContainer.removeAllViews();
            for (String info : attachment.getOrderItems()) {
                // The row is inflated against itemContainer without being attached; it is added
                // explicitly below with a 2dp top margin.
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ysf_message_item_bot_text, itemContainer, false);
                TextView textView = linearLayout.findViewById(R.id.ysf_tv_message_item_bot);
                textView.setTextSize(14);
                textView.setTextColor(ContextCompat.getColor(context, R.color.ysf_grey_666666));
                textView.setText(info);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                params.topMargin = ScreenUtil.dpToPx(2);
                itemContainer.addView(linearLayout, params);
            }
        } else {
            orderContainer.setVisibility(View.GONE);
        }

        // The listener is set again on every bind and holds the current attachment. It does
        // nothing when the URL is empty or no URL listener is configured.
        detailParent.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(attachment.getUrl())) {
                    UrlClickListener urlClickListener = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().urlClickListener;
                    if (urlClickListener != null) {
                        urlClickListener.onURLClicked(context, attachment.getUrl());
                    }
                }
            }
        }));
    }
}
