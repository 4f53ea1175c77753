/*
 * Shows a chat bubble where the user scores a message and mirrors each choice into the message's
 * EvaluationSession attachment. bindContent resets per-bind state, resolves an EvaluationConfig,
 * builds one tag-index set per config item and then calls refreshEvaluation. refreshEvaluation
 * rebuilds the score icons and restores the score, tags, remark, solve status and submitted state
 * from the session. Taps on icons, tags, the remark field and the solve toggles go through
 * selectItem or saveEvaluation, which write into the session and sometimes push the message
 * through CloudShopService.updateMessage. Submit checks the required answers and the timeout, then
 * hands everything to the SDK's evaluation manager.
 */
package chat.message.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.widget.flowlayout.FlowLayout;
import com.qiyukf.unicorn.widget.flowlayout.TagFlowLayout;
import com.qiyukf.unicorn.widget.flowlayout.SelectableTagAdapter;

import app.message2.EvaluationSession;
import app.ui.audio.MsgViewHolderBase;
import app.userinfo.ThemeConfig;
import app.util.ScreenUtil;
import app.util.ToastUtils;
import service.Callback2;
import core.EventBus;
import config.EvaluationConfig;
import model.EvaluationItem;
import evaluation.ui.RemarkDialog;
import evaluation.ui.ScoreItem;
import service.CloudShopService;
import data.EvaluationConfigFactory;
import device.DeviceUtils;
import ui.theme.ThemeDrawables;
import ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EvaluationBubbleHolder extends MsgViewHolderBase implements View.OnClickListener {

    private Button submitButton;

    /**
     * Index into evaluationConfig.getItems() of the chosen score, or -1 when none is chosen. In
     * every mode except 2 it is the mirror of the tapped icon's position; see reverseIndex.
     */
    private int selectedIndex = -1;
    private View dividerView;
    private View secondDivider;
    private LinearLayout radioGroup;
    private LinearLayout remarkLayout;
    private LinearLayout solveLayout;
    private TextView remarkEdit;
    private TextView scoreLabel;
    private TextView wordCountView;
    private TextView unsolvedView;
    private TextView solvedView;
    private TagFlowLayout tagLayout;
    private EvaluationSession evaluationSession;
    private TextView titleView;
    private TextView statusLabel;
    private Button cancelButton;
    private RelativeLayout buttonLayout;
    /**
     * One set per config item, indexed like selectedIndex. Each set holds positions into that
     * item's tag list. bindContent rebuilds the array so its length always matches the item count.
     */
    private Set<Integer>[] selectedTags;
    /**
     * Backing list shared with tagAdapter. selectItem replaces its contents with the chosen item's
     * tags, and the cancel path empties it.
     */
    private List<String> tagTexts = new ArrayList<>();
    private EvaluationConfig evaluationConfig;

    /**
     * Keeps the word count and the session remark in step with every change to remarkEdit. This
     * includes setText calls from refreshEvaluation and from the remark dialog, not only typing.
     */
    private TextWatcher remarkWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            wordCountView.setText(s.length() + "");
            saveEvaluation(2);
        }
    };
    /**
     * Builds one chip per entry of tagTexts and reads its selected state from
     * selectedTags[selectedIndex]. selectedIndex must therefore be valid whenever tagTexts is
     * non-empty, which selectItem ensures by setting it before filling the list.
     */
    private SelectableTagAdapter<String> tagAdapter = new SelectableTagAdapter(tagTexts) {
        @Override
        public View createView(FlowLayout parent, int position, Object value) {
            String element = (String) value;
            final View tagView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ysf_evaluation_tag_item, parent, false);
            TextView textView = (TextView) tagView.findViewById(R.id.ysf_tag_text);
            textView.setText(element);
            textView.setSelected(selectedTags[selectedIndex].contains(position));

            if (ThemeManager.getInstance().isThemeEnabled()) {
                textView.setTextColor(ThemeDrawables.createSelectorTextColor(ThemeManager.getInstance().getUiConfig().getColor(),  context.getResources().getColor(R.color.ysf_grey_999999)));
                textView.setBackgroundDrawable(ThemeDrawables.createOutlineBackground(ThemeManager.getInstance().getUiConfig().getColor(), 2));
            }
            return tagView;
        }
    };
    /**
     * Flips a tag's selected state and its position in the current item's set, ignoring taps once
     * the session is submitted. Returning true marks the tap as handled.
     */
    private TagFlowLayout.OnTagClickListener tagClickListener = new TagFlowLayout.OnTagClickListener() {
        @Override
        public boolean onTagClick(View view, int position, FlowLayout parent) {
            if (evaluationSession.isSubmitted()) {
                return true;
            }
            TextView tagView = view.findViewById(R.id.ysf_tag_text);
            if (!tagView.isSelected()) {
                tagView.setSelected(true);
                selectedTags[selectedIndex].add(position);
            } else {
                tagView.setSelected(false);
                selectedTags[selectedIndex].remove(position);
            }
            // Stores the selected tag names in the session. Unlike remark and solve changes, this
            // does not call updateMessage.
            saveEvaluation(1);
            return true;
        }
    };

    /**
     * Rebuilds the bubble from evaluationSession and evaluationConfig, one icon per score level.
     * It restores or auto-selects the score, then the remark, tags, solve toggles, submit state
     * and visibility. It relies on bindContent having set selectedIndex to -1 and built
     * selectedTags.
     */
    private void refreshEvaluation() {
        if (evaluationSession == null) {
            return;
        }
        List<ScoreItem> scoreItems = new ArrayList<>();
        // Score mode picks the icon set and the level count. Mode 2 gives thumbs up and down from
        // items 0 and 1, modes 3 and 4 give that many stars, and any other value gives five stars.
        // items must hold at least that many entries.
        int type = evaluationConfig.getScoreMode();
        List<EvaluationItem> items = evaluationConfig.getItems();
        if (type == 2) {
            ScoreItem very_good = new ScoreItem(items.get(0).getName(), R.drawable.ysf_back_evaluator_sorce_up_hand);
            ScoreItem not_good = new ScoreItem(items.get(1).getName(), R.drawable.ysf_back_evaluator_score_down_hand);
            scoreItems.add(very_good);
            scoreItems.add(not_good);
        } else if (type == 3) {
            ScoreItem very_good = new ScoreItem(items.get(0).getName(), R.drawable.ysf_back_evaluator_star);
            ScoreItem good = new ScoreItem(items.get(1).getName(), R.drawable.ysf_back_evaluator_star);
            ScoreItem not_good = new ScoreItem(items.get(2).getName(), R.drawable.ysf_back_evaluator_star);
            scoreItems.add(very_good);
            scoreItems.add(good);
            scoreItems.add(not_good);
        } else if (type == 4) {
            ScoreItem very_good = new ScoreItem(items.get(0).getName(), R.drawable.ysf_back_evaluator_star);
            ScoreItem good = new ScoreItem(items.get(1).getName(), R.drawable.ysf_back_evaluator_star);
            ScoreItem medium = new ScoreItem(items.get(2).getName(), R.drawable.ysf_back_evaluator_star);
            ScoreItem not_good = new ScoreItem(items.get(3).getName(), R.drawable.ysf_back_evaluator_star);
            scoreItems.add(very_good);
            scoreItems.add(good);
            scoreItems.add(medium);
            scoreItems.add(not_good);
        } else {
            ScoreItem very_good = new ScoreItem(items.get(0).getName(), R.drawable.ysf_back_evaluator_star);
            ScoreItem good = new ScoreItem(items.get(1).getName(), R.drawable.ysf_back_evaluator_star);
            ScoreItem medium = new ScoreItem(items.get(2).getName(), R.drawable.ysf_back_evaluator_star);
            ScoreItem not_well = new ScoreItem(items.get(3).getName(), R.drawable.ysf_back_evaluator_star);
            ScoreItem not_good = new ScoreItem(items.get(4).getName(), R.drawable.ysf_back_evaluator_star);
            scoreItems.add(very_good);
            scoreItems.add(good);
            scoreItems.add(medium);
            scoreItems.add(not_well);
            scoreItems.add(not_good);
        }

        // At this point the field selectedIndex is still -1 from bindContent. The watcher's
        // saveEvaluation(2) is therefore a no-op, so the stored remark is not overwritten before
        // it is read below.
        remarkEdit.setText("");

        radioGroup.removeAllViews();

        // This local shadows the field. It holds the icon position whose item value equals the
        // session's scoreId; the field itself is set later through selectItem.
        int selectedIndex = -1;
        for (final ScoreItem item : scoreItems) {
            ImageView button = new ImageView(context);
            button.setImageResource(item.getIconRes());
            final int index = scoreItems.indexOf(item);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (evaluationSession.isSubmitted()) {
                        return;
                    }
                    selectItem(index);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(35), ScreenUtil.dpToPx(35));
            params.setMargins(ScreenUtil.dpToPx(6), 0, ScreenUtil.dpToPx(6), 0);
            radioGroup.addView(button, params);
            // A scoreId of -1 matches nothing, so the local stays -1 unless a stored score equals
            // one item's value.
            if (evaluationSession != null && evaluationSession.getScoreId() != -1 && evaluationSession.getScoreId() == items.get(index).getValue()) {
                selectedIndex = index;
            }
        }

        // With no stored score and an unlocked session, autoSelect 1 picks the last icon position:
        // 0, 2, 3 or 4 for mode 2, 3, 4 or other. reverseIndex maps that position to item 0; in
        // five-star mode, position 4 becomes item 4 - 4 = 0 and all five stars light.
        if (evaluationSession != null && selectedIndex == -1 && !evaluationSession.isLocked()) {
            if (evaluationConfig.getAutoSelect() == 1) {
                int defaultIndex = 0;
                defaultIndex = evaluationConfig.getScoreMode() == 2 ? 0 : evaluationConfig.getScoreMode() == 3 ? 2 : evaluationConfig.getScoreMode() == 4 ? 3 : 4;
                selectItem(defaultIndex);
            }
        } else if (selectedIndex != -1) {
            // selectItem expects an icon position, so the matched item index is mirrored first and
            // selectItem mirrors it back. In mode 4, item 1 becomes position 3 - 1 = 2 and then
            // item 1 again.
            selectItem(reverseIndex(selectedIndex));
        }

        if (!TextUtils.isEmpty(evaluationSession.getRemark())) {
            remarkEdit.setText(evaluationSession.getRemark());
        } else {
            remarkEdit.setText("");
        }

        // scoreId can still be -1 here only when nothing was matched or auto-selected, because
        // selectItem stores the score through saveEvaluation(0).
        if (evaluationSession.getScoreId() == -1) {
            scoreLabel.setText("");
        }

        if (evaluationSession.getScoreId() == -1) {
            remarkLayout.setVisibility(View.GONE);
            solveLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        } else {
            remarkLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
            if (evaluationConfig.getSolveVisible() == 1) {
                solveLayout.setVisibility(View.VISIBLE);
            } else {
                solveLayout.setVisibility(View.GONE);
            }
        }

        // Restores tag selections by name for the item chosen above, skipping stored names the
        // item no longer offers. It then redraws the chips that selectItem already loaded.
        if (this.selectedIndex != -1) {
            List<String> tags = evaluationSession.getSelectedTags();
            EvaluationItem item = evaluationConfig.getItems().get(this.selectedIndex);
            if (tags != null) {
                for (String tag : tags) {
                    if (item.getTags().contains(tag)) {
                        selectedTags[this.selectedIndex].add(item.getTags().indexOf(tag));
                    }
                }
                tagAdapter.notifyChanged();
            }
        }

        if (TextUtils.isEmpty(evaluationSession.getRemark())) {
            wordCountView.setText("");
        } else {
            wordCountView.setText(evaluationSession.getRemark().length() + "");
        }

        // Solve status 1 means solved, 2 means unsolved, and anything else selects neither toggle.
        if (evaluationSession.getSolveStatus() == 1) {
            solvedView.setSelected(true);
            unsolvedView.setSelected(false);
        } else if (evaluationSession.getSolveStatus() == 2) {
            unsolvedView.setSelected(true);
            solvedView.setSelected(false);
        } else {
            solvedView.setSelected(false);
            unsolvedView.setSelected(false);
        }

        // A submitted session shows the completed label with submit disabled. The click handlers
        // also return early in this state.
        if (evaluationSession.isSubmitted()) {
            cancelButton.setVisibility(View.GONE);
            submitButton.setEnabled(false);
            submitButton.setText(R.string.ysf_evaluation_complete);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            submitButton.setEnabled(true);
            submitButton.setText(R.string.ysf_evaluation_bubble_btn_submit);
        }

        // A tag-hidden session collapses the tag, remark, solve and button areas, overriding the
        // visibility set above.
        if (evaluationSession.isTagHidden()) {
            remarkLayout.setVisibility(View.GONE);
            solveLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors an index within the level count: mode 2 keeps it, mode 3 gives 2 - i, mode 4 gives 3
     * - i and any other mode gives 4 - i. Applying it twice returns the input, which is how icon
     * positions and item indices convert in both directions.
     */
    private int reverseIndex(int selectedIndex) {
        int reversedIndex = 0;
        if (evaluationConfig.getScoreMode() != 2) {
            int scaleType = evaluationConfig.getScoreMode();
            if (scaleType != 3) {
                if (scaleType != 4) {
                    reversedIndex = 4 - selectedIndex;
                } else {
                    reversedIndex = 3 - selectedIndex;
                }
            } else {
                reversedIndex = 2 - selectedIndex;
            }
        } else {
            reversedIndex = selectedIndex;
        }
        return reversedIndex;
    }

    /**
     * Takes an icon position and stores the mirrored item index. It then lights the icons, loads
     * that item's tags, shows the remark area, the solve area if configured and the buttons, and
     * finally saves the score into the session.
     */
    private void selectItem(int index) {
        selectedIndex = reverseIndex(index);
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            // With two icons (thumbs), only the tapped one is highlighted. Star rows light every
            // star up to and including the tapped one, so position 2 lights three stars.
            if (radioGroup.getChildCount() == 2) {
                radioGroup.getChildAt(i).setSelected(i == index);
            } else {
                radioGroup.getChildAt(i).setSelected(i <= index);
            }
        }

        List<String> tags = evaluationConfig.getItems().get(selectedIndex).getTags();
        tagTexts.clear();
        tagTexts.addAll(tags);
        tagAdapter.notifyChanged();

        scoreLabel.setText(evaluationConfig.getItems().get(selectedIndex).getName());
        remarkLayout.setVisibility(View.VISIBLE);

        if (evaluationConfig.getSolveVisible() == 1) {
            solveLayout.setVisibility(View.VISIBLE);
        }

        buttonLayout.setVisibility(View.VISIBLE);

        saveEvaluation(0);
    }

    // type: 0 score, 1 tags, 2 remark, 3 solve status
    private void saveEvaluation(int type) {
        // Does nothing until a score is chosen and its index lies within the item list. Types 0
        // and 1 only update the session; types 2 and 3 also push the message through updateMessage
        // when the value changed.
        if (selectedIndex != -1 && selectedIndex <= evaluationConfig.getItems().size() - 1) {
            EvaluationItem item = evaluationConfig.getItems().get(selectedIndex);
            if (type == 0) {
                int scoreId = item.getValue();
                evaluationSession.setScoreId(scoreId);
            } else if (type == 2) {
                boolean changed = false;
                // Only a non-empty remark that differs from the stored one counts as a change.
                // Clearing the text updates the session without calling updateMessage.
                if (!TextUtils.isEmpty(remarkEdit.getText().toString()) && !remarkEdit.getText().toString().equals(evaluationSession.getRemark())) {
                    changed = true;
                }
                evaluationSession.setRemark(remarkEdit.getText().toString());
                if (changed) {
                    EventBus.getService(CloudShopService.class).updateMessage(message, true);
                }
            } else if (type == 3) {
                boolean changed = false;
                int solveStatus = 0;
                // onClick clears the other toggle whenever one is tapped, so the result is 0, 1 or
                // 2.
                if (solvedView.isSelected()) {
                    solveStatus = 1;
                }
                if (unsolvedView.isSelected()) {
                    solveStatus = 2;
                }

                if (evaluationSession.getSolveStatus() != solveStatus) {
                    changed = true;
                }
                evaluationSession.setSolveStatus(solveStatus);
                if (changed) {
                    EventBus.getService(CloudShopService.class).updateMessage(message, true);
                }
            } else if (type == 1) {
                // Converts stored tag positions back to the current item's tag names. HashSet
                // iteration order is not guaranteed, so the list may not follow display order.
                Set<Integer> tagTextIndices = selectedTags[this.selectedIndex];
                List<String> tagTexts = new ArrayList<>(tagTextIndices.size());
                for (Integer i : tagTextIndices) {
                    tagTexts.add(item.getTags().get(i));
                }
                evaluationSession.setSelectedTags(tagTexts);
            }
        }
    }

    /**
     * Handles cancel, submit, both solve toggles and the remark field. Every action is ignored
     * once the session is submitted.
     */
    @Override
    public void onClick(View v) {
        if (evaluationSession.isSubmitted()) {
            return;
        }
        // Cancel clears the icons, tags and score label, and wipes the score and tags in the
        // session. It then hides the follow-up areas, calls reset on the session and pushes the
        // message through updateMessage.
        if (v.getId() == R.id.ysf_btn_evaluator_bubble_cancel) {
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                radioGroup.getChildAt(i).setSelected(false);
            }
            tagTexts.clear();
            tagAdapter.notifyChanged();
            scoreLabel.setText("");
            evaluationSession.setScoreId(-1);
            evaluationSession.setSelectedTags(null);
            remarkLayout.setVisibility(View.GONE);
            solveLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
            evaluationSession.reset();
            EventBus.getService(CloudShopService.class).updateMessage(message, true);
        } else if (v.getId() == R.id.ysf_btn_evaluator_bubble_submit && selectedIndex != -1) {
            boolean validate = true;
            // The solve question blocks submission only when it is both shown and required and
            // neither toggle is set.
            if (evaluationConfig.getSolveVisible() != 0 && evaluationConfig.getSolveRequired() != 0 && !solvedView.isSelected() && !unsolvedView.isSelected()) {
                ToastUtils.showShort(R.string.ysf_select_question_is_resolve);
                validate = false;
            }
            if (validate) {
                // The recorded evaluation time is looked up by message id, and a value of 0 skips
                // the check. Otherwise submission is refused once timeoutMinutes have passed; a
                // 30-minute timeout adds 1,800,000 ms to the stored time.
                long evalAtMs = DeviceUtils.getEvaluationTime(String.valueOf(evaluationSession.getMessageId()));
                if (evalAtMs != 0 && System.currentTimeMillis() >= evalAtMs + 60L * evaluationConfig.getTimeoutMinutes() * 1000) {
                    ToastUtils.showShort(R.string.ysf_evaluation_time_out);
                    validate = false;
                }
            }
            if (validate) {
                // Submit is disabled before validation so repeated taps cannot send twice. Each
                // early return below re-enables it.
                submitButton.setEnabled(false);
                EvaluationItem item = evaluationConfig.getItems().get(selectedIndex);
                int scoreId = item.getValue();
                String scoreName = item.getName();
                Set<Integer> tagTextIndices = selectedTags[this.selectedIndex];
                List<String> tagTexts = new ArrayList<>(tagTextIndices.size());
                for (Integer i : tagTextIndices) {
                    tagTexts.add(item.getTags().get(i));
                }

                int solveStatus = 0;
                if (solvedView.isSelected()) {
                    solveStatus = 1;
                }
                if (unsolvedView.isSelected()) {
                    solveStatus = 2;
                }

                // The trimmed remark is used for the required check and for submission, while the
                // session keeps the untrimmed text.
                String remark = remarkEdit.getText().toString().trim();
                //必填校验
                if (item.getTagRequired() == 1 && tagTexts.size() == 0) {
                    ToastUtils.showLong(R.string.ysf_evaluation_empty_label);
                    submitButton.setEnabled(true);
                    return;
                }

                if (item.getRemarkRequired() == 1 && TextUtils.isEmpty(remark)) {
                    ToastUtils.showLong(R.string.ysf_evaluation_empty_remark);
                    submitButton.setEnabled(true);
                    return;
                }
                // On code 200 the callback hides cancel and shows the completed label. On failure
                // cancel reappears: code 415 shows the limit message and keeps submit disabled,
                // and any other code re-enables submit.
                com.qiyukf.unicorn.CustomerServiceSdk.getSessionManager().getEvaluationManager().submitEvaluation(message, scoreId, remark, tagTexts, scoreName, solveStatus, new Callback2() {
                    @Override
                    public void onResult(int code, Object result, Throwable exception) {
                        if (code == 200) {
                            cancelButton.setVisibility(View.GONE);
                            submitButton.setEnabled(false);
                            submitButton.setText(R.string.ysf_evaluation_complete);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        Callback2.super.onFailed(code);
                        cancelButton.setVisibility(View.VISIBLE);
                        if (code == 415) {
                            submitButton.setEnabled(false);
                            ToastUtils.showShort(R.string.ysf_evaluation_limit);
                        } else {
                            submitButton.setEnabled(true);
                            submitButton.setText(R.string.ysf_evaluation_bubble_btn_submit);
                        }
                    }
                });
            }
        } else if (v.getId() == R.id.ysf_tv_evaluator_bubble_unsolve) {
            // Tapping a solve toggle flips it and clears the other one. A second tap on the same
            // toggle therefore returns the status to 0.
            if (unsolvedView.isSelected()) {
                unsolvedView.setSelected(false);
            } else {
                unsolvedView.setSelected(true);
            }
            solvedView.setSelected(false);
            saveEvaluation(3);
        } else if (v.getId() == R.id.ysf_tv_evaluator_bubble_solve) {
            if (solvedView.isSelected()) {
                solvedView.setSelected(false);
            } else {
                solvedView.setSelected(true);
            }
            unsolvedView.setSelected(false);
            saveEvaluation(3);
        } else if (v.getId() == R.id.ysf_evaluation_bubble_et_remark) {
            // The dialog starts from the current text. Writing its result into remarkEdit triggers
            // remarkWatcher, which updates the word count and saves the remark.
            RemarkDialog dialog = new RemarkDialog(context, remarkEdit.getText().toString(), evaluationConfig.getRemarkHint());
            dialog.setOnRemarkSetListener(new RemarkDialog.OnRemarkSetListener() {
                @Override
                public void onRemarkSet(String remarkContent) {
                    remarkEdit.setText(remarkContent);
                }
            });
            dialog.show();
        }
    }

    /**
     * Binds the holder to the current message: picks the bubble background, resets per-message
     * state, resolves the config and then calls refreshEvaluation.
     */
    @Override
    protected void bindContent() {
        // A custom left or right background from uiStyleConfig is used only when its resource id
        // is positive; otherwise the bundled selector for that side is used.
        contentLayout.setBackgroundResource(isIncoming() ?
                (com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig != null ?
                        (com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig.leftBackgroundRes > 0 ? com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig.leftBackgroundRes : R.drawable.ysf_msg_back_left_selector)
                        :
                        R.drawable.ysf_msg_back_left_selector)
                :
                (com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig != null ?
                        (com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig.rightBackgroundRes > 0 ? com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig.rightBackgroundRes : R.drawable.ysf_msg_blue_back_rigth_selector)
                        :
                        R.drawable.ysf_msg_blue_back_rigth_selector));

        if (isIncoming()) {
            ThemeManager.getInstance().tintBackgroundSecondary(contentLayout);
        } else {
            ThemeManager.getInstance().tintBackground(contentLayout);
        }
        // Cleared before refreshEvaluation so the remark watcher cannot save into the session
        // while views are reset. This also stops a choice from an earlier bound message carrying
        // over.
        selectedIndex = -1;

        tagTexts.clear();
        tagAdapter.notifyChanged();

        evaluationSession = (EvaluationSession) message.getAttachment();
        if (evaluationSession != null) {
            evaluationConfig = evaluationSession.getConfig();
        }
        // Falls back to the config loaded for the message's session when the attachment has none
        // or it lacks items. The code below needs getItems to be non-null.
        if (evaluationConfig == null || evaluationConfig.getItems() == null) {
            com.qiyukf.unicorn.CustomerServiceSdk.getSessionManager();
            evaluationConfig = EvaluationConfigFactory.loadConfig(message.getSessionId());
        }
        // New empty sets are made on every bind, so tag selections come back only through
        // refreshEvaluation reading the session.
        selectedTags = new Set[evaluationConfig.getItems().size()];
        for (int i = 0; i < selectedTags.length; i++) {
            selectedTags[i] = new HashSet<>();
        }
        remarkEdit.setHint(evaluationConfig.getRemarkHint());
        refreshEvaluation();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_evaluation;
    }

    /**
     * Looks up the bubble's views and attaches this holder, the tag adapter, the tag listener and
     * the remark watcher. It then applies theme colours when a theme is enabled; those colour
     * strings must parse with Color.parseColor.
     */
    @Override
    protected void findContentViews() {
        statusLabel = (TextView) findView(R.id.ysf_tv_evaluator_bubble_solve_status_label);
        titleView = (TextView) findView(R.id.ysf_tv_evaluator_bubble_title);
        remarkEdit = (TextView) findView(R.id.ysf_evaluation_bubble_et_remark);
        submitButton = (Button) findView(R.id.ysf_btn_evaluator_bubble_submit);
        dividerView = findView(R.id.ysf_message_include_divider);
        secondDivider = findView(R.id.ysf_include_divider2);
        scoreLabel = (TextView) findView(R.id.ysf_tv_evaluator_bubble_select_score);
        radioGroup = (LinearLayout) findView(R.id.ysf_evaluation_bubble_radio_group);
        solvedView = (TextView) findView(R.id.ysf_tv_evaluator_bubble_solve);
        unsolvedView = (TextView) findView(R.id.ysf_tv_evaluator_bubble_unsolve);
        wordCountView = (TextView) findView(R.id.ysf_tv_evaluator_bubble_remark_word_count);
        remarkLayout = (LinearLayout) findView(R.id.ysf_ll_evaluation_bubble_remark_parent);
        solveLayout = (LinearLayout) findView(R.id.ysf_ll_evaluator_bubble_solve_parent);

        cancelButton = (Button) findView(R.id.ysf_btn_evaluator_bubble_cancel);
        buttonLayout = (RelativeLayout) findView(R.id.ysf_rl_evaluator_bubble_btn_parent);
        tagLayout = (TagFlowLayout) findView(R.id.ysf_evaluation_bubble_tag_layout);
        remarkEdit.setOnClickListener(this);

        submitButton.setOnClickListener(this);
        tagLayout.setAdapter(tagAdapter);
        tagLayout.setOnTagClickListener(tagClickListener);
        cancelButton.setOnClickListener(this);
        remarkEdit.addTextChangedListener(remarkWatcher);
        solvedView.setOnClickListener(this);
        unsolvedView.setOnClickListener(this);

        if (ThemeManager.getInstance().isThemeEnabled()) {
            secondDivider.getBackground().setColorFilter(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getBackgroundColor()), PorterDuff.Mode.SRC_IN);
            dividerView.getBackground().setColorFilter(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getBackgroundColor()), PorterDuff.Mode.SRC_IN);
            titleView.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
            ThemeConfig uiConfig =  ThemeManager.getInstance().getUiConfig();
            scoreLabel.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
            submitButton.setBackground(ThemeDrawables.createButtonBackground(uiConfig.getColor()));

            solvedView.setTextColor(ThemeDrawables.createSelectorTextColor(ThemeManager.getInstance().getUiConfig().getColor(), context.getResources().getColor(R.color.ysf_grey_999999)));
            unsolvedView.setTextColor(ThemeDrawables.createSelectorTextColor(ThemeManager.getInstance().getUiConfig().getColor(), context.getResources().getColor(R.color.ysf_grey_999999)));

            solvedView.setBackground(ThemeDrawables.createTagBackground(ThemeManager.getInstance().getUiConfig().getColor()));
            unsolvedView.setBackground(ThemeDrawables.createTagBackground(ThemeManager.getInstance().getUiConfig().getColor()));
            remarkLayout.setBackground(ThemeDrawables.createPressedBackground(ThemeManager.getInstance().getUiConfig().getColors().getBackgroundColor(), "", 2));
            remarkEdit.setHintTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getHintColor()));
            remarkEdit.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
            submitButton.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getButtonTextColor()));
            wordCountView.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getHintColor()));
            statusLabel.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
            cancelButton.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
            cancelButton.setBackground(ThemeDrawables.createPressedBackground(ThemeManager.getInstance().getUiConfig().getColors().getBackgroundColor(), "", 5));
        } else {
            submitButton.setBackgroundResource(R.drawable.ysf_evaluator_btn_first_bg);
        }

    }

    /**
     * Both sides return 0, because bindContent sets the bubble background on contentLayout
     * directly.
     */
    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }
}
