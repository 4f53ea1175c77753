/*
 * Renders a MixMessageAttachment as a vertical stack of pieces, choosing for each item an image, a
 * button, rich HTML text or plain text. Tapping an image opens a preview. Callback buttons send a
 * robot action gated by canSendAction, while link and action buttons pass their action to
 * handleLinkClick. Colors come from ThemeManager when theming is on, then from the SDK settings'
 * UiStyleConfig, then from fixed resources. When rich text is enabled, long text is capped in
 * height and a "more" row opens the full content on a separate page.
 */
package app.bot.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;
import com.qiyukf.unicorn.ui.activity.UrlImagePreviewActivity;

import java.util.ArrayList;

import app.news.UiStyleConfig;
import app.util.HtmlUtils;
import app.util.ScreenUtil;
import app.util.SizeParser;
import app.util.ToastUtils;
import app.util.ViewUtils;
import app.worksheet.MixMessageAttachment;
import links.LinkTouchHandler;
import ui.theme.ThemeDrawables;
import ui.theme.ThemeManager;
import app.image.ImageLoader;
import richtext.RichTextPageLauncher;

public class MixMessageHolder extends RobotMessageHolder {

    private LinearLayout container;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_mix;
    }

    @Override
    protected void findContentViews() {
        container = (LinearLayout) findView(R.id.ysf_message_mix_container);
    }

    /**
     * Returns false when no UiStyleConfig is set, so the collapse logic below runs only when a
     * config exists and has richTextEnabled on.
     */
    private static boolean isRichTextEnabled() {
        UiStyleConfig uiStyleConfig = CustomerServiceSdk.getSettings().uiStyleConfig;
        return uiStyleConfig != null && uiStyleConfig.richTextEnabled;
    }

    @Override
    protected final void onBindContent() {
        // The container is cleared first, so rebinding does not append to the pieces from an
        // earlier bind.
        container.removeAllViews();
        final MixMessageAttachment mixMessageAttachment = (MixMessageAttachment) message.getAttachment();

        for (int i = 0; i < mixMessageAttachment.getItems().size(); i++) {
            final MixMessageAttachment.MixItem item = mixMessageAttachment.getItems().get(i);
            View view;
            // The branches are tested in order, so an item that reports being an image is drawn as
            // an image whatever else it reports.
            if (item.isImage()) {
                view = LayoutInflater.from(context).inflate(R.layout.ysf_message_item_bot_image, container, false);
                ImageView imgView = (ImageView) view;
                ImageLoader.load(item.getImageUrl(), imgView);
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the callback button, the image preview opens without a
                        // canSendAction check.
                        ArrayList<String> urls = new ArrayList<>(1);
                        urls.add(item.getImageUrl());
                        UrlImagePreviewActivity.start(context, urls, 0);
                    }
                });
            } else if (item.isCallback() || item.isLink() || item.isAction()) {
                view = LayoutInflater.from(context).inflate(R.layout.ysf_message_item_bot_button, container, false);
                TextView tvButton = (TextView) view;
                UiStyleConfig uiStyleConfig = CustomerServiceSdk.getSettings().uiStyleConfig;
                // The text color is chosen in this order: the theme's button text color, then a
                // non-zero uiStyleConfig.textColor, then white. A color value of zero counts as
                // unset.
                if (ThemeManager.getInstance().isThemeEnabled()) {
                    tvButton.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getButtonTextColor()));
                } else {
                    if (uiStyleConfig != null && uiStyleConfig.textColor != 0) {
                        tvButton.setTextColor(uiStyleConfig.textColor);
                    } else {
                        tvButton.setTextColor(context.getResources().getColor(R.color.ysf_white));
                    }
                }
                // The theme background is used only when the inflated button already has a
                // background. Otherwise a non-zero bubbleBackground resource from the config is
                // used, or else the default button drawable.
                if (ThemeManager.getInstance().isThemeEnabled() && view.getBackground() != null) {
                    view.setBackground(ThemeDrawables.createButtonBackground(ThemeManager.getInstance().getUiConfig().getColor()));
                } else {
                    if (uiStyleConfig != null && uiStyleConfig.bubbleBackground != 0) {
                        view.setBackgroundResource(uiStyleConfig.bubbleBackground);
                    } else {
                        view.setBackgroundResource(R.drawable.ysf_evaluator_btn_first_bg);
                    }
                }
                tvButton.setText(item.getText());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only callback items send a robot action and need canSendAction; link and
                        // action items go to handleLinkClick with the item's action.
                        if (item.isCallback()) {
                            if (!canSendAction()) {
                                ToastUtils.showShort(R.string.ysf_robot_msg_invalid);
                                return;
                            }
                            sendRobotAction(item.getAction(), item.getParam(), item.getText());
                        } else {
                            handleLinkClick(item.getAction());
                        }
                    }
                });
                // The enabled state reflects canSendAction at bind time for every button kind,
                // links included.
                if (!canSendAction()) {
                    tvButton.setEnabled(false);
                } else {
                    tvButton.setEnabled(true);
                }
            } else if (item.isRichText()) {
                view = LayoutInflater.from(context).inflate(R.layout.ysf_message_item_bot_rich_text, container, false);
                TextView tvRich = (TextView) view.findViewById(R.id.ysf_tv_message_item_bot_rich);
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ysf_tv_message_item_bot_more_linear_rich);
                // The dimension is in pixels. It serves both as the image width limit and as the
                // per-line width for the line estimate below.
                int maxWidth = (int) tvRich.getResources().getDimension(R.dimen.ysf_bubble_content_rich_image_max_width);
                if (isRichTextEnabled()) {
                    int height = 0;
                    // The height stays 0 unless SizeParser.hasSize reports sizes in the text.
                    if (SizeParser.hasSize(item.getText())) {
                        height = SizeParser.sumScaledHeight(item.getText(), maxWidth);
                    }
                    // The tag-stripped text is measured twice at size 16 and the larger width is
                    // kept. Dividing by maxWidth gives a rough line count; for example, 9000 px at
                    // a maxWidth of 600 gives 15 lines, which does not collapse.
                    String content = Html.fromHtml(item.getText()).toString();
                    int contentWidth = (int) ViewUtils.measureText(content, ScreenUtil.dpToPx(16f));
                    int richLength = (int) ViewUtils.measureTextWidth(this.context, content, 16f);
                    int length = Math.max(contentWidth, richLength);
                    int lines = length / maxWidth;
                    // The text collapses when the height is over 40*30 = 1200 or the estimate is
                    // over 15 lines. The view is then capped at 30*30 = 900 pixels, and the "more"
                    // row opens the full text.
                    if (height > 40 * 30 || lines > 15) {
                        tvRich.setMaxHeight(30 * 30);
                        linearLayout.setVisibility(View.VISIBLE);
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RichTextPageLauncher.launch(context, item.getText(), message.getSessionId());
                            }
                        });
                    }
                }

                // The theme's incoming text color overrides the layout's color only when theming
                // is on.
                if (ThemeManager.getInstance().isThemeEnabled()) {
                    tvRich.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getMessageColors().getIncomingTextColor()));
                }

                // This local context, taken from the view, shadows the holder's context field for
                // the rest of this branch.
                Context context = tvRich.getContext();
                UiStyleConfig uiStyleConfig = CustomerServiceSdk.getSettings().uiStyleConfig;
                // As with the other config colors, a linkColor of zero counts as unset.
                int color = uiStyleConfig == null || uiStyleConfig.linkColor == 0
                        ? context.getResources().getColor(R.color.ysf_text_link_color_blue)
                        : uiStyleConfig.linkColor;
                tvRich.setLinkTextColor(color);
                HtmlUtils.setHtmlText(tvRich, item.getText(), maxWidth, message.getSessionId());
                tvRich.setOnTouchListener(LinkTouchHandler.create());
            } else {
                // Plain items repeat the same collapse check but show the raw text without
                // rendering HTML.
                view = LayoutInflater.from(context).inflate(R.layout.ysf_message_item_bot_text, container, false);
                TextView tvRich = (TextView) view.findViewById(R.id.ysf_tv_message_item_bot);
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ysf_tv_message_item_bot_more_linear);
                if (isRichTextEnabled()) {
                    int maxWidth = (int) tvRich.getResources().getDimension(R.dimen.ysf_bubble_content_rich_image_max_width);
                    int height = 0;
                    if (SizeParser.hasSize(item.getText())) {
                        height = SizeParser.sumScaledHeight(item.getText(), maxWidth);
                    }
                    String content = Html.fromHtml(item.getText()).toString();
                    int contentWidth = (int) ViewUtils.measureText(content, ScreenUtil.dpToPx(16f));
                    int richLength = (int) ViewUtils.measureTextWidth(this.context, content, 16f);
                    int length = Math.max(contentWidth, richLength);
                    int lines = length / maxWidth;
                    if (height > 40 * 30 || lines > 15) {
                        tvRich.setMaxHeight(30 * 30);
                        linearLayout.setVisibility(View.VISIBLE);
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RichTextPageLauncher.launch(context, item.getText(), message.getSessionId());
                            }
                        });
                    }
                }

                if (ThemeManager.getInstance().isThemeEnabled()) {
                    tvRich.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getMessageColors().getIncomingTextColor()));
                }

                // The raw text is shown as-is; Html.fromHtml above was used only to measure it.
                tvRich.setText(item.getText());
            }

            // The params are LinearLayout params because every piece is inflated with the
            // container as parent. The first item keeps the layout's own margins.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (i > 0) {
                lp.setMargins(0, ScreenUtil.dpToPx(10f), 0, 0);
            }
            container.addView(view);
        }
    }

}
