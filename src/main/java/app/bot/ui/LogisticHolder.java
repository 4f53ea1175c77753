/*
 * Displays a LogisticAttachment as a label, a status text and a timeline of transport entries.
 * When there are more than three entries and the attachment is not expanded, only the first three
 * are drawn and a "more" view is shown. Tapping "more" marks the attachment expanded and redraws
 * every entry. The expanded flag lives on the attachment, so a later bind of the same message
 * keeps the full list. The bot footer is hidden on every bind.
 */
package app.bot.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.R;

import java.util.List;

import app.util.ScreenUtil;
import app.util.ToastUtils;
import app.worksheet.LogisticAttachment;

public class LogisticHolder extends RobotMessageHolder implements View.OnClickListener {

    private TextView titleView;
    private TextView statusView;
    private LinearLayout transportInfo;
    private View moreView;
    private View footerLayout;
    private TextView footerText;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_logistic;
    }

    @Override
    protected void findContentViews() {
        titleView = (TextView) findView(R.id.ysf_tv_logistic_label);
        statusView = (TextView) findView(R.id.ysf_tv_logistic_title);
        transportInfo = (LinearLayout) findView(R.id.ysf_logistic_transport_info);
        moreView = findView(R.id.ysf_logistic_more_layout);
        footerLayout = findView(R.id.ysf_bot_footer_layout);
        footerText = (TextView) findView(R.id.ysf_bot_footer_text);
        // The holder is its own click listener, and onClick compares the view identity, so only
        // moreView reacts.
        moreView.setOnClickListener(this);
    }

    @Override
    protected final void onBindContent() {
        LogisticAttachment logisticAttachment = (LogisticAttachment) message.getAttachment();

        titleView.setText(logisticAttachment.getLabel());
        statusView.setText(logisticAttachment.getStatus().getText());

        // For example, five entries that are not expanded draw three with "more" visible; exactly
        // three entries, or an expanded attachment, draw all of them.
        if (logisticAttachment.getTransports().size() > 3 && !logisticAttachment.isMoreExpanded()) {
            moreView.setVisibility(View.VISIBLE);
            renderLogistics(logisticAttachment.getTransports(), 3);
        } else {
            moreView.setVisibility(View.GONE);
            renderLogistics(logisticAttachment.getTransports(), logisticAttachment.getTransports().size());
        }

        logisticAttachment.isFromBotMessage();
        footerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == moreView) {
            if (!canSendAction()) {
                ToastUtils.showShort(R.string.ysf_robot_msg_invalid);
                return;
            }

            LogisticAttachment logistic = (LogisticAttachment) message.getAttachment();
            // Expanding before the redraw makes later calls to onBindContent take the full-list
            // branch as well.
            logistic.expandMore();
            moreView.setVisibility(View.GONE);
            renderLogistics(logistic.getTransports(), logistic.getTransports().size());
        }
    }

    /**
     * Rebuilds the timeline from scratch with the first count items. A negative count is clamped
     * to zero, and a count larger than the list is capped at the list's size.
     */
    private void renderLogistics(List<LogisticAttachment.TransportItem> items, int count) {
        transportInfo.removeAllViews();

        count = Math.max(0, count);
        int total = Math.min(items.size(), count);

        for (int i = 0; i < total; i++) {
            LogisticAttachment.TransportItem item = items.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.ysf_message_item_logistic_item, transportInfo, false);
            View ivLogistic = view.findViewById(R.id.ysf_iv_logistic_icon);
            View vLogistic = view.findViewById(R.id.ysf_logistic_line);
            TextView itemMessage = (TextView) view.findViewById(R.id.ysf_tv_logistic_transport_message);
            TextView itemTime = (TextView) view.findViewById(R.id.ysf_tv_logistic_transport_time);
            itemMessage.setText(item.getMessage());
            itemTime.setText(item.getTime());

            // The entry at index 0 is drawn in the selected state for its icon, message and time,
            // and its line gets 16 dp of top padding.
            boolean isFirst = i == 0;

            ivLogistic.setSelected(isFirst);
            // The last drawn entry's line gets fixed params: wrap-content width, 20 dp height,
            // centered horizontally. Other entries keep the params from the layout.
            if (i == total - 1) {
                vLogistic.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(20f), Gravity.CENTER_HORIZONTAL));
            }
            vLogistic.setPadding(0, isFirst ? ScreenUtil.dpToPx(16f) : 0, 0, 0);
            itemMessage.setSelected(isFirst);
            itemTime.setSelected(isFirst);

            transportInfo.addView(view);
        }
    }

}
