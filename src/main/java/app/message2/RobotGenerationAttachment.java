/*
 * Generated robot reply of attachment type 10106. Its answer block lives in a nested AnswerStore
 * under the JSON key answer. parseFromJson turns the store's answer_list string into
 * QuestionAnswer objects, and getText lays them out with the same rules RobotAnswer uses. Unlike
 * RobotAnswer it has no grouped form, and parseFromJson reads answerList from the store, so the
 * store must already be filled when parsing runs.
 */
package app.message2;

import android.content.Context;
import android.text.TextUtils;

import com.qiyukf.unicorn.R;

import java.util.ArrayList;
import java.util.List;

import app.userinfo.QuestionAnswer;
import app.util.HtmlUtils;
import annotation.AttachmentType;
import emoji.EmojiSpanFactory;
import model.JsonConvertible;
import org.json.JSONArray;
import org.json.JSONObject;
import json.JsonField;
import message.attachment.BaseAttachment;
import attachment.TextSource;
import util.JsonUtils;

/**
 * 机器人生成式回复
 */
@AttachmentType(value = 10106)
public class RobotGenerationAttachment extends BaseAttachment implements TextSource {
    /**
     * 关联上一条用户问题消息id
     */
    @JsonField(value = "questionMsgId")
    private long questionMsgId;
    /**
     * 答案生成状态
     */
    @JsonField(value = "answerGenerationStatus")
    private int answerGenerationStatus;
    /**
     * Starts as an empty AnswerStore, so getText can dereference it on a freshly built object and
     * yields an empty string there.
     */
    @JsonField(value = "answer")
    private AnswerStore answerStore = new AnswerStore();
    public final long getQuestionMsgId() {
        return questionMsgId;
    }
    /**
     * Returned as the raw int; this class does not interpret the status values.
     */
    public final int getAnswerGenerationStatus() {
        return answerGenerationStatus;
    }
    public final AnswerStore getAnswerStore() {
        return answerStore;
    }
    @Override
    public final String getText(Context context) {
        final StringBuilder sb = new StringBuilder();
        // With no label and one answer, the text is that answer alone; otherwise the label is
        // followed by a line break and a question for each answer. Example: label empty and two
        // answers gives "\r\nQ1\r\nQ2".
        if (TextUtils.isEmpty(getAnswerStore().answerLabel) && getAnswerStore().answers != null && getAnswerStore().answers.size() == 1) {
            sb.append(HtmlUtils.toPlainText(getAnswerStore().answers.get(0).answer));
        } else {
            if (!TextUtils.isEmpty(getAnswerStore().answerLabel)) {
                sb.append(HtmlUtils.toPlainText(getAnswerStore().answerLabel));
            }
            if (getAnswerStore().answers != null) {
                for (QuestionAnswer qa : getAnswerStore().answers) {
                    sb.append("\r\n");
                    sb.append(qa.question);
                }
            }
        }
        if (!TextUtils.isEmpty(getAnswerStore().operatorHintDesc)) {
            if (sb.length() > 0) {
                sb.append("\r\n");
            }
            // Only rich-text hints pass through HtmlUtils.toPlainText, as in RobotAnswer.
            if (getAnswerStore().isRichText()) {
                sb.append(HtmlUtils.toPlainText(getAnswerStore().operatorHintDesc));
            } else {
                sb.append(getAnswerStore().operatorHintDesc);
            }
        }
        // Only the String form is returned, so any emoji spans are dropped.
        final CharSequence sequence = EmojiSpanFactory.buildEmojiSpan(context, sb.toString(), null);
        return sequence.toString();
    }
    @Override
    public String getContent() {
        if (com.qiyukf.unicorn.CustomerServiceSdk.getContext() != null) {
            return com.qiyukf.unicorn.CustomerServiceSdk.getContext().getString(R.string.ysf_robot_reply);
        } else {
            return "[robot answer]";
        }
    }
    @Override
    protected void parseFromJson(JSONObject data) {
        JSONArray array = null;
        // A null or empty answerList leaves answers untouched, null for a new store.
        if (!TextUtils.isEmpty(getAnswerStore().answerList)) {
            array = JsonUtils.parseArray(getAnswerStore().answerList);
        }
        if (array != null) {
            getAnswerStore().answers = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                final JSONObject offline = JsonUtils.getObject(array, i);
                // Non-object elements are skipped. Only question, answer, templateId and
                // answer_flag are copied, and the entry id is not read here.
                if (offline != null) {
                    final QuestionAnswer qa = new QuestionAnswer();
                    qa.question = JsonUtils.getString(offline, "question");
                    qa.answer = JsonUtils.getString(offline, "answer");
                    qa.templateId = JsonUtils.getLong(offline, "templateId");
                    qa.answerFlag = JsonUtils.getInt(offline, "answer_flag");
                    getAnswerStore().answers.add(qa);
                }
            }
        }
    }

    /**
     * 答案block
     */
    public static final class AnswerStore implements JsonConvertible {
        /**
         * Used as the title before the questions; when empty with a single answer, getText shows
         * that answer alone.
         */
        @JsonField(value = "answer_label")
        private String answerLabel;
        /**
         * Raw JSON array text; the outer parseFromJson turns it into answers.
         */
        @JsonField(value = "answer_list")
        private String answerList;
        @JsonField(value = "operator_hint_desc")
        private String operatorHintDesc;
        /**
         * Has no JSON key and stays null until parseFromJson finds a parsable answer_list.
         */
        private List<QuestionAnswer> answers;
        /**
         * Bit 0x0002 marks operatorHintDesc as HTML, as in RobotAnswer.
         */
        @JsonField(value = "answer_flag")
        private int answerFlag;
        @JsonField(value = "evaluation")
        private int evaluation;
        @JsonField(value = "evaluation_reason")
        private int evaluationReason;
        /**
         * Mapped as a List of strings here, whereas RobotAnswer keeps its tags as a JSONArray.
         */
        @JsonField(value = "evaluation_tags")
        private List<String> evaluationTags;
        /**
         * -1 means nothing is selected.
         */
        private int selectedIndex = -1;

        public boolean isRichText() {
            return (answerFlag & 0x0002) == 0x0002;
        }

        public int getEvaluation() {
            return evaluation;
        }

        public void setEvaluation(int evaluation) {
            this.evaluation = evaluation;
        }

        /**
         * True only for the exact value 1.
         */
        public boolean isEvaluationRequired() {
            return evaluationReason == 1;
        }

        public List<String> getEvaluationTags() {
            return evaluationTags;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }
    }
}
