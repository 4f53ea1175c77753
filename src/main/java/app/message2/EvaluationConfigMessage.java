/*
 * Attachment that receives evaluation settings as JSON strings. In parseFromJson it turns them
 * into an EvaluationConfig and a RobotEvaluationConfig. The separate defaultSatisfied value is
 * copied into each nested JSON object before parsing, so both configs see the same default.
 */
package app.message2;

import android.text.TextUtils;

import org.json.JSONObject;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;
import config.EvaluationConfig;
import config.RobotEvaluationConfig;
import json.JsonField;
import util.JsonUtils;

@AttachmentType(value = 11060)
public class EvaluationConfigMessage extends BaseAttachment {

    @JsonField(value = "defaultSatisfied")
    private String defaultSatisfied;

    @JsonField(value = "evaluation")
    private String evaluation;

    @JsonField(value = "robotEvaluation")
    private String robotEvaluation;

    /**
     * Both config objects are built only in parseFromJson. Each stays null when its source string
     * is empty, so either getter may return null.
     */
    private EvaluationConfig evaluationItem;
    private RobotEvaluationConfig robotEvaluationItem;

    @Override
    protected void parseFromJson(JSONObject data) {
        if (!TextUtils.isEmpty(evaluation)) {
            evaluationItem = new EvaluationConfig();
            JSONObject jsonObject = JsonUtils.parse(evaluation);
            // A string that does not parse still yields a config, built from an object that holds
            // only defaultSatisfied.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            // defaultSatisfied comes as a key of its own, outside the nested evaluation JSON, so
            // it is written in here before the config reads the object.
            JsonUtils.putString(jsonObject, "defaultSatisfied", defaultSatisfied);
            evaluationItem.parse(jsonObject);
        }
        // The robot config follows the same steps on its own string. One config can exist while
        // the other is null.
        if (!TextUtils.isEmpty(robotEvaluation)) {
            robotEvaluationItem = new RobotEvaluationConfig();
            JSONObject jsonObject = JsonUtils.parse(robotEvaluation);
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            JsonUtils.putString(jsonObject, "defaultSatisfied", defaultSatisfied);
            robotEvaluationItem.parse(jsonObject);
        }
    }


    public final RobotEvaluationConfig getRobotEvaluation() {
        return robotEvaluationItem;
    }

    public final EvaluationConfig getEvaluation() {
        return evaluationItem;
    }
}
