/*
 * Renders a robot reply as a clickable list of suggested questions, paged five at a time through
 * the ClickableListHolder hooks, with a useful/useless vote row appended below it. The vote state
 * lives in the message's RobotAnswer attachment, so every hook rereads it rather than caching it.
 * bindContent wires the buttons, and a vote goes out as an EvaluationRequest whose reply
 * EvaluateCallback handles. A useless vote may open a tag list and comment box, whose submit goes
 * through SubmitClickListener and SubmitCallback. canEvaluate gates every action on the answer
 * still belonging to the conversation's current session.
 */
package chat.message.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.widget.flowlayout.FlowLayout;
import com.qiyukf.unicorn.widget.flowlayout.TagFlowLayout;
import com.qiyukf.unicorn.widget.flowlayout.SelectableTagAdapter;

import app.chat.EvaluationRequest;
import app.chat.QuestionRequest;
import app.message2.RobotAnswer;
import app.userinfo.QuestionAnswer;
import app.util.ScreenUtil;
import app.util.ToastUtils;
import app.util.ViewUtils;
import app.sender.MessageSender;
import message.api.MessageBuilder;
import model.session.IMessage;
import report.ReportService;
import ui.theme.ThemeDrawables;
import ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The package-private fields contentEdit, tagLayout and tagList are read by SubmitClickListener
 * and SubmitCallback, so they must be set by findContentViews before any click can arrive.
 */
public class RobotEvaluationItem extends ClickableListHolder {

    private View usefulButton;
    private TextView usefulText;
    private TextView uselessText;
    private View uselessButton;
    EditText contentEdit;
    private View rootView;
    TagFlowLayout tagLayout;
    private LinearLayout tagContainer;
    private TextView submitButton;
    private View includeDivider;
    private View usefulDivider;
    private View verticalDivider;
    private TextWatcher contentWatcher;
    /**
     * Backs the tag adapter, and its indexes are the positions TagFlowLayout reports, so it is
     * cleared and refilled in place rather than replaced.
     */
    final List<String> tagList = new ArrayList<>();

    private final SelectableTagAdapter<String> tagAdapter = new SelectableTagAdapter<String>(tagList) {
        @Override
        public View createView(FlowLayout parent, int position, String t) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.ysf_robot_evaluation_tag_item, parent, false);
            TextView text = (TextView) view.findViewById(R.id.ysf_robot_tag_text);
            text.setText(t);
            if (ThemeManager.getInstance().isThemeEnabled()) {
                text.setTextColor(ThemeDrawables.createSelectorTextColor(ThemeManager.getInstance().getUiConfig().getColor(), Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor())));
                text.setBackground(ThemeDrawables.createOutlineBackground(ThemeManager.getInstance().getUiConfig().getColor(), 13));
            }
            // The tag text is measured two ways at size 12, and the larger result decides the cell
            // width.
            int height = (int) ViewUtils.measureText(t, ScreenUtil.dpToPx(12));
            int width = (int) ViewUtils.measureTextWidth(parent.getContext(), t, 12);
            height = Math.max(height, width);
            // A tag wider than half the row takes the full row, otherwise half of it
            if (height > (parent.getMeasuredWidth() - ScreenUtil.dpToPx(24)) / 2) {
                // For example, with a 1000 px row and 24 dp equal to 72 px, the limit is 464 px: a
                // 500 px tag gets width 1000, and a 300 px tag gets 500, so two short tags share a
                // row.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = parent.getMeasuredWidth();
                view.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = parent.getMeasuredWidth() / 2;
                view.setLayoutParams(params);
            }
            // The text fills its cell so that its background spans the whole cell.
            ViewGroup.LayoutParams params = text.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            text.setLayoutParams(params);
            return view;
        }

        @Override
        public void onSelected(int position, View view) {
            // Selection is pushed to every child view so that the color selectors set on the text
            // take effect; tagClickListener reads that selected state back.
            if (view instanceof ViewGroup) {
                ViewGroup tagGroup = (ViewGroup) view;
                int child = tagGroup.getChildCount();
                for (int i = 0; i < child; i++) {
                    View tagView = tagGroup.getChildAt(i);
                    tagView.setSelected(true);
                }
            }
        }

        @Override
        public boolean onUnselected(int position, int index, View view) {
            // Clears the same selected state on every child and always returns true.
            if (view instanceof ViewGroup) {
                ViewGroup tagGroup = (ViewGroup) view;
                int child = tagGroup.getChildCount();
                for (int i = 0; i < child; i++) {
                    View tagView = tagGroup.getChildAt(i);
                    tagView.setSelected(false);
                }
            }
            return true;
        }

        @Override
        public boolean isSelectedAtStart(int position, String s) {
            RobotAnswer answer = (RobotAnswer) message.getAttachment();
            return position == answer.getSelectedIndex();
        }
    };

    private final TagFlowLayout.OnTagClickListener tagClickListener = new TagFlowLayout.OnTagClickListener() {
        @Override
        public boolean onTagClick(View view, int position, FlowLayout parent) {
            TextView text = (TextView) view.findViewById(R.id.ysf_robot_tag_text);
            RobotAnswer answer = (RobotAnswer) message.getAttachment();
            // Stores the clicked position when its text is selected and -1 when it is not;
            // isSelectedAtStart uses this value later.
            answer.setSelectedIndex(text.isSelected() ? position : -1);
            // Submit is enabled when a tag is selected or the comment is non-empty, the same rule
            // the text watcher applies.
            setSubmitEnabled(text.isSelected() || !contentEdit.getText().toString().isEmpty());
            return true;
        }
    };

    /**
     * Only a useless vote (3) on an answer that requires details shows the tag area. It reloads
     * the tags from the answer, refreshes the adapter, and restores the saved comment and hint.
     */
    final void updateTagVisibility(final int evaluation) {
        RobotAnswer answer = (RobotAnswer) message.getAttachment();
        if (evaluation == 3 && answer.isEvaluationRequired()) {
            tagList.clear();
            if (answer.getEvaluationTags() != null) {
                tagList.addAll(Arrays.asList(answer.getEvaluationTags()));
            }
            tagAdapter.notifyChanged();
            tagContainer.setVisibility(View.VISIBLE);
            contentEdit.setText(answer.getEvaluationContent());
            // Puts the cursor after the restored text, for example at 5 for a five-character
            // comment.
            contentEdit.setSelection(contentEdit.getText().toString().length());
            contentEdit.setHint(answer.getEvaluationGuide(context));
        } else {
            tagContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Changes the submit text color with its enabled state: the theme color or the theme hint
     * color when theming is on, otherwise the theme color or grey.
     */
    private void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
        if (ThemeManager.getInstance().isThemeEnabled()) {
            submitButton.setTextColor(Color.parseColor(enabled ? ThemeManager.getInstance().getUiConfig().getColor() : ThemeManager.getInstance().getUiConfig().getColors().getHintColor()));
        } else {
            submitButton.setTextColor(enabled ? Color.parseColor(ThemeManager.getInstance().getUiConfig().getColor()) : contentLayout2.getResources().getColor(R.color.ysf_grey_999999));
        }
    }

    final boolean canEvaluate(RobotAnswer answer) {
        // A session id of 0 never allows voting.
        if (answer.getSessionId() == 0) {
            return false;
        }
        // Otherwise the answer's session id must equal either the running session id or the
        // session type that the session manager reports for this conversation.
        String sessionId = message.getSessionId();
        return answer.getSessionId() == com.qiyukf.unicorn.CustomerServiceSdk.getSessionManager().getRunningSessionId(sessionId)
                || answer.getSessionId() == com.qiyukf.unicorn.CustomerServiceSdk.getSessionManager().getSessionTypeOf(sessionId);
    }

    @Override
    protected final boolean showsChangeButton() {
        RobotAnswer answer = (RobotAnswer) message.getAttachment();
        // An answer that already has a vote shows no change button; otherwise the button appears
        // only with more than five items, one page being five.
        if (answer.getEvaluation() != 0) {
            return false;
        }
        return getItems() != null && getItems().size() > 5;
    }

    @Override
    protected final int getStartIndex() {
        RobotAnswer answer = (RobotAnswer) message.getAttachment();
        // Wraps to the first page once the start would pass the end. With 12 items, a retry count
        // of 2 gives 10+5-12=3, so the start is 10. A retry count of 3 gives 8, which resets the
        // count and starts at 0.
        if (getItems() != null && answer.getRetryCount() * 5 + 5 - getItems().size() >= 5) {
            answer.setRetryCount(0);
            return 0;
        }
        return answer.getRetryCount() * 5;
    }

    @Override
    protected final void onChangeRequested() {
        RobotAnswer answer = (RobotAnswer) message.getAttachment();
        answer.setRetryCount(answer.getRetryCount() + 1);
    }

    @Override
    protected final boolean isHeaderCollapsible() {
        RobotAnswer answer = (RobotAnswer) message.getAttachment();
        List<QuestionAnswer> list = answer.getAnswers();
        return TextUtils.isEmpty(answer.getAnswerLabel()) && list != null && list.size() == 1 && !TextUtils.isEmpty(list.get(0).answer);
    }

    @Override
    protected final boolean isHeaderRichImage() {
        message.getAttachment();
        return true;
    }

    @Override
    protected final boolean isFooterRichImage() {
        RobotAnswer attachment = (RobotAnswer) message.getAttachment();
        return attachment.isRichText();
    }

    @Override
    protected final String getHeaderText() {
        RobotAnswer answer = (RobotAnswer) message.getAttachment();
        List<QuestionAnswer> list = answer.getAnswers();
        // The header text falls back from the single answer to the label, and is null when neither
        // applies.
        if (isHeaderCollapsible()) {
            return list.get(0).answer;
        } else if (!TextUtils.isEmpty(answer.getAnswerLabel())) {
            return answer.getAnswerLabel();
        } else {
            return null;
        }
    }

    @Override
    protected final String getFooterText() {
        return ((RobotAnswer) message.getAttachment()).getOperatorHintDesc();
    }

    @Override
    protected final List<QuestionAnswer> getItems() {
        RobotAnswer answer = (RobotAnswer) message.getAttachment();
        List<QuestionAnswer> list = answer.getAnswers();
        // Returning null here makes showsChangeButton false and keeps getStartIndex from resetting
        // the retry count.
        if (TextUtils.isEmpty(answer.getAnswerLabel()) && list != null && list.size() == 1 && !TextUtils.isEmpty(list.get(0).answer)) {
            return null;
        } else {
            return list;
        }
    }

    @Override
    protected final void bindItemText(TextView text, Object item) {
        QuestionAnswer data = (QuestionAnswer) item;
        // An empty question is shown with the ysf_guess_want_ask string.
        text.setText(TextUtils.isEmpty(data.question) ? context.getString(R.string.ysf_guess_want_ask) : data.question);
    }

    @Override
    protected final void onItemClicked(TextView text, Object item) {
        QuestionAnswer data = (QuestionAnswer) item;
        // A false result from isSessionExpired() shows the invalid-message toast and sends
        // nothing.
        if (!isSessionExpired()) {
            ToastUtils.showShort(R.string.ysf_robot_msg_invalid);
            return;
        }
        // Staff type 1 gets a structured QuestionRequest tied to this message by its ext id. Any
        // other type gets the question as a plain text message already marked successful.
        if (com.qiyukf.unicorn.CustomerServiceSdk.getSessionManager().getStaffType(message.getSessionId()) == 1) {
            QuestionRequest request = new QuestionRequest();
            request.setQuestionId(data.id);
            request.setQuestion(data.question);
            request.setQuestionMsgIdClient(message.getExt());
            IMessage message1 = MessageBuilder.createCustomMessageNoContent(message.getSessionId(), message.getSessionType(), request);
            getAdapterCallback().getMessageProxy().sendMessage(message1);
        } else {
            final IMessage msg = MessageBuilder.createTextMessage(message.getSessionId(), message.getSessionType(), data.question);
            msg.setStatus(MsgStatusEnum.success);
            getAdapterCallback().getMessageProxy().sendMessage(msg);
        }
        String sessionId = message.getSessionId();
        message.getSessionId();
        // Every sent question is reported with its type, id and text for this session.
        ReportService.report(sessionId, 0, data.type, data.id, data.question);
    }

    @Override
    protected void bindContent() {
        super.bindContent();
        final RobotAnswer answer = (RobotAnswer) message.getAttachment();
        // The previous watcher is removed first because it holds the answer from an earlier bind,
        // and the setText in updateTagVisibility would otherwise write into that answer. A new
        // watcher is added only at the end.
        contentEdit.removeTextChangedListener(contentWatcher);
        // The vote row appears only for an answer with a positive evaluation value that
        // canEvaluate accepts; otherwise it is hidden.
        if (answer.getEvaluation() > 0 && canEvaluate(answer)) {
            rootView.setVisibility(View.VISIBLE);
            // Button selection mirrors the stored vote: 2 selects useful, and 3 selects useless.
            usefulButton.setSelected(answer.getEvaluation() == 2);
            uselessButton.setSelected(answer.getEvaluation() == 3);
            if (ThemeManager.getInstance().isThemeEnabled()) {
                usefulText.setTextColor(ThemeDrawables.createSelectorTextColor(ThemeManager.getInstance().getUiConfig().getColor(), Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor())));
                usefulText.setCompoundDrawables(ThemeDrawables.createRobotIcon(context, ThemeManager.getInstance().getUiConfig().getColor(), true), null, null, null);
                uselessText.setTextColor(ThemeDrawables.createSelectorTextColor(ThemeManager.getInstance().getUiConfig().getColor(), Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor())));
                uselessText.setCompoundDrawables(ThemeDrawables.createRobotIcon(context, ThemeManager.getInstance().getUiConfig().getColor(), false), null, null, null);
                setSubmitEnabled(!contentEdit.getText().toString().isEmpty() || tagLayout.getSelectedList().size() > 0);
            }
            updateTagVisibility(answer.getEvaluation());
            // Listeners are recreated on every bind so that they capture the current answer.
            usefulButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the already-selected button does nothing, so the same vote is not
                    // sent twice.
                    if (!usefulButton.isSelected()) {
                        if (canEvaluate(answer)) {
                            // The buttons switch before the server replies. EvaluateCallback
                            // stores the vote and refreshes the list only on code 200.
                            usefulButton.setSelected(true);
                            uselessButton.setSelected(false);
                            RobotAnswer answer = (RobotAnswer) message.getAttachment();
                            EvaluationRequest request = new EvaluationRequest();
                            request.setMsgIdClient(message.getExt());
                            request.setEvaluation(2);
                            MessageSender.sendRequest(request, message.getSessionId()).setCallback(new EvaluateCallback(RobotEvaluationItem.this, answer, 2));
                            // A useful vote needs no tags, so the tag area closes right away.
                            tagContainer.setVisibility(View.GONE);
                        } else {
                            ToastUtils.showShort(R.string.ysf_robot_evaluate_disable);
                        }
                    }
                }
            });
            uselessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!uselessButton.isSelected()) {
                        if (canEvaluate(answer)) {
                            usefulButton.setSelected(false);
                            uselessButton.setSelected(true);
                            RobotAnswer answer = (RobotAnswer) message.getAttachment();
                            EvaluationRequest request = new EvaluationRequest();
                            request.setMsgIdClient(message.getExt());
                            request.setEvaluation(3);
                            MessageSender.sendRequest(request, message.getSessionId()).setCallback(new EvaluateCallback(RobotEvaluationItem.this, answer, 3));
                            // The tag area opens at once when details are required, and
                            // EvaluateCallback fills it through updateTagVisibility after the
                            // reply.
                            if (answer.isEvaluationRequired()) {
                                tagContainer.setVisibility(View.VISIBLE);
                            } else {
                                tagContainer.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtils.showShort(R.string.ysf_robot_evaluate_disable);
                        }
                    }
                }
            });
            // Submit reads the comment box and the selected tag at click time, through
            // SubmitClickListener.
            submitButton.setOnClickListener(new SubmitClickListener(this, answer));
            contentEdit.addTextChangedListener(contentWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String content = s.toString();
                    // Each edit is saved into the answer so that the comment survives a rebind,
                    // where updateTagVisibility restores it.
                    answer.setEvaluationContent(content);
                    setSubmitEnabled(!content.isEmpty() || tagLayout.getSelectedList().size() > 0);
                }
            });
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void findContentViews() {
        super.findContentViews();
        // The vote row is inflated once per holder and appended to contentLayout2 after the
        // parent's views.
        rootView = LayoutInflater.from(context).inflate(R.layout.ysf_message_item_robot_evaluation, contentLayout2, false);
        usefulButton = rootView.findViewById(R.id.ysf_robot_evaluate_useful);
        usefulText = rootView.findViewById(R.id.ysf_robot_evaluate_useful_text);
        uselessText = rootView.findViewById(R.id.ysf_robot_evaluate_useless_text);
        uselessButton = rootView.findViewById(R.id.ysf_robot_evaluate_useless);
        contentEdit = rootView.findViewById(R.id.ysf_robot_evaluation_content);
        tagLayout = rootView.findViewById(R.id.ysf_robot_evaluation_tag_layout);
        tagContainer = rootView.findViewById(R.id.ysf_robot_evaluation_tag_ll);
        submitButton = rootView.findViewById(R.id.ysf_robot_evaluation_submit);
        includeDivider = rootView.findViewById(R.id.ysf_message_include_divider);
        usefulDivider = rootView.findViewById(R.id.ysf_robot_useful_divider);
        verticalDivider = rootView.findViewById(R.id.ysf_robot_evaluate_vertical_divider);
        contentLayout2.addView(rootView);
        tagLayout.setOnTagClickListener(tagClickListener);
        // At most one tag can be selected, so SubmitClickListener takes only the first selected
        // index.
        tagLayout.setMaxSelectCount(1);
        tagLayout.setAdapter(tagAdapter);

        // Theme colors for the dividers and comment box are applied once here; the button and text
        // colors are set in bindContent on each bind.
        if (ThemeManager.getInstance().isThemeEnabled()) {
            includeDivider.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor()));
            usefulDivider.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor()));
            verticalDivider.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor()));
            contentEdit.setBackground(ThemeDrawables.createPressedBackground(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor(), "", 3));
            contentEdit.setHintTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getHintColor()));
            contentEdit.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
        }
    }

}
