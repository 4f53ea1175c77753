/*
 * Shows a streamed robot answer with loading dots and, once the text has arrived, a useful/useless
 * evaluation with an optional feedback form of tags and text. Per-message state lives in the
 * attachment's AnswerStore: the evaluation code (2 for useful, 3 for useless), the selected tag
 * index (-1 for none) and the tags. Because of this, a reused holder restores the state on each
 * bind. bindContent sets visibility and listeners. evaluate sends a choice and redraws through
 * showEvaluation only after a 200 reply, and the submit button sends the chosen tag and the typed
 * text.
 */
package app.bot.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.EvaluationDetailRequest;
import app.chat.EvaluationRequest;
import app.message2.RobotGenerationAttachment;
import app.news.UiStyleConfig;
import app.sender.MessageSender;
import links.LinkTouchHandler;
import app.ui.audio.MsgViewHolderBase;
import app.util.ScreenUtil;
import app.util.ToastUtils;
import app.util.ViewUtils;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.widget.DotProgressBar;
import com.qiyukf.unicorn.widget.flowlayout.FlowLayout;
import com.qiyukf.unicorn.widget.flowlayout.TagFlowLayout;
import ui.theme.ThemeDrawables;
import ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class RobotStreamAnswerHolder extends MsgViewHolderBase {

    private TextView answerText;

    private View streamLayout;
    private View usefulView;
    private TextView usefulText;
    private TextView uselessText;
    private View uselessView;
    private EditText contentEdit;
    private TagFlowLayout tagLayout;
    private LinearLayout tagContainer;
    private TextView submitText;
    private View includeDivider;
    private View usefulDivider;
    private View verticalDivider;
    private DotProgressBar progressBar2;


    /**
     * This list backs tagAdapter, which renders from it; the store's selected index is a position
     * in this list.
     */
    private final List<String> tagItems = new ArrayList<>();
    private final TagFlowLayout.OnTagClickListener tagClickListener = new TagFlowLayout.OnTagClickListener() {
        @Override
        public boolean onTagClick(View view, int position, FlowLayout FlowLayout) {
            // When this runs, the tag's selection has already been toggled, so its selected state
            // says whether to record this position or to clear the choice with -1.
            TextView tv = (TextView) view.findViewById(R.id.ysf_robot_tag_text);
            ((RobotGenerationAttachment) message.getAttachment()).getAnswerStore().setSelectedIndex(tv.isSelected() ? position : -1);
            // Submit is enabled if a tag is chosen or text has been typed; with no tag and an
            // empty box it stays disabled.
            submitText.setEnabled(tv.isSelected() || !contentEdit.getText().toString().isEmpty());
            return true;
        }
    };
    private final com.qiyukf.unicorn.widget.flowlayout.SelectableTagAdapter<String> tagAdapter = new com.qiyukf.unicorn.widget.flowlayout.SelectableTagAdapter<String>(this.tagItems) {
        @Override
        public View createView(FlowLayout parent, int position, String value) {
            String label = value;
            View tagView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ysf_robot_evaluation_tag_item, parent, false);
            TextView textView = (TextView) tagView.findViewById(R.id.ysf_robot_tag_text);
            textView.setText(label);
            if (ThemeManager.getInstance().isThemeEnabled()) {
                textView.setTextColor(ThemeDrawables.createSelectorTextColor(ThemeManager.getInstance().getUiConfig().getColor(),
                        Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor())));
                textView.setBackground(ThemeDrawables.createOutlineBackground(ThemeManager.getInstance().getUiConfig().getColor(), 13));
            }
            // The label is measured in two ways and the larger result is used, so the tag is sized
            // from the wider estimate.
            int width1 = (int) ViewUtils.measureText(label, ScreenUtil.dpToPx(12.0F));
            int width2 = (int) ViewUtils.measureTextWidth(parent.getContext(), label, 12.0F);
            int textWidth = Math.max(width1, width2);
            // Tags too wide for half a row take the whole row
            if (textWidth > (parent.getMeasuredWidth() - ScreenUtil.dpToPx(24.0F)) / 2) {
                ViewGroup.LayoutParams layoutParams = tagView.getLayoutParams();
                layoutParams.width = parent.getMeasuredWidth();
                tagView.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = tagView.getLayoutParams();
                layoutParams.width = parent.getMeasuredWidth() / 2;
                tagView.setLayoutParams(layoutParams);
            }
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            // -1 is MATCH_PARENT, so the text fills the width chosen above.
            layoutParams.width = -1;
            textView.setLayoutParams(layoutParams);
            return tagView;
        }

        @Override
        public void onSelected(int position, View tagView) {
            // Every direct child of the tag view is marked, so the label and anything beside it
            // show the selected state.
            if (tagView instanceof ViewGroup) {
                ViewGroup view = (ViewGroup) tagView;
                int childCount = view.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    view.getChildAt(i).setSelected(true);
                }
            }
        }

        @Override
        public boolean isSelectedAtStart(int position, String value) {
            // Restores the stored choice when the adapter redraws, so a rebind keeps the tag that
            // was picked.
            return position == ((RobotGenerationAttachment) message.getAttachment()).getAnswerStore().getSelectedIndex();
        }

        @Override
        public boolean onUnselected(int position, int parentPosition, View parentView) {
            if (parentView instanceof ViewGroup) {
                ViewGroup view = (ViewGroup) parentView;
                int childCount = view.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    view.getChildAt(i).setSelected(false);
                }
            }
            return true;
        }
    };

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_robot_stream_answer;
    }

    @Override
    protected void findContentViews() {
        answerText = (TextView) findView(R.id.ysf_robot_stream_answer_text);
        streamLayout = findView(R.id.ysf_robot_stream_layout);
        usefulView = findView(R.id.ysf_robot_stream_useful);
        usefulText = (TextView) findView(R.id.ysf_robot_stream_useful_text);
        uselessText = (TextView) findView(R.id.ysf_robot_stream_useless_text);
        uselessView = findView(R.id.ysf_robot_stream_useless);
        contentEdit = (EditText) findView(R.id.ysf_robot_stream_content);
        tagLayout = (TagFlowLayout) findView(R.id.ysf_robot_stream_tag_layout);
        tagContainer = (LinearLayout) findView(R.id.ysf_robot_stream_tag_ll);
        submitText = (TextView) findView(R.id.ysf_robot_stream_submit);
        includeDivider = findView(R.id.ysf_message_include_divider);
        usefulDivider = findView(R.id.ysf_robot_useful_divider);
        verticalDivider = findView(R.id.ysf_robot_stream_vertical_divider);

        progressBar2 = (DotProgressBar) findView(R.id.ysf_robot_stream_progress);


        // Allowing at most one selected tag means the store's single selected index is enough to
        // describe the choice.
        tagLayout.setOnTagClickListener(tagClickListener);
        tagLayout.setMaxSelectCount(1);
        tagLayout.setAdapter(tagAdapter);

        TextView textView = answerText;
        Context context = textView.getContext();
        UiStyleConfig config = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig;
        int linkColor;
        // A configured link color is used only when it is non-zero; otherwise the default blue
        // applies.
        if (config == null || (linkColor = config.linkColor) == 0)
            linkColor = context.getResources().getColor(R.color.ysf_text_link_color_blue);
        textView.setLinkTextColor(linkColor);
        answerText.setOnTouchListener(LinkTouchHandler.create());

        // Theme colors are applied once per holder, when the views are found.
        if (ThemeManager.getInstance().isThemeEnabled()) {
            includeDivider.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor()));
            usefulDivider.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor()));
            verticalDivider.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor()));

            contentEdit.setBackground(ThemeDrawables.createPressedBackground(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor(), "", 3));
            contentEdit.setHintTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getHintColor()));
            contentEdit.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
            answerText.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
        }

    }

    @Override
    protected void bindContent() {
        final RobotGenerationAttachment attachment = (RobotGenerationAttachment) message.getAttachment();
        final RobotGenerationAttachment.AnswerStore store = attachment.getAnswerStore();
        // Empty text means the answer is still streaming: the dots show and the evaluation area
        // stays hidden.
        String text = attachment.getText(context);
        answerText.setText(text);
        // The dots show until the answer's text has come; useful/useless once it has, if it may be evaluated.
        progressBar2.setVisibility(TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
        // An evaluation of 0 or less hides the whole evaluation area. From 1 upward it shows; 2 or
        // 3 marks the matching button, while 1 leaves both unmarked.
        if (TextUtils.isEmpty(text) || store.getEvaluation() <= 0) {
            streamLayout.setVisibility(View.GONE);
            return;
        }
        streamLayout.setVisibility(View.VISIBLE);
        showEvaluation(store);
        // Listeners are set again on every bind so that they capture this message's store.
        usefulView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 marks the answer as useful and 3 as useless; showEvaluation reads the same
                // codes.
                evaluate(store, 2);
            }
        });
        uselessView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluate(store, 3);
            }
        });
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvaluationDetailRequest request = new EvaluationDetailRequest();
                // The message's ext value identifies the answer to the server in both the
                // evaluation request and the detail request.
                request.setMsgIdClient(message.getExt());
                request.setEvaluationContent(contentEdit.getText().toString());
                // A tag is sent only if one is selected, while the text is sent even when it is
                // empty.
                if (store.getSelectedIndex() >= 0) {
                    request.setEvaluationTag(tagItems.get(store.getSelectedIndex()));
                }
                MessageSender.sendRequest(request, message.getSessionId()).setCallback((code, result, exception) -> {
                    // Success hides the form but leaves the store unchanged, so a later bind with
                    // evaluation 3 and a required reason shows the form again.
                    if (code == 200) {
                        ToastUtils.showShort(R.string.ysf_thanks_feedback);
                        tagContainer.setVisibility(View.GONE);
                    } else {
                        ToastUtils.showShort(R.string.ysf_network_error);
                    }
                });
            }
        });
    }

    /** Marks the evaluation given; after "useless" on an answer that asks for a reason, its tags and text show. */
    private void showEvaluation(RobotGenerationAttachment.AnswerStore store) {
        usefulView.setSelected(store.getEvaluation() == 2);
        uselessView.setSelected(store.getEvaluation() == 3);
        // The list is cleared on every call, so tags from an earlier state never remain. The form
        // shows only for useless with a required reason, filled with the store's tags, or with
        // none if they are null.
        tagItems.clear();
        if (store.getEvaluation() == 3 && store.isEvaluationRequired()) {
            if (store.getEvaluationTags() != null) {
                tagItems.addAll(store.getEvaluationTags());
            }
            // Makes the adapter rebuild its tag views from the refilled list.
            tagAdapter.notifyChanged();
            tagContainer.setVisibility(View.VISIBLE);
        } else {
            tagContainer.setVisibility(View.GONE);
        }
    }

    private void evaluate(final RobotGenerationAttachment.AnswerStore store, final int evaluation) {
        // Tapping the button already chosen sends nothing; switching from 2 to 3, or back, sends a
        // new request.
        if (store.getEvaluation() == evaluation) {
            return;
        }
        EvaluationRequest request = new EvaluationRequest();
        request.setMsgIdClient(message.getExt());
        request.setEvaluation(evaluation);
        // The store and the buttons change only after a 200 reply. On failure the previous choice
        // stays shown and a toast reports the network error.
        MessageSender.sendRequest(request, message.getSessionId()).setCallback((code, result, exception) -> {
            if (code == 200) {
                store.setEvaluation(evaluation);
                showEvaluation(store);
            } else {
                ToastUtils.showShort(R.string.ysf_network_error);
            }
        });
    }
}
