/*
 * A bottom-anchored dialog where the user rates a customer-service conversation with a human agent
 * (sourceType 0) or a robot (sourceType 1). Construction runs init, which takes the evaluation
 * config from the session or loads it by key, allocates one tag-selection set per score item,
 * binds views and theme colors, then calls refreshView. refreshView builds the score icons and
 * restores any earlier score, solve status, remark and tags from the session. Tapping an icon goes
 * through selectItem, which maps the icon position to a config item with reverseIndex and refills
 * the tag list shared by selectedLabels and tagAdapter. Submit checks the required solve choice,
 * tags and remark before handing the result to EvaluateListener, while onShow and onCancel
 * register and clear the dialog with the evaluation manager.
 */
package evaluation.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;
import com.qiyukf.unicorn.widget.flowlayout.FlowLayout;
import com.qiyukf.unicorn.widget.flowlayout.TagAdapter;
import com.qiyukf.unicorn.widget.flowlayout.TagFlowLayout;

import chat.RobotSession;
import chat.WorkerSession;

import model.EvaluationItem;

import config.EvaluationConfig;
import config.RobotEvaluationConfig;

import data.EvaluationConfigFactory;

import ui.theme.ThemeDrawables;
import ui.theme.ThemeManager;

import app.userinfo.ThemeConfig;

import dialog.ConfirmDialog;

import app.util.KeyboardUtils;
import app.util.MiscUtils;
import app.util.ScreenUtil;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The dialog is its own cancel, show and click listener, so every button tap, including solve,
 * unsolve, submit and close, funnels into the single onClick below.
 */
public final class EvaluationDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnShowListener, View.OnClickListener {

    /**
     * Key handed to the session manager and the config factory; only the key-taking constructors
     * set it, and the session-taking ones leave it null.
     */
    private String sessionKey;
    /**
     * Running session id looked up once in init and passed unchanged to onSubmit.
     */
    private long sessionId;

    private View rootView;
    private ImageView closeButton;
    private Button submitButton;
    private TextView titleView;
    private TextView problemView;
    private TextView unsolveButton;
    private TextView solveButton;
    private TextView scoreNameView;
    private View shadowView;
    private View dividerView;

    /**
     * Count of score choices: 2, 3 or 4, with any other value treated as five; it drives the icon
     * count, reverseIndex and whether icons light singly or cumulatively.
     */
    private int scoreMode;
    /**
     * The solved/unsolved row is shown only when this equals 1.
     */
    private int solveVisible;
    /**
     * Together with a nonzero solveVisible, a nonzero value makes a solved or unsolved choice
     * mandatory before submit.
     */
    private int solveRequired;

    private ScrollView parentScroll;
    private ScrollView scrollView;
    private LinearLayout solveParent;
    private LinearLayout remarkParent;
    private TagFlowLayout tagLayout;

    private LinearLayout radioGroup;
    private EditText remarkInput;
    private TextView wordCountView;

    private DismissListener dismissListener;
    private EvaluateListener submitListener;

    /**
     * 0 selects the human-agent config and WorkerSession, 1 the robot config and RobotSession.
     */
    private int sourceType;
    private EvaluationConfig serviceEvaluate;
    private RobotEvaluationConfig robotEvaluate;

    /**
     * Index into the config item list (not the icon position) of the chosen score, or -1 before
     * any choice; submit is ignored while it is -1.
     */
    private int selectedIndex = -1;
    /**
     * Backing list of tagAdapter, cleared and refilled in place by selectItem; assigning a new
     * list here would leave the adapter on the old one.
     */
    private List<String> selectedLabels = new ArrayList<>();
    /**
     * One set of chosen tag positions per config item, so each score keeps its own tag picks while
     * the user switches between scores.
     */
    private Set<Integer>[] selectedTags;
    private Context context;
    private WorkerSession workerSession;

    private RobotSession robotSession;
    /**
     * Stays false while refreshView restores saved state, so writing the stored remark into the
     * input does not enable submit through the text watcher.
     */
    private boolean initialized = false;

    /**
     * Opens a human-agent evaluation known only by key; with no session object, no earlier score,
     * remark or tags are restored.
     */
    public EvaluationDialog(Context paramContext, String sessionKey) {
        this(paramContext, sessionKey, 0);
    }

    /**
     * Session-based constructors leave sessionKey null and take the config and earlier answers
     * from the session object.
     */
    public EvaluationDialog(Context paramContext, WorkerSession workerSession) {
        super(paramContext, R.style.ysf_popup_dialog_style);
        this.context = paramContext;
        this.workerSession = workerSession;
        this.sourceType = 0;
        init();
    }

    public EvaluationDialog(Context paramContext, RobotSession robotSession) {
        super(paramContext, R.style.ysf_popup_dialog_style);
        this.context = paramContext;
        this.sourceType = 1;
        this.robotSession = robotSession;
        init();
    }

    public EvaluationDialog(Context context, String sessionKey, int sourceType) {
        super(context, R.style.ysf_popup_dialog_style);
        this.context = context;
        this.sessionKey = sessionKey;
        this.sourceType = sourceType;
        init();
    }

    /**
     * Converts between an icon position in the row and an item index in the config list. In
     * two-choice mode they coincide; otherwise the order is flipped, e.g. with five choices
     * position 1 gives item 3 and item 3 gives position 1. Since the mapping is its own inverse it
     * serves both directions.
     */
    private int reverseIndex(int paramInt) {
        int num = paramInt;
        switch (this.scoreMode) {
            case 2:
                return num;
            case 3:
                num = 2 - paramInt;
                break;
            case 4:
                num = 3 - paramInt;
                break;
            default:
                num = 4 - paramInt;
                break;
        }
        return num;
    }

    @SuppressWarnings("unchecked")
    private void init() {
        sessionId = CustomerServiceSdk.getSessionManager().getRunningSessionId(this.sessionKey);
        if (this.sourceType == 1) {
            if (this.robotSession != null) {
                this.robotEvaluate = this.robotSession.getEvaluationConfig();
            }

            // Falls back to the factory when there is no session, the session has no config, or
            // the config's item list is missing.
            if (this.robotEvaluate == null || this.robotEvaluate.getItems() == null) {
                CustomerServiceSdk.getSessionManager();
                this.robotEvaluate = EvaluationConfigFactory.loadRobotConfig(this.sessionKey);
            }
            // Sized to the item count so selectedTags can be indexed directly by selectedIndex.
            this.selectedTags = new Set[this.robotEvaluate.getItems().size()];
            for (int i = 0; i < this.selectedTags.length; i++) {
                this.selectedTags[i] = new HashSet();
            }
        } else {
            if (this.workerSession != null) {
                this.serviceEvaluate = this.workerSession.getEvaluationConfig();
            }
            if (this.serviceEvaluate == null || this.serviceEvaluate.getItems() == null) {
                CustomerServiceSdk.getSessionManager();
                this.serviceEvaluate = EvaluationConfigFactory.loadConfig(this.sessionKey);
            }
            this.selectedTags = new Set[this.serviceEvaluate.getItems().size()];
            for (int i = 0; i < this.selectedTags.length; i++) {
                this.selectedTags[i] = new HashSet();
            }
        }
        // Mode and solve settings are copied once here, so later changes to the config object do
        // not reach the dialog.
        this.scoreMode = (this.sourceType == 0 ? this.serviceEvaluate.getScoreMode() : this.robotEvaluate.getScoreMode());
        this.solveVisible = (this.sourceType == 0 ? this.serviceEvaluate.getSolveVisible() : this.robotEvaluate.getSolveVisible());
        this.solveRequired = (this.sourceType == 0 ? this.serviceEvaluate.getSolveRequired() : this.robotEvaluate.getSolveRequired());

        this.rootView = LayoutInflater.from(getContext()).inflate(R.layout.ysf_dialog_evaluation, null);
        setContentView(rootView);
        // Back press cannot cancel the dialog; the close paths call cancel() themselves, which
        // reaches onCancel.
        setCancelable(false);
        // These listeners keep the evaluation manager's shown-dialog reference in step with the
        // dialog being shown and cancelled.
        setOnShowListener(this);
        setOnCancelListener(this);

        titleView = (TextView) rootView.findViewById(R.id.ysf_evaluation_title);
        problemView = (TextView) rootView.findViewById(R.id.ysf_tv_evaluator_problem);
        closeButton = (ImageView) rootView.findViewById(R.id.ysf_evaluation_dialog_close);

        dividerView = rootView.findViewById(R.id.ysf_message_include_divider);

        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);

        remarkInput = (EditText) rootView.findViewById(R.id.ysf_evaluation_dialog_et_remark);
        submitButton = (Button) rootView.findViewById(R.id.ysf_btn_submit);
        parentScroll = (ScrollView) rootView.findViewById(R.id.ysf_sl_evaluator_dialog_parent);
        scoreNameView = (TextView) rootView.findViewById(R.id.ysf_tv_evaluator_select_score);
        radioGroup = ((LinearLayout) rootView.findViewById(R.id.ysf_evaluation_dialog_radio_group));
        solveButton = ((TextView) rootView.findViewById(R.id.ysf_tv_evaluator_solve));
        unsolveButton = ((TextView) rootView.findViewById(R.id.ysf_tv_evaluator_unsolve));
        wordCountView = (TextView) rootView.findViewById(R.id.ysf_tv_evaluator_remark_word_count);
        remarkParent = ((LinearLayout) rootView.findViewById(R.id.ysf_ll_evaluation_dialog_remark_parent));
        solveParent = ((LinearLayout) rootView.findViewById(R.id.ysf_ll_evaluator_dialog_solve_parent));
        shadowView = rootView.findViewById(R.id.ysf_view_evaluator_shadow);
        tagLayout = ((TagFlowLayout) rootView.findViewById(R.id.ysf_evaluation_tag_layout));

        this.closeButton.setOnClickListener(this);
        this.remarkInput.setOnTouchListener(this.touchListener);
        this.submitButton.setOnClickListener(this);

        // The adapter is attached while selectedLabels is still empty, so no tag view is built
        // before a score is chosen.
        this.tagLayout.setAdapter(this.tagAdapter);
        this.tagLayout.setOnTagClickListener(this.tagClickListener);

        this.remarkInput.addTextChangedListener(this.textWatcher);

        this.solveButton.setOnClickListener(this);
        this.unsolveButton.setOnClickListener(this);

        ThemeManager.getInstance().tintBackground(this.submitButton);

        // One-shot flag: it is cleared as soon as it is read, so only this dialog gets the
        // alternate submit label.
        if (CustomerServiceSdk.getSessionManager().getEvaluationManager().isEvaluateBeforeClose()) {
            CustomerServiceSdk.getSessionManager().getEvaluationManager().setEvaluateBeforeClose(false);
            submitButton.setText(R.string.ysf_back_evaluation_and_close);
        }

        // Colors come from the theme config as strings and go through Color.parseColor, which
        // throws IllegalArgumentException on a string it cannot parse.
        if (ThemeManager.getInstance().isThemeEnabled()) {
            this.titleView.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
            this.problemView.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
            this.closeButton.getDrawable().setColorFilter(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getSecondaryColor()), PorterDuff.Mode.SRC_IN);
            this.dividerView.getBackground().setColorFilter(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor()), PorterDuff.Mode.SRC_IN);

            ThemeConfig themeConfig = ThemeManager.getInstance().getUiConfig();

            this.submitButton.setBackground(ThemeDrawables.createButtonBackground(ThemeManager.getInstance().getThemeColor()));

            this.solveButton.setTextColor(ThemeDrawables.createTextColorList(ThemeManager.getInstance().getThemeColor(), this.context.getResources().getColor(R.color.ysf_grey_999999), true));
            this.unsolveButton.setTextColor(ThemeDrawables.createTextColorList(ThemeManager.getInstance().getThemeColor(), this.context.getResources().getColor(R.color.ysf_grey_999999), true));
            this.solveButton.setBackground(ThemeDrawables.createTagBackground(ThemeManager.getInstance().getThemeColor()));
            this.unsolveButton.setBackground(ThemeDrawables.createTagBackground(ThemeManager.getInstance().getThemeColor()));

            this.scoreNameView.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));

            this.submitButton.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getButtonTextColor()));
            this.remarkInput.setHintTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getHintColor()));
            this.remarkInput.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
            this.wordCountView.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getSecondaryColor()));
            this.remarkParent.setBackground(ThemeDrawables.createPressedBackground(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor(), "", 2));

            // In dark theme only the root background is tinted; the other themed colors above
            // still apply.
            if (MiscUtils.isDarkTheme()) {
                this.rootView.getBackground().setColorFilter(this.context.getResources().getColor(R.color.ysf_dark_module), PorterDuff.Mode.SRC_IN);
            }
        } else {
            // Without theming the submit button falls back to the bundled selector drawable.
            this.submitButton.setBackgroundResource(R.drawable.ysf_evaluation_dialog_btn_submit_bg_selector);
        }
        // Must come after every view is bound, since it fills the score row and may call
        // selectItem.
        refreshView();
    }

    /**
     * Scrolls the outer scroll view to its bottom 200 ms after the remark field is touched;
     * returning false lets the EditText still handle the touch for focus and cursor placement.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            remarkInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    parentScroll.fullScroll(View.FOCUS_DOWN);
                }
            }, 200L);
            return false;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        // Shows the remark's character count and enables submit only once a score is chosen and
        // restore has finished.
        public void afterTextChanged(Editable editable) {
            wordCountView.setText(editable.length() + "");
            if ((selectedIndex != -1) && (initialized)) {
                setSubmitEnabled(true);
            }
        }

        public void beforeTextChanged(CharSequence charSequence, int paramInt1, int paramInt2, int paramInt3) {
        }

        public void onTextChanged(CharSequence charSequence, int paramInt1, int paramInt2, int paramInt3) {
        }
    };

    /**
     * paramInt is the label's position, which equals its index in the current item's tag list
     * because selectedLabels is filled from that list. Labels are only added by selectItem after
     * it sets selectedIndex, so the index used here is valid.
     */
    private TagAdapter<String> tagAdapter = new TagAdapter<String>(this.selectedLabels) {
        public View getView(FlowLayout paramFlowLayout, int paramInt, String paramString) {
            View view = LayoutInflater.from(paramFlowLayout.getContext()).inflate(R.layout.ysf_evaluation_tag_item, paramFlowLayout, false);
            TextView textView = (TextView) view.findViewById(R.id.ysf_tag_text);
            textView.setText(paramString);
            // The selected look comes from the current score's set, so returning to a score
            // redraws its earlier picks.
            textView.setSelected(selectedTags[selectedIndex].contains(paramInt));
            if (ThemeManager.getInstance().isThemeEnabled()) {
                textView.setTextColor(ThemeDrawables.createTextColorList(ThemeManager.getInstance().getThemeColor(), context.getResources().getColor(R.color.ysf_grey_999999), false));
                textView.setBackgroundDrawable(ThemeDrawables.createOutlineBackground(ThemeManager.getInstance().getThemeColor(), 2));
            }
            return view;
        }
    };

    private TagFlowLayout.OnTagClickListener tagClickListener = new TagFlowLayout.OnTagClickListener() {
        // Toggles the tag's look and its position in the current score's set; returning true marks
        // the click as handled.
        public boolean onTagClick(View view, int paramInt, FlowLayout paramFlowLayout) {
            TextView textView = (TextView) view.findViewById(R.id.ysf_tag_text);
            if (!textView.isSelected()) {
                textView.setSelected(true);
                selectedTags[selectedIndex].add(paramInt);
            } else {
                textView.setSelected(false);
                selectedTags[selectedIndex].remove(paramInt);
            }
            setSubmitEnabled(true);
            return true;
        }
    };

    /**
     * paramInt is the icon position and selectedIndex stores the matching item index; paramBoolean
     * false lets restore select a score without enabling submit.
     */
    private void selectItem(int paramInt, boolean paramBoolean) {
        this.selectedIndex = reverseIndex(paramInt);
        if (paramBoolean) {
            setSubmitEnabled(true);
        }
        // Two-choice mode lights only the tapped icon; star modes light every icon up to it, e.g.
        // tapping position 3 of five lights positions 0 to 3 and selects item 1.
        for (int i = 0; i < this.radioGroup.getChildCount(); i++) {
            if (this.scoreMode == 2) {
                this.radioGroup.getChildAt(i).setSelected(i == paramInt);
            } else {
                this.radioGroup.getChildAt(i).setSelected(i <= paramInt);
            }
        }
        List<String> newLabels;
        if (this.sourceType == 0) {
            newLabels = ((EvaluationItem) this.serviceEvaluate.getItems().get(this.selectedIndex)).getTags();
        } else {
            newLabels = ((EvaluationItem) this.robotEvaluate.getItems().get(this.selectedIndex)).getTags();
        }

        // Cleared in place and refilled below, then notifyDataChanged redraws the tags for the new
        // score.
        this.selectedLabels.clear();
        this.shadowView.setVisibility(View.GONE);

        // Tag area height by label count: above 8 gives 155 dp plus the visible shadow, 7–8 gives
        // 155, 5–6 gives 117, 3–4 gives 79, 1–2 gives 41, and 0 collapses it to height 0. Width -1
        // is MATCH_PARENT.
        if (newLabels.size() > 8) {
            this.shadowView.setVisibility(View.VISIBLE);
            this.scrollView.setLayoutParams(new FrameLayout.LayoutParams(-1, ScreenUtil.dpToPx(155.0F)));
        } else {
            if (newLabels.size() > 6) {
                this.scrollView.setLayoutParams(new FrameLayout.LayoutParams(-1, ScreenUtil.dpToPx(155.0F)));
            } else {
                if (newLabels.size() > 4) {
                    this.scrollView.setLayoutParams(new FrameLayout.LayoutParams(-1, ScreenUtil.dpToPx(117.0F)));
                } else {
                    if (newLabels.size() > 2) {
                        this.scrollView.setLayoutParams(new FrameLayout.LayoutParams(-1, ScreenUtil.dpToPx(79.0F)));
                    } else {
                        if (newLabels.size() > 0) {
                            this.scrollView.setLayoutParams(new FrameLayout.LayoutParams(-1, ScreenUtil.dpToPx(41.0F)));
                        } else {
                            if (newLabels.size() == 0) {
                                this.scrollView.setLayoutParams(new FrameLayout.LayoutParams(-1, 0));
                            }
                        }
                    }
                }
            }
        }
        this.selectedLabels.addAll(newLabels);
        this.tagAdapter.notifyDataChanged();
        String scoreName;
        if (this.sourceType == 0) {
            scoreName = ((EvaluationItem) this.serviceEvaluate.getItems().get(this.selectedIndex)).getName();
        } else {
            scoreName = ((EvaluationItem) this.robotEvaluate.getItems().get(this.selectedIndex)).getName();
        }
        this.scoreNameView.setText(scoreName);
        // The remark box, and the solve row when enabled, appear only after a score has been
        // picked.
        this.remarkParent.setVisibility(View.VISIBLE);
        if (this.solveVisible == 1) {
            this.solveParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs once from init and assumes an empty radioGroup, since it appends a new icon for every
     * score choice.
     */
    private void refreshView() {
        List<EvaluationItem> items;
        if (sourceType == 0) {
            items = serviceEvaluate.getItems();
        } else {
            items = robotEvaluate.getItems();
        }

        List<ScoreItem> scoreItems = new ArrayList<ScoreItem>();

        int preSelectedIndex = -1;

        // The config must hold at least as many items as the mode needs, or items.get throws;
        // two-choice mode uses two different icons, all other modes repeat one star icon.
        if (scoreMode == 2) {
            scoreItems.add(new ScoreItem(items.get(0).getName(), R.drawable.ysf_back_evaluator_sorce_up_hand));
            scoreItems.add(new ScoreItem(items.get(1).getName(), R.drawable.ysf_back_evaluator_score_down_hand));
        } else if (scoreMode == 3) {
            scoreItems.add(new ScoreItem(items.get(0).getName(), R.drawable.ysf_back_evaluator_star));
            scoreItems.add(new ScoreItem(items.get(1).getName(), R.drawable.ysf_back_evaluator_star));
            scoreItems.add(new ScoreItem(items.get(2).getName(), R.drawable.ysf_back_evaluator_star));
        } else if (scoreMode == 4) {
            scoreItems.add(new ScoreItem(items.get(0).getName(), R.drawable.ysf_back_evaluator_star));
            scoreItems.add(new ScoreItem(items.get(1).getName(), R.drawable.ysf_back_evaluator_star));
            scoreItems.add(new ScoreItem(items.get(2).getName(), R.drawable.ysf_back_evaluator_star));
            scoreItems.add(new ScoreItem(items.get(3).getName(), R.drawable.ysf_back_evaluator_star));
        } else {
            scoreItems.add(new ScoreItem(items.get(0).getName(), R.drawable.ysf_back_evaluator_star));
            scoreItems.add(new ScoreItem(items.get(1).getName(), R.drawable.ysf_back_evaluator_star));
            scoreItems.add(new ScoreItem(items.get(2).getName(), R.drawable.ysf_back_evaluator_star));
            scoreItems.add(new ScoreItem(items.get(3).getName(), R.drawable.ysf_back_evaluator_star));
            scoreItems.add(new ScoreItem(items.get(4).getName(), R.drawable.ysf_back_evaluator_star));
        }

        for (ScoreItem i : scoreItems) {
            final ImageView imageView = new ImageView(context);
            imageView.setImageResource(i.getIconRes());
            // ScoreItem does not override equals, so indexOf finds this exact instance and yields
            // its position in the row.
            final int index = scoreItems.indexOf(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(index, true);
                }
            });
            // Each icon is 40 by 40 dp with 9 dp of margin on both sides.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(40.0F), ScreenUtil.dpToPx(40.0F));
            layoutParams.setMargins(ScreenUtil.dpToPx(9.0F), 0, ScreenUtil.dpToPx(9.0F), 0);
            radioGroup.addView(imageView, layoutParams);

            // A stored score of 0 means none; otherwise the item whose value equals the stored
            // score gives the icon position to preselect.
            if (sourceType == 0) {
                if (workerSession != null && workerSession.getScore() != 0) {
                    if (workerSession.getScore() == items.get(index).getValue()) {
                        preSelectedIndex = reverseIndex(index);
                    }
                }
            } else {
                if (robotSession != null && robotSession.getScore() != 0) {
                    if (robotSession.getScore() == items.get(index).getValue()) {
                        preSelectedIndex = reverseIndex(index);
                    }
                }
            }
        }

        if (sourceType == 0) {
            if (serviceEvaluate != null) {
                // Only the human-agent config supplies a remark hint.
                remarkInput.setHint(serviceEvaluate.getRemarkHint());
            }
        }
        // A restored score takes precedence over auto-select and does not enable submit.
        if (preSelectedIndex != -1) {
            selectItem(preSelectedIndex, false);
        } else {
            // Each default position maps through reverseIndex to item 0: with five choices,
            // position 4 gives item 0 with all five stars lit; with two, position 0 gives item 0.
            // Submit is enabled because this counts as a choice.
            if ((sourceType == 1 ? robotEvaluate.getAutoSelect() : serviceEvaluate.getAutoSelect()) == 1) {
                int i = 4;
                if (scoreMode == 2) {
                    i = 0;
                } else if (scoreMode == 3) {
                    i = 2;
                } else if (scoreMode == 4) {
                    i = 3;
                }
                selectItem(i, true);
            }
        }

        if (solveVisible == 1) {
            solveParent.setVisibility(View.VISIBLE);
        } else {
            solveParent.setVisibility(View.GONE);
        }

        // Solve status 1 marks solved and 2 marks unsolved; any other value, or no session, clears
        // both.
        if (sourceType == 0) {
            if (workerSession != null && workerSession.getSolveStatus() == 1) {
                solveButton.setSelected(true);
                unsolveButton.setSelected(false);
            } else if (workerSession != null && workerSession.getSolveStatus() == 2) {
                unsolveButton.setSelected(true);
                solveButton.setSelected(false);
            } else {
                solveButton.setSelected(false);
                unsolveButton.setSelected(false);
            }
        } else {
            if (robotSession != null && robotSession.getSolveStatus() == 1) {
                solveButton.setSelected(true);
                unsolveButton.setSelected(false);
            } else if (robotSession != null && robotSession.getSolveStatus() == 2) {
                unsolveButton.setSelected(true);
                solveButton.setSelected(false);
            } else {
                solveButton.setSelected(false);
                unsolveButton.setSelected(false);
            }
        }

        // The count for the stored remark is shown up front; a later setText of the remark also
        // updates it through the watcher.
        if (sourceType == 0) {
            if (workerSession != null && !TextUtils.isEmpty(workerSession.getRemark())) {
                wordCountView.setText(workerSession.getRemark().length() + "");
            } else {
                wordCountView.setText("");
            }
        } else {
            if (robotSession != null && !TextUtils.isEmpty(robotSession.getRemark())) {
                wordCountView.setText(robotSession.getRemark().length() + "");
            } else {
                wordCountView.setText("");
            }
        }

        // Without a session object there is nothing more to restore, but initialized must still be
        // set on every exit path.
        if (sourceType == 0) {
            if (workerSession == null) {
                initialized = true;
                return;
            }
        } else {
            if (robotSession == null) {
                initialized = true;
                return;
            }
        }

        String remark;
        int solveStatus;
        List<String> tags;

        if (sourceType == 0) {
            remark = workerSession.getRemark();
            solveStatus = workerSession.getScore();
            tags = workerSession.getTags();
        } else {
            remark = robotSession.getRemark();
            solveStatus = robotSession.getScore();
            tags = robotSession.getTags();
        }

        if (TextUtils.isEmpty(remark) && solveStatus == 0) {

        } else {
            // A non-empty stored remark is written into the input while initialized is still
            // false, so the watcher updates only the word count.
            if (!TextUtils.isEmpty(remark)) {
                remarkInput.setText(remark);
            }
        }

        // Tags are restored only for the preselected score: each stored tag string becomes its
        // index in that item's tag list via indexOf, so a repeated label maps to its first
        // position and strings not in the list are dropped.
        if (preSelectedIndex != -1) {
            EvaluationItem item;
            if (sourceType == 0) {
                item = serviceEvaluate.getItems().get(reverseIndex(preSelectedIndex));
            } else {
                item = robotEvaluate.getItems().get(reverseIndex(preSelectedIndex));
            }
            if (tags == null) {
                initialized = true;
                return;
            }
            for (String k : tags) {
                if (item.getTags().contains(k)) {
                    selectedTags[reverseIndex(preSelectedIndex)].add(item.getTags().indexOf(k));
                }
            }
            // Redraws the tag views now that the restored set is filled.
            tagAdapter.notifyDataChanged();
        }
        initialized = true;
    }

    public void setDismissListener(DismissListener dismissLitener) {
        this.dismissListener = dismissLitener;
    }

    public void setSubmitListener(EvaluateListener listener) {
        this.submitListener = listener;
    }

    /**
     * Guarded against a null button, although init binds it from the layout.
     */
    public void setSubmitEnabled(boolean paramBoolean) {
        if (this.submitButton != null) {
            this.submitButton.setEnabled(paramBoolean);
        }
    }

    /**
     * Switches the submit label between the submitting and submit texts; the dialog itself never
     * calls this, so the listener's owner drives it around its own submit work.
     */
    public void setSubmitting(boolean paramBoolean) {
        if (this.submitButton != null) {
            this.submitButton.setText(paramBoolean ? R.string.ysf_evaluation_btn_submitting : R.string.ysf_evaluation_btn_submit);
        }
    }

    @Override
    public void onCancel(DialogInterface paramDialogInterface) {
        CustomerServiceSdk.getSessionManager().getEvaluationManager().setShownDialog(null);
    }

    @Override
    public void onClick(View paramView) {
        // The keyboard is hidden before any branch, including clicks that then do nothing.
        KeyboardUtils.hideKeyboard(getWindow().getDecorView());
        if (paramView == this.closeButton) {
            String currentRemark = "";
            if (sourceType == 0 && workerSession != null) {
                currentRemark = workerSession.getRemark();
            } else if (sourceType == 1) {
                if (robotSession != null) {
                    currentRemark = robotSession.getRemark();
                } else {
                    currentRemark = "";
                }
            }
            // Closes at once when the input is empty, the session has no stored remark, or the
            // input equals the stored remark. Only an edited, non-empty remark on a session that
            // already had one asks for confirmation.
            if (remarkInput.length() == 0 || TextUtils.isEmpty(currentRemark) || currentRemark.equals(remarkInput.getText().toString())) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                cancel();
                return;
            } else {
                // The root view is hidden rather than the dialog dismissed, so a "no" answer can
                // show the same dialog again with its state intact.
                rootView.setVisibility(View.GONE);
                String message;
                if (sourceType == 0) {
                    // isMulti picks which of two confirmation texts is shown.
                    message = serviceEvaluate.isMulti() ? context.getString(R.string.ysf_evaluation_dialog_message_multi) : context.getString(R.string.ysf_evaluation_dialog_message);
                } else {
                    message = robotEvaluate.isMulti() ? context.getString(R.string.ysf_evaluation_dialog_message_multi) : context.getString(R.string.ysf_evaluation_dialog_message);
                }
                ConfirmDialog.show(context, null, message, context.getString(R.string.ysf_yes), context.getString(R.string.ysf_no), false,
                        new ConfirmDialog.DialogItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // which 0 is the "yes" button, which closes through the same
                                // listener and cancel path as a direct close.
                                if (which == 0) {// ok
                                    if (dismissListener != null) {
                                        dismissListener.onDismiss();
                                    }
                                    cancel();
                                } else {// no
                                    rootView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                return;
            }
        }

        if (paramView.getId() == R.id.ysf_btn_submit) {
            // Submit is ignored until a score is picked, and also when no listener is set.
            if ((this.submitListener != null) && (this.selectedIndex != -1)) {
                boolean flag = true;
                // Blocks only when the solve row is both shown and required and neither answer is
                // selected.
                if ((this.solveVisible != 0) && (this.solveRequired != 0) && (!this.solveButton.isSelected()) && (!this.unsolveButton.isSelected())) {
                    ToastUtils.showShort(R.string.ysf_select_question_is_resolve);
                    flag = false;
                }
                if (flag) {
                    EvaluationItem item;
                    if (this.sourceType == 0) {
                        item = (EvaluationItem) this.serviceEvaluate.getItems().get(this.selectedIndex);
                    } else {
                        item = (EvaluationItem) this.robotEvaluate.getItems().get(this.selectedIndex);
                    }

                    int score = item.getValue();
                    String scoreName = item.getName();
                    // Tags come from the chosen score's own set; HashSet gives no guaranteed
                    // iteration order, so the order of tags in the result is unspecified.
                    Set<Integer> selectedTagIndexes = this.selectedTags[this.selectedIndex];
                    List<String> tags = new ArrayList<>(selectedTagIndexes.size());
                    Iterator<Integer> iterator = selectedTagIndexes.iterator();
                    while (iterator.hasNext()) {
                        int index = iterator.next().intValue();
                        tags.add(item.getTags().get(index));
                    }
                    // Yields 0 for neither, 1 for solved and 2 for unsolved; the click branches
                    // below keep the two buttons from both being selected.
                    int solveStatus = this.solveButton.isSelected() ? 1 : 0;
                    solveStatus = this.unsolveButton.isSelected() ? 2 : solveStatus;
                    // Trimmed, so a remark of only whitespace counts as empty for the
                    // required-remark check.
                    String remark = this.remarkInput.getText().toString().trim();
                    if ((item.getTagRequired() == 1) && (tags.size() == 0)) {
                        ToastUtils.showLong(R.string.ysf_evaluation_empty_label);
                        return;
                    }
                    if ((item.getRemarkRequired() == 1) && (TextUtils.isEmpty(remark))) {
                        ToastUtils.showLong(R.string.ysf_evaluation_empty_remark);
                        return;
                    }
                    // The dialog stays open after this call; closing it and showing progress are
                    // left to the listener's owner.
                    this.submitListener.onSubmit(score, tags, remark, scoreName, solveStatus, this.sessionId);
                }

            }
        } else if (paramView.getId() == R.id.ysf_tv_evaluator_unsolve) {
            // Toggles unsolved and always clears solved, so at most one is selected and both may
            // be off; the solve branch below mirrors this.
            if (this.unsolveButton.isSelected()) {
                this.unsolveButton.setSelected(false);
            } else {
                this.unsolveButton.setSelected(true);
            }
            this.solveButton.setSelected(false);
            setSubmitEnabled(true);
        } else if (paramView.getId() == R.id.ysf_tv_evaluator_solve) {
            if (this.solveButton.isSelected()) {
                this.solveButton.setSelected(false);
            } else {
                this.solveButton.setSelected(true);
            }
            this.unsolveButton.setSelected(false);
            setSubmitEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Full width (MATCH_PARENT), height wrapped to content (WRAP_CONTENT), anchored to the
        // bottom edge of the screen.
        layoutParams.width = -1;
        layoutParams.height = -2;
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onShow(DialogInterface paramDialogInterface) {
        // Registers this dialog as the one being shown, until onCancel clears it.
        CustomerServiceSdk.getSessionManager().getEvaluationManager().setShownDialog(this);
    }

    /**
     * Receives the score value, selected tag labels, trimmed remark, score name, solve status (0,
     * 1 or 2) and session id, in that order.
     */
    public interface EvaluateListener {
        void onSubmit(int paramInt1, List<String> paramList, String paramString1, String paramString2, int paramInt2, long sessionId);
    }

    /**
     * Called just before cancel() each time a close path actually closes the dialog.
     */
    public interface DismissListener {
        void onDismiss();
    }
}
