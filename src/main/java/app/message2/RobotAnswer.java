/*
 * Robot reply of attachment type 60. parseFromJson reads sessionid straight from the JSON object
 * and parses the answer_list string into either a flat list of QuestionAnswer or, when answer_type
 * is 19, a list of QuestionGroup. It reads answerList and answerType, so those fields must already
 * hold their values when it runs. getText builds the plain-text form used as a TextSource from the
 * label, answers and hint, and getContent gives a short summary. Evaluation score, retry count and
 * selected index are in-memory state with no JSON key, and buildJson adds sessionid back only when
 * nonSession is false.
 */
package app.message2;

import android.content.Context;
import android.text.TextUtils;

import com.qiyukf.unicorn.R;

import java.util.ArrayList;
import java.util.List;

import app.userinfo.QuestionAnswer;
import app.userinfo.QuestionGroup;
import app.util.HtmlUtils;
import annotation.AttachmentType;
import emoji.EmojiSpanFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import json.JsonField;
import message.attachment.BaseAttachment;
import attachment.TextSource;
import util.JsonUtils;

/**
 * 机器人回复
 */
@AttachmentType(value = 60)
public class RobotAnswer extends BaseAttachment implements TextSource, RobotMultiAnswerState {

    /**
     * Title shown before the question list. When it is empty and there is exactly one answer,
     * getText shows that answer alone.
     */
    @JsonField(value = "answer_label")
    private String answerLabel;
    /**
     * Holds a JSON array as a string; parseFromJson turns it into answers or questionGroups
     * depending on answerType.
     */
    @JsonField(value = "answer_list")
    private String answerList;
    /**
     * Bit flags; only bit 0x0002 is tested in this class, by isRichText.
     */
    @JsonField(value = "answer_flag")
    private int answerFlag;

    private long sessionId;

    /**
     * The value 19 selects grouped parsing in parseFromJson and makes isGroupAnswer true.
     */
    @JsonField(value = "answer_type")
    private int answerType;

    @JsonField(value = "operator_hint_desc")
    private String operatorHintDesc;

    @JsonField(value = "evaluation")
    private int evaluation;

    @JsonField(value = "evaluation_content")
    private String evaluationContent;

    /**
     * Only the value 1 makes isEvaluationRequired true.
     */
    @JsonField(value = "evaluation_reason")
    private int evaluationReason;

    @JsonField(value = "evaluation_guide")
    private String evaluationGuide;

    /**
     * Kept as a JSONArray; getEvaluationTags copies it into a fresh String array on each call.
     */
    @JsonField(value = "evaluation_tags")
    private JSONArray evaluationTags;

    // 如果是单个答案的话，就是只有 1 个元素的 List
    private List<QuestionAnswer> answers;
    /**
     * Filled only when isGroupAnswer is true, while answers is filled only when it is false, so at
     * most one of the two is non-null after parsing.
     */
    private List<QuestionGroup> questionGroups;

    /**
     * -1 means no item is selected; setSelectedIndex does not check the range.
     */
    private int selectedIndex = -1;

    @JsonField(value = "style")
    private int style;

    /**
     * retryCount and evaluationScore have no JSON key and start at 0 for each new instance.
     */
    private int retryCount = 0;

    private int evaluationScore = 0;

    /**
     * 该消息是否需要文字评价
     *
     * @return true/false
     */
    public final boolean isEvaluationRequired() {
        return evaluationReason == 1;
    }

    /**
     * 此次会话的 id
     *
     * @return sessionId
     */
    public final long getSessionId() {
        return sessionId;
    }

    public final void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 获取评价的标签列表
     *
     * @return 标签列表
     */
    public final String[] getEvaluationTags() {
        // A null tag array gives null, while an empty one gives a zero-length array, so callers
        // must handle both.
        if (evaluationTags != null) {
            String[] vs = new String[evaluationTags.length()];
            for (int i = 0; i < evaluationTags.length(); i++) {
                vs[i] = JsonUtils.getString(evaluationTags, i);
            }

            return vs;
        }

        return null;    // no tags
    }

    /**
     * 获取评价引导语
     *
     * @param context context
     * @return 文字评价引导语
     */
    public final String getEvaluationGuide(Context context) {
        // Falls back to the packaged resource string when the guide is null or empty.
        if (TextUtils.isEmpty(evaluationGuide)) {
            return context.getString(R.string.ysf_message_robot_evaluation_guide);
        }

        return evaluationGuide;
    }

    /**
     * 记录当前的重试次数
     *
     * @return retryCount
     */
    public final int getRetryCount() {
        return retryCount;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * 机器人满意度评价打分
     *
     * @return 打分
     */
    public final int getEvaluationScore() {
        return evaluationScore;
    }

    /**
     * 设置评价打分
     *
     * @param score 打分
     */
    public final void setEvaluationScore(int score) {
        evaluationScore = score;
    }

    /**
     * 内容的文字评价
     *
     * @return 评价内容
     */
    public final String getEvaluationContent() {
        return evaluationContent;
    }

    public final void setEvaluationContent(String content) {
        evaluationContent = content;
    }

    /**
     * 该回答是否为按分组列出的问题
     * @return true/false
     */
    public final boolean isGroupAnswer() {
        return answerType == 19;
    }

    /**
     * 该回答对应多个问题的选择
     * @return List<QuestionGroup> instance or null
     */
    public final List<QuestionGroup> getQuestionGroups() {
        return questionGroups;
    }

    public final List<QuestionAnswer> getAnswers() {
        return answers;
    }

    /**
     * 回复内容中，如果需要列出相关问题，用这个标题（如，您也可以直接点击相关问题，获得帮助：）
     *
     * @return string
     */
    public final String getAnswerLabel() {
        return answerLabel;
    }

    /**
     * 说明 OperatorHintDesc 作为 html 处理而不是纯文本（answer_flag = 0x0002）
     *
     * @return true: html; false: normal
     */
    public final boolean isRichText() {
        // Tests bit 0x0002: answerFlag 3 gives 3 & 2 = 2, so true; answerFlag 1 gives 0, so false.
        return (answerFlag & 0x0002) == 0x0002;
    }

    /**
     * 该回答得到的提示
     *
     * @return string
     */
    public final String getOperatorHintDesc() {
        return operatorHintDesc;
    }

    /**
     * 获取当前选定的位置
     *
     * @return 没选 -1
     */
    @Override
    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 设置选中位置
     *
     * @param selectedIndex 选中 Index
     */
    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * @return style
     */
    public final int getStyle() {
        return style;
    }

    /**
     * 机器人回复的文本形式：答案或标题加问题列表，再加提示。
     *
     * @param context context
     * @return 文本
     */
    @Override
    public final String getText(Context context) {
        StringBuilder builder = new StringBuilder();

        // With no label and exactly one answer, the text is that answer alone, turned from HTML
        // into plain text. Otherwise the label comes first, then each question, for example
        // "Related:\r\nQ1\r\nQ2".
        if (TextUtils.isEmpty(answerLabel) && answers != null && answers.size() == 1) {
            builder.append(HtmlUtils.toPlainText(answers.get(0).answer));
        } else {
            if (!TextUtils.isEmpty(answerLabel)) {
                builder.append(HtmlUtils.toPlainText(answerLabel));
            }

            if (answers != null) {
                for (QuestionAnswer qa : answers) {
                    // The separator goes before each question, so with an empty label the text
                    // starts with a line break; questions are added as they stand, without HTML
                    // conversion.
                    builder.append("\r\n");
                    builder.append(qa.question);
                }
            }
        }

        if (!TextUtils.isEmpty(operatorHintDesc)) {
            // Adds a break only when text is already present, so a reply made only of a hint has
            // no leading blank line.
            if (builder.length() > 0) {
                builder.append("\r\n");
            }

            // The hint is converted from HTML only when bit 0x0002 of answerFlag is set; otherwise
            // it is appended verbatim.
            if (isRichText()) {
                builder.append(HtmlUtils.toPlainText(operatorHintDesc));
            } else {
                builder.append(operatorHintDesc);
            }
        }

        // Only the String form of the emoji result is returned, so any spans it carries are
        // dropped.
        CharSequence sequence = EmojiSpanFactory.buildEmojiSpan(context, builder.toString(), null);

        return sequence.toString();
    }

    /**
     * json 解析
     *
     * @param data json 数据
     */
    @Override
    protected void parseFromJson(JSONObject data) {
        // Read from the raw JSON object passed in rather than through a @JsonField mapping.
        sessionId = JsonUtils.getLong(data, "sessionid");

        JSONArray array = null;
        // A null or empty answerList leaves array null, and then both answers and questionGroups
        // stay null.
        if (!TextUtils.isEmpty(answerList)) {
            array = JsonUtils.parseArray(answerList);
        }

        if (array != null) {
            if (!isGroupAnswer()) {
                answers = new ArrayList<>(array.length());

                for (int i = 0; i < array.length(); i++) {
                    JSONObject offline = JsonUtils.getObject(array, i);
                    // Elements that are not JSON objects are skipped, so answers can be shorter
                    // than the array.
                    if (offline != null) {
                        QuestionAnswer qa = new QuestionAnswer();
                        qa.id = JsonUtils.getLong(offline, "id");
                        qa.question = JsonUtils.getString(offline, "question");
                        qa.answer = JsonUtils.getString(offline, "answer");
                        qa.templateId = JsonUtils.getLong(offline, "templateId");
                        // Each answer keeps its own answer_flag, separate from the top-level
                        // answerFlag that isRichText reads.
                        qa.answerFlag = JsonUtils.getInt(offline, "answer_flag");

                        answers.add(qa);
                    }
                }
            } else {
                questionGroups = new ArrayList<>(array.length());

                for (int i = 0; i < array.length(); i++) {
                    JSONObject offline = JsonUtils.getObject(array, i);
                    if (offline != null) {
                        QuestionGroup group = new QuestionGroup();
                        group.setGroupName(JsonUtils.getString(offline, "groupName"));

                        List<QuestionGroup.GroupQuestion> groupQuestions = new ArrayList<>();

                        JSONArray arr = JsonUtils.getArray(offline, "questions");
                        // A group whose questions array is missing or empty still gets an empty
                        // list, not null.
                        if (arr != null && arr.length() > 0) {
                            for (int j = 0; j < arr.length(); j++) {
                                JSONObject off = JsonUtils.getObject(arr, j);
                                QuestionGroup.GroupQuestion question = new QuestionGroup.GroupQuestion();
                                question.setId(JsonUtils.getLong(off, "id"));
                                question.setQuestion(JsonUtils.getString(off, "question"));
                                question.setTemplateId(JsonUtils.getLong(off, "templateId"));

                                groupQuestions.add(question);
                            }
                        }

                        group.setQuestions(groupQuestions);

                        questionGroups.add(group);
                    }
                }

            }
        }
    }

    /**
     * 消息摘要
     *
     * @return 消息标题
     */
    @Override
    public String getContent() {
        // Uses the SDK context's resource string when a context exists, and the fixed literal
        // otherwise.
        if (com.qiyukf.unicorn.CustomerServiceSdk.getContext() != null) {
            return com.qiyukf.unicorn.CustomerServiceSdk.getContext().getString(R.string.ysf_robot_reply);
        } else {
            return "[robot answer]";
        }
    }

    /**
     * 序列化为 JSON
     *
     * @param nonSession 为 false 时写入 sessionid
     * @return JSON 数据
     */
    @Override
    protected JSONObject buildJson(boolean nonSession) {
        // The parent builds the base object first; sessionid is added by hand because sessionId
        // carries no @JsonField.
        JSONObject o = super.buildJson(nonSession);

        if (!nonSession) {
            JsonUtils.putLong(o, "sessionid", sessionId);
        }

        return o;
    }

    public final int getEvaluation() {
        return evaluation;
    }

    public final void setEvaluation(int evaluation) {
        this.evaluation = evaluation;
    }
}
