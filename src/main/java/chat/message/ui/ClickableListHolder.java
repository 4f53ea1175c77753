/*
 * Renders a chat bubble holding a clickable list in one of two modes, picked in bindContent: a
 * tabbed, paged category view for group robot answers, or a normal header / item list / footer
 * layout for every other message. Subclasses supply the header and footer strings, the items, and
 * how each item is labelled and handled on click. Overridable hooks turn on header collapsing,
 * rich images, group rows and a change button. bindContent and the render helpers rely on the view
 * fields that findContentViews fills. The selected tab and each group's page index are stored on
 * the message attachment, so they carry over when the holder binds again.
 */
package chat.message.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.widget.tabLayout.PagerTabLayout;

import java.util.List;

import app.message2.RobotAnswer;
import app.message2.RobotMultiAnswerState;
import app.news.UiStyleConfig;
import app.ui.audio.MsgViewHolderBase;
import app.userinfo.QuestionAnswer;
import app.userinfo.QuestionGroup;
import app.userinfo.RobotGroupItem;
import app.userinfo.SessionInfo;
import app.util.HtmlUtils;
import app.util.ScreenUtil;
import app.util.SizeParser;
import app.util.ViewUtils;
import links.LinkTouchHandler;
import links.SpannableFactory;
import ui.theme.ThemeManager;
import emoji.EmojiSpanFactory;
import format.MessageStatusText;
import richtext.RichTextPageLauncher;

/**
 * 点击列表消息
 */
public abstract class ClickableListHolder<T> extends MsgViewHolderBase {

    /**
     * Root bubble view; bindContent sets and tints its background, and category rows read
     * resources through it.
     */
    protected LinearLayout contentLayout2;
    private View header;
    private TextView headerText;
    private LinearLayout headerMoreLayout;
    private View headerDivider;
    private LinearLayout itemContainer;
    private View footer;
    private TextView footerText;
    private View footerDivider;
    private TextView changeText;

    /**
     * Touch handlers set on the header and footer text views in findContentViews so that links
     * inside that text react to touches.
     */
    private LinkTouchHandler headerLinkHandler;
    private LinkTouchHandler footerLinkHandler;

    /**
     * Exactly one of normalLayout and categoryLayout is made visible on each bind, depending on
     * whether the attachment is a group robot answer.
     */
    private LinearLayout normalLayout;
    private LinearLayout categoryLayout;
    private TextView headerCategoryText;
    private LinearLayout categoryContainer;
    private PagerTabLayout tabLayout;
    private View divider;


    /**
     * Only takes effect when uiStyleConfig has rich text enabled; then a long header is clipped
     * and a "more" entry opens the full content.
     */
    protected boolean isHeaderCollapsible() {
        return false;
    }

    /**
     * When true, the header goes through HtmlUtils with a maximum image width instead of the
     * emoji-and-link spannable path; the same applies to the footer hook below.
     */
    protected boolean isHeaderRichImage() {
        return false;
    }

    protected boolean isFooterRichImage() {
        return false;
    }

    /**
     * When false, every row is disabled and greyed, so its click listener never fires.
     */
    protected boolean isItemEnabled() {
        return true;
    }

    /**
     * In non-compact style a true result inflates the staff-group row layout and calls
     * onBindGroupView; with a theme enabled the row also gets a down or right arrow, depending on
     * the selected index.
     */
    protected boolean isGroupItem(T item) {
        return false;
    }

    protected abstract String getHeaderText();

    protected abstract String getFooterText();

    /**
     * The button is shown only if this returns true and the message is in compact robot style as
     * well.
     */
    protected boolean showsChangeButton() {
        return false;
    }

    protected abstract List<T> getItems();

    /**
     * First index into getItems() that renderItems draws; it is read again on every render, so a
     * subclass can move it inside onChangeRequested to page the list.
     */
    protected int getStartIndex() {
        return 0;
    }

    protected abstract void bindItemText(TextView itemText, T item);

    protected void onBindGroupView(View inflate, T item) {
        //子类实现
    }

    protected abstract void onItemClicked(TextView itemText, T item);

    /**
     * Called by the change button before renderItems redraws the same list, so any paging state
     * has to be updated here.
     */
    protected void onChangeRequested() {
    }


    /**
     * Compact style means the attachment is a RobotAnswer whose style is 1; it selects the robot
     * row layout, the five-row cap and the padding spacers in renderItems.
     */
    private boolean isCompactStyle() {
        return message.getAttachment() instanceof RobotAnswer
                && ((RobotAnswer) message.getAttachment()).getStyle() == 1;
    }

    /**
     * True (the list may act) when there is no message or the session allows actions. Otherwise
     * false when the chat has no open session, and else true when a0 matches this message's
     * session id.
     */
    protected final boolean isSessionExpired() {

        // With no message to check against, the list is left actionable.
        if (message == null) {
            return true;
        }

        SessionInfo info = com.qiyukf.unicorn.CustomerServiceSdk.getSessionManager().getSessionInfo(message.getSessionId());
        if (info != null && info.allowed) {
            return true;
        } else if (com.qiyukf.unicorn.CustomerServiceSdk.getSessionManager().getSessionOwner(message.getSessionId()) == null) {
            return false;
        }
        // Reached only after the owner lookup above returned non-null, so the result then turns on
        // whether the running session id for this message's session equals getMsgSessionId().
        return com.qiyukf.unicorn.CustomerServiceSdk.getSessionManager().getSessionOwner(message.getSessionId()) == null
                || com.qiyukf.unicorn.CustomerServiceSdk.getSessionManager().getRunningSessionId(message.getSessionId()) == getMsgSessionId();
    }


    /**
     * Theme color when a theme is enabled, otherwise the fixed default hex; used for item text in
     * themed non-compact rows.
     */
    protected String getLinkColorHex() {

        if(ThemeManager.getInstance().isThemeEnabled()){
            return ThemeManager.getInstance().getUiConfig().getColor();
        }

        return "#337EFF";
    }


    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_clickable_list;
    }

    @Override
    protected void findContentViews() {
        contentLayout2 = (LinearLayout) findView(R.id.ysf_clickable_list_content);
        header = findView(R.id.ysf_clickable_list_header);
        headerText = (TextView) findView(R.id.ysf_clickable_list_header_text);
        headerMoreLayout = (LinearLayout) findView(R.id.ysf_clickable_list_header_more_linear);
        headerDivider = findView(R.id.ysf_clickable_list_header_divider);
        itemContainer = (LinearLayout) findView(R.id.ysf_clickable_list_container);
        footer = findView(R.id.ysf_clickable_list_footer);
        footerText = (TextView) findView(R.id.ysf_clickable_list_footer_text);
        footerDivider = findView(R.id.ysf_clickable_list_footer_divider);
        changeText = (TextView) findView(R.id.ysf_clickable_list_change_text);


        normalLayout = (LinearLayout) findView(R.id.ysf_clickable_list_normal);
        categoryLayout = (LinearLayout) findView(R.id.ysf_clickable_list_category);
        headerCategoryText = (TextView) findView(R.id.ysf_clickable_list_header_category);
        categoryContainer = (LinearLayout) findView(R.id.ysf_ll_clickable_list_category);
        tabLayout = (PagerTabLayout) findView(R.id.ysf_robot_tab_layout);
        divider = findView(R.id.ysf_message_include_divider);


        // Link colors are fixed once here and not set again in bindContent.
        headerText.setLinkTextColor(getLinkColor(headerText.getContext()));
        headerLinkHandler = LinkTouchHandler.create();
        headerText.setOnTouchListener(headerLinkHandler);
        footerText.setLinkTextColor(getLinkColor(footerText.getContext()));
        footerLinkHandler = LinkTouchHandler.create();
        footerText.setOnTouchListener(footerLinkHandler);
    }

    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }

    /**
     * 设置Item文字大小
     */
    private static void applyTextSize(TextView view) {
        // A textSize of 0 or less keeps the size defined in the layout.
        UiStyleConfig cfg = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig;
        if (cfg != null && cfg.textSize > 0) {
            view.setTextSize(cfg.textSize);
        }
    }

    /**
     * Priority is a non-zero uiStyleConfig textColor, then the theme's text color, then the
     * default dark grey resource.
     */
    private static int getTextColor(Context context) {
        UiStyleConfig cfg = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig;
        if (cfg != null && cfg.textColor != 0) {
            return cfg.textColor;
        }

        if(ThemeManager.getInstance().isThemeEnabled()){

            return Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor());
        }

        return context.getResources().getColor(R.color.ysf_black_333333);
    }

    /**
     * A non-zero uiStyleConfig linkColor wins; otherwise the blue link resource. The theme is not
     * consulted here.
     */
    private static int getLinkColor(Context context) {
        UiStyleConfig cfg = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig;
        if (cfg != null && cfg.linkColor != 0) {
            return cfg.linkColor;
        }
        return context.getResources().getColor(R.color.ysf_text_link_color_blue);
    }

    /**
     * Sticker spans are built first, and that result is handed on for link spans, so both kinds
     * end up in one spannable.
     */
    private Spannable buildRichText(Context context, String text) {
        SpannableString spannable = EmojiSpanFactory.buildStickerSpan(context, text, message.getSessionId());
        return (Spannable) SpannableFactory.buildSpannable(context, spannable);
    }

    /**
     * Text size is applied before the text so that both branches render at the configured size.
     */
    private void renderText(TextView textView, String content, boolean richImage) {
        applyTextSize(textView);

        if (richImage) {
            int maxWidth = (int) textView.getResources().getDimension(R.dimen.ysf_bubble_content_rich_image_max_width);
            HtmlUtils.setHtmlText(textView, content, maxWidth, message.getSessionId());
        } else {
            Spannable spannable = buildRichText(context, content);
            textView.setText(spannable);
        }
    }


    @Override
    protected void bindContent() {
        // A positive left or right background resource from uiStyleConfig replaces the default
        // no-padding selector for incoming or outgoing messages.
        int bg = isIncoming() ? (com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig != null && com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig.leftBackgroundRes > 0 ?
                com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig.leftBackgroundRes :
                R.drawable.ysf_message_left_bg_no_padding_selector) : (com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig != null && com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig.rightBackgroundRes > 0 ?
                com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig.rightBackgroundRes :
                R.drawable.ysf_message_right_bg_no_padding_selector);

        contentLayout2.setBackgroundResource(bg);

        // Incoming bubbles take the theme's secondary tint and outgoing ones the primary tint.
        if (isIncoming()) {
            ThemeManager.getInstance().tintBackgroundSecondary(contentLayout2);
        } else {
            ThemeManager.getInstance().tintBackground(contentLayout2);
        }


        // A group answer switches to the category layout; every other message, robot or not, uses
        // the normal layout.
        boolean isRobot = message.getAttachment() instanceof RobotAnswer;
        boolean isOperator = isRobot && ((RobotAnswer) message.getAttachment()).isGroupAnswer();
        if (isOperator) {
            normalLayout.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.VISIBLE);

            String content = getHeaderText();
            if (!TextUtils.isEmpty(content)) {

                if(ThemeManager.getInstance().isThemeEnabled()){
                    headerCategoryText.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
                }

                headerCategoryText.setVisibility(View.VISIBLE);
                renderText(headerCategoryText, content, isHeaderRichImage());
            } else {
                headerCategoryText.setVisibility(View.GONE);
            }


            List<QuestionGroup> groups = ((RobotAnswer) message.getAttachment()).getQuestionGroups();
            // With no groups the method returns here, which also skips the theme divider and
            // change-button coloring at the end of bindContent.
            if (groups == null){
                return;
            }
            com.qiyukf.unicorn.widget.tabLayout.PagerTab[] tabs = new com.qiyukf.unicorn.widget.tabLayout.PagerTab[groups.size()];
            for (int i = 0; i < groups.size(); i++) {
                // One tab per question group, in list order, so tab position equals group index.
                tabs[i] = new com.qiyukf.unicorn.widget.tabLayout.PagerTab(groups.get(i).getGroupName(), 1);
            }

            tabLayout.setOnTabClickListener(new PagerTabLayout.OnTabClickListener() {
                @Override
                public void onTabClick(int position) {
                    ((RobotAnswer) message.getAttachment()).setEvaluationScore(position);
                    showCategoryPage(position, groups);
                }
            });

            tabLayout.setTabs(tabs, ((RobotAnswer) message.getAttachment()).getEvaluationScore());
            showCategoryPage(((RobotAnswer) message.getAttachment()).getEvaluationScore(), groups);
        } else {
            normalLayout.setVisibility(View.VISIBLE);
            categoryLayout.setVisibility(View.GONE);


            // Compact style takes header and footer colors from the theme's incoming message text
            // color; other styles use getTextColor.
            if (isCompactStyle()) {

                footerText.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getMessageColors().getIncomingTextColor()));
                headerText.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getMessageColors().getIncomingTextColor()));
            } else {
                footerText.setTextColor(getTextColor(footerText.getContext()));
                headerText.setTextColor(getTextColor(headerText.getContext()));
            }

            boolean hasHeader = true;
            String content = getHeaderText();
            if (!TextUtils.isEmpty(content)) {
                header.setVisibility(View.VISIBLE);
                // The header divider stays hidden until a non-empty item list below turns it on.
                headerDivider.setVisibility(View.GONE);

                // When rich text is disabled, the "more" layout and the header's max height are
                // left as they already are.
                if (com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig != null && com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig.richTextEnabled) {
                    if (isHeaderCollapsible()) {
                        int maxWidth = (int) headerText.getResources().getDimension(R.dimen.ysf_bubble_content_rich_image_max_width);
                        // 图片总高度超过1200或文字超过15行时折叠内容并显示“更多”入口
                        int sumScaledHeight = SizeParser.hasSize(content) ? SizeParser.sumScaledHeight(content, maxWidth) : 0;
                        // Both measurements are divided by maxWidth to estimate a line count, e.g.
                        // a measured width of 9600 against a maxWidth of 600 gives 16, which is
                        // over 15 and collapses the header.
                        int textLenHeight = (int) ViewUtils.measureText(Html.fromHtml(content).toString(), ScreenUtil.dpToPx(16f));
                        int textLenWidth = (int) ViewUtils.measureTextWidth(context, Html.fromHtml(content).toString(), 16f);
                        int textLen = Math.max(textLenHeight, textLenWidth) / maxWidth;

                        // Collapsing caps the header at 900 pixels and shows the "more" entry,
                        // which opens the full content through RichTextPageLauncher.
                        if (sumScaledHeight > 1200 || textLen > 15) {
                            headerText.setMaxHeight(900);
                            headerMoreLayout.setVisibility(View.VISIBLE);
                            headerMoreLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RichTextPageLauncher.launch(context, content, message.getSessionId());
                                }
                            });

                        } else {
                            headerMoreLayout.setVisibility(View.GONE);
                            // Resetting to Integer.MAX_VALUE removes a cap that an earlier bind
                            // may have set on this reused view.
                            headerText.setMaxHeight(Integer.MAX_VALUE);
                        }
                    } else {
                        headerMoreLayout.setVisibility(View.GONE);
                        headerText.setMaxHeight(Integer.MAX_VALUE);
                    }
                }

                renderText(headerText, content, isHeaderRichImage());
            } else {
                hasHeader = false;
                header.setVisibility(View.GONE);
            }

            changeText.setVisibility(showsChangeButton() && isCompactStyle() ? View.VISIBLE : View.GONE);

            final List<T> items = getItems();
            // A null or empty list hides the container and sets no change listener.
            if (items == null || items.isEmpty()) {
                itemContainer.setVisibility(View.GONE);
            } else {
                itemContainer.setVisibility(View.VISIBLE);
                if (hasHeader) {
                    headerDivider.setVisibility(View.VISIBLE);
                }
                renderItems(items);

                // The listener keeps the same items list and only redraws, so any visible change
                // comes from onChangeRequested altering state such as getStartIndex().
                changeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onChangeRequested();
                        renderItems(items);
                    }
                });
            }

            // This local shadows the footerText field, which is why the view is reached through
            // this.footerText below.
            String footerText = getFooterText();
            if (!TextUtils.isEmpty(footerText)) {
                footer.setVisibility(View.VISIBLE);
                footerText = MessageStatusText.format(footerText);
                renderText(this.footerText, footerText, isFooterRichImage());

                // The footer divider appears only when something is shown above it, either the
                // header or the item list.
                if (header.getVisibility() == View.VISIBLE || itemContainer.getVisibility() == View.VISIBLE) {
                    footerDivider.setVisibility(View.VISIBLE);
                } else {
                    footerDivider.setVisibility(View.GONE);
                }
            } else {
                footer.setVisibility(View.GONE);
            }
        }


        // Divider colors and the change-button icon follow the theme only when a theme is enabled;
        // otherwise the layout defaults stay.
        if(ThemeManager.getInstance().isThemeEnabled()){
            divider.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor()));
            headerDivider.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor()));
            footerDivider.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor()));

            changeText.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getIconColor()));
            changeText.getCompoundDrawables()[0].setColorFilter(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getIconColor()), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Rebuilds the category page from scratch each time: the old page view is removed and a fresh
     * one is inflated for the selected group.
     */
    private void showCategoryPage(int position, List<QuestionGroup> groups) {
        categoryContainer.removeAllViews();
        final View view = View.inflate(context, R.layout.ysf_robot_category_questions_layout, null);
        final LinearLayout content = (LinearLayout) view.findViewById(R.id.ysf_ll_robot_category_content);
        final TextView changeText = (TextView) view.findViewById(R.id.ysf_ll_robot_category_change_text);

        if(ThemeManager.getInstance().isThemeEnabled()){
            changeText.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getIconColor()));
            changeText.getCompoundDrawables()[0].setColorFilter(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getIconColor()), PorterDuff.Mode.SRC_IN);
        }

        renderCategoryItems(groups, position, content);
        changeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolving first resets an out-of-range page to 0, then the stored index moves
                // one page forward, e.g. page 1 of 12 questions becomes page 2.
                int currentIndex = resolvePageIndex(groups, position);
                groups.get(position).setPageIndex(currentIndex + 1);
                renderCategoryItems(groups, position, content);
            }
        });

        // Five or fewer questions fit on one page, so the change button is hidden.
        if (groups.get(position).getQuestions().size() <= 5) { //只有一页的时候隐藏换一换按钮
            changeText.setVisibility(View.GONE);
        }

        categoryContainer.addView(view);
    }

    private void renderCategoryItems(List<QuestionGroup> groups, int position, LinearLayout questionContainer) {
        questionContainer.removeAllViews();
        // Shows at most five questions, from page*5 up to the list end; e.g. with 12 questions
        // page 2 covers indices 10 and 11.
        for (int j = resolvePageIndex(groups, position) * 5; j < groups.get(position).getQuestions().size() && j < resolvePageIndex(groups, position) * 5 + 5; j++) {
            final QuestionGroup.GroupQuestion question = groups.get(position).getQuestions().get(j);
            final View itemView = LayoutInflater.from(context).inflate(R.layout.ysf_message_item_robot_answer_clickable_item, questionContainer, false);
            final TextView label = (TextView) itemView.findViewById(R.id.ysf_clickable_item_text);
            final View divider = itemView.findViewById(R.id.ysf_message_include_divider);
            label.setText(question.getQuestion());


            if(ThemeManager.getInstance().isThemeEnabled()){
                label.getCompoundDrawables()[2].setColorFilter(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getIconColor()), PorterDuff.Mode.SRC_IN);
                label.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
                divider.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor()));
            }else{
                label.setTextColor(contentLayout2.getResources().getColor(R.color.ysf_black_333333));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuestionAnswer qa = new QuestionAnswer();
                    qa.id = question.getId();
                    qa.question = question.getQuestion();
                    qa.templateId = question.getTemplateId();
                    // The click handler gets a new QuestionAnswer built from the tapped question,
                    // cast to T whatever T is in the subclass.
                    onItemClicked(label, (T) qa);
                }
            });
            questionContainer.addView(itemView);
        }
    }

    private static int resolvePageIndex(List<QuestionGroup> groups, int position) {
        // Wraps the page back to 0 once the page would start at or past the list end; e.g. with 12
        // questions, page 3 gives 20 - 12 = 8, which is at least 5, so it resets, while page 2
        // gives 3 and stays.
        if (groups != null && (groups.get(position).getPageIndex() + 1) * 5 - groups.get(position).getQuestions().size() >= 5) {
            groups.get(position).setPageIndex(0);
            return 0;
        }
        return groups.get(position).getPageIndex();
    }

    /**
     * 渲染列表项
     */
    private void renderItems(List<T> items) {
        itemContainer.removeAllViews();

        int itemCount = items.size();
        // Robot answers cap the rows: style 0 shows up to 10 and any other style 5; the loop also
        // stops at the end of the list.
        if (message.getAttachment() instanceof RobotAnswer) {
            itemCount = ((RobotAnswer) message.getAttachment()).getStyle() == 0 ?
                    Math.min(items.size(), 10) : 5;
        }

        View itemView;
        // i walks the list from getStartIndex() while count limits how many rows are drawn, e.g. a
        // start of 5 in a 7-item list draws 2 rows.
        for (int i = getStartIndex(), count = 0; i < items.size() && count < itemCount; i++, count++) {
            final T item = items.get(i);
            final TextView textView;
            final View divider;
            if (this.isCompactStyle()) {
                itemView = LayoutInflater.from(this.context).inflate(R.layout.ysf_message_item_robot_answer_clickable_item, null);
                textView = (TextView) itemView.findViewById(R.id.ysf_clickable_item_text);
                divider = itemView.findViewById(R.id.ysf_message_include_divider);
            } else {
                if (isGroupItem(item)) {
                    itemView = LayoutInflater.from(this.context).inflate(R.layout.ysf_message_item_clickable_staff_group_children_item, null);
                    onBindGroupView(itemView, item);
                } else {
                    itemView = LayoutInflater.from(this.context).inflate(R.layout.ysf_message_item_clickable_item, null);
                }
                textView = (TextView) itemView.findViewById(R.id.ysf_clickable_item_text);
                // Only the compact robot layout has a per-row divider, so divider is null here and
                // is used only in the compact branch.
                divider = null;
            }
            applyTextSize(textView);
            bindItemText(textView, item);

            if (isItemEnabled()) {
                textView.setEnabled(true);
                if(ThemeManager.getInstance().isThemeEnabled()){
                    if (isCompactStyle()) {
                        textView.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
                        textView.getCompoundDrawables()[2].setColorFilter(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getIconColor()), PorterDuff.Mode.SRC_IN);
                        divider.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor()));
                    }else {
                        if (isGroupItem(item)) {
                            Drawable drawable;
                            // The down arrow marks the group whose index matches the attachment's
                            // selected index; other groups get the right arrow, with bounds
                            // swapped to match their orientation.
                            if (((RobotMultiAnswerState) message.getAttachment()).getSelectedIndex() == ((RobotGroupItem) item).index) {
                                drawable = this.context.getResources().getDrawable(R.drawable.ysf_message_item_clickable_item_bottom_arrow);
                                drawable.setBounds(0,0, ScreenUtil.dpToPx(16),ScreenUtil.dpToPx(2));
                            }else {
                                drawable = this.context.getResources().getDrawable(R.drawable.ysf_message_item_clickable_item_right_arrow);
                                drawable.setBounds(0,0, ScreenUtil.dpToPx(2),ScreenUtil.dpToPx(16));
                            }
                            textView.setCompoundDrawables(drawable, null, null, null);
                        }
                        textView.setTextColor(Color.parseColor(getLinkColorHex()));
                        textView.getCompoundDrawables()[0].setColorFilter(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColor()), PorterDuff.Mode.SRC_IN);

                    }
                }else{
                    // Without a theme, compact rows use dark body text and other rows use the link
                    // color.
                    textView.setTextColor(isCompactStyle() ? this.contentLayout2.getResources().getColor(R.color.ysf_black_333333) :
                            getLinkColor(textView.getContext()));
                }
            } else {
                // A disabled TextView does not deliver clicks, so the listener set below has no
                // effect for these rows.
                textView.setEnabled(false);
                textView.setTextColor(this.context.getResources().getColor(R.color.ysf_grey_999999));
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(textView, item);
                }
            });
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            itemContainer.addView(itemView, -1, -2);
        }
        // Compact style pads with 35.5dp blank views: one spacer after a single item, or enough to
        // reach five children when the list has more than five items, e.g. 2 drawn rows get 3
        // spacers.
        if (this.isCompactStyle()) {
            if (items.size() == 1) {
                this.itemContainer.addView(new View(this.context), -1, ScreenUtil.dpToPx(35.5f));
            } else if (items.size() > 5) {
                while (this.itemContainer.getChildCount() < 5) {
                    this.itemContainer.addView(new View(this.context), -1, ScreenUtil.dpToPx(35.5f));
                }
            }
        }
    }
}
