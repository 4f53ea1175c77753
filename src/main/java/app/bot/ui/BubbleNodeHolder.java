/*
 * Shows a bot node message: an optional title and description, then a list of nodes, each drawn as
 * selected when its status is "1". onBindContent decides how many nodes to render and whether a
 * "more" view appears; a tap on that view either opens the action's url through the configured url
 * click handler or renders every node. renderNodes rebuilds the node container from scratch on
 * each call.
 */
package app.bot.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.R;

import java.util.List;

import app.util.ScreenUtil;
import app.worksheet.BotNodeMessage;

/**
 * 树形节点消息项
  */

public class BubbleNodeHolder extends RobotMessageHolder implements View.OnClickListener {

    private TextView titleView;

    private TextView descView;

    private LinearLayout nodeContainer;

    private TextView moreView;

    private View lineView;

    private View titleLineView;

    /**
     * Attachment bound last; onClick returns early when none has been bound yet.
     */
    private BotNodeMessage bot;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_view_holder_bubble_node;
    }

    @Override
    protected final void onBindContent() {
        bot = (BotNodeMessage) message.getAttachment();

        if (bot.getAction() == null) {
            new BotNodeMessage.BotNodeBuilder();
        }

        titleView.setText(bot.getTitle());
        // The title and its line share one visibility, so an empty title hides both.
        int titleVisibility = TextUtils.isEmpty(bot.getTitle()) ? View.GONE : View.VISIBLE;
        titleView.setVisibility(titleVisibility);
        titleLineView.setVisibility(titleVisibility);
        descView.setText(bot.getDesc());
        descView.setVisibility(TextUtils.isEmpty(bot.getDesc()) ? View.GONE : View.VISIBLE);
        // More than three nodes fold to the first three until "more" is tapped; a url action
        // always shows "more" as its link.
        boolean linked = bot.getAction() != null && "url".equals(bot.getAction().getType());
        // Example: 5 nodes and no action render 3 with the default more text; a url action with 2
        // nodes renders both and shows the action's label, or the default text if the label is
        // empty.
        if (linked || bot.getNodeList().size() > 3) {
            moreView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            if (bot.getAction() != null && !TextUtils.isEmpty(bot.getAction().getLabel())) {
                moreView.setText(bot.getAction().getLabel());
            } else {
                moreView.setText(R.string.ysf_more);
            }
            renderNodes(bot.getNodeList(), linked ? bot.getNodeList().size() : 3);
        } else {
            moreView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            renderNodes(bot.getNodeList(), bot.getNodeList().size());
        }
    }

    /**
     * A url action passes its url to the SDK settings' url click handler, and does nothing if no
     * handler is set. Any other action, or none, re-reads the attachment, hides "more" and renders
     * every node; the line view stays visible.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ysf_tv_holder_bubble_node_more) {
            if (bot == null) {
                return;
            }
            if (bot.getAction() != null && "url".equals(bot.getAction().getType())) {
                if (com.qiyukf.unicorn.CustomerServiceSdk.getSettings().urlClickHandler != null) {
                    com.qiyukf.unicorn.CustomerServiceSdk.getSettings().urlClickHandler.onUrlClick(context, bot.getAction().getUrl());
                }
            } else {
                // 展开全部节点
                bot = (BotNodeMessage) message.getAttachment();
                bot.getDesc();
                moreView.setVisibility(View.GONE);
                renderNodes(bot.getNodeList(), bot.getNodeList().size());
            }
        }
    }

    @Override
    protected void findContentViews() {
        titleView = (TextView) findView(R.id.ysf_tv_holder_bubble_node_title);
        descView = (TextView) findView(R.id.ysf_tv_holder_bubble_node_desc);
        nodeContainer = (LinearLayout) findView(R.id.ysf_ll_holder_bubble_node_parent);
        moreView = (TextView) findView(R.id.ysf_tv_holder_bubble_node_more);
        lineView = findView(R.id.ysf_holder_bubble_node_line);
        titleLineView = findView(R.id.ysf_holder_bubble_node_title_line);
        moreView.setOnClickListener(this);
    }

    /**
     * Clamps size into 0..node count, so 3 with 2 nodes renders 2 and a negative size renders
     * none; old views are removed first because onClick re-renders into the same container.
     */
    private void renderNodes(List<BotNodeMessage.BotNode> nodeList, int size) {
        nodeContainer.removeAllViews();
        size = Math.max(0, size);
        size = Math.min(nodeList.size(), size);
        View view;
        for (int i = 0; i < size; i++) {
            BotNodeMessage.BotNode node = nodeList.get(i);
            view = LayoutInflater.from(context).inflate(R.layout.ysf_item_bubble_node, nodeContainer, false);
            LinearLayout lineLayout = (LinearLayout) view.findViewById(R.id.ysf_tv_item_node_line);
            ImageView icon = (ImageView) view.findViewById(R.id.ysf_tv_item_node_icon);
            TextView title = (TextView) view.findViewById(R.id.ysf_tv_item_node_title);
            TextView desc = (TextView) view.findViewById(R.id.ysf_tv_item_node_desc);
            title.setText(node.getTitle());
            desc.setText(node.getDesc());
            // The icon, title and description all take this same selected state.
            boolean isSelected = "1".equals(node.getStatus());
            icon.setSelected(isSelected);
            // The first node's line gets 22 dp top padding and the last node's line is cut to 22
            // dp high and centred; a single node takes only the first branch because of the
            // else-if.
            if (i == 0) {
                lineLayout.setPadding(0, ScreenUtil.dpToPx(22.0F), 0, 0);
            } else if (i == size - 1) {
                lineLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(22.0F), Gravity.CENTER_HORIZONTAL));
            }
            title.setSelected(isSelected);
            desc.setSelected(isSelected);
            nodeContainer.addView(view);
        }
    }

}
