/*
 * Work-sheet template that carries a template id and a list of form fields and turns them into a
 * JSONObject through toJson. FormField holds one field's key, label, value, type, required flag
 * and column type, while toJson reads only the label, key and value of each one.
 * TemplateSubmitRequest holds an instance of this class in its template field.
 */
package app.chat;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import json.JsonField;
import model.JsonConvertible;
import protocol.TemplateType;
import template.BaseTemplate;
import util.JsonUtils;

/**
 * 工单模板，也就是提交工单请求时带的参数
 */
@TemplateType("ysf_template_auto_worksheet")
public class WorksheetTemplate extends BaseTemplate implements JsonConvertible {

    /**
     * 当前的模板id
     */
    @JsonField("id")
    private String id;

    /**
     * Read in list order by toJson; each entry becomes one element of the forms array.
     */
    @JsonField("forms")
    private List<FormField> forms;

    /**
     * 设置id
     *
     * @param id id
     */
    public final void setId(String id) {
        this.id = id;
    }

    /**
     * 设置表单信息
     *
     * @param forms 表单信息
     */
    public final void setForms(List<FormField> forms) {
        this.forms = forms;
    }

    /**
     * Builds an object with "id" and a "forms" array of objects that hold "label", "key" and
     * "value", one per form field and in list order; a template with two fields gives a forms
     * array of two objects.
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();

        // The id comes from getTemplateId() of BaseTemplate, not from the id field that setId
        // writes.
        JsonUtils.putString(json, "id", getTemplateId());

        JSONArray array = new JSONArray();
        // Iterating a null list throws NullPointerException, so setForms must run first; an empty
        // list gives an empty forms array.
        for (FormField form : forms) {
            JSONObject jsonObject = new JSONObject();
            // The type, required flag and columnType of each field are left out of this JSON.
            JsonUtils.putString(jsonObject, "label", form.getLabel());
            JsonUtils.putString(jsonObject, "key", form.getKey());
            // value goes through putObject, unlike label and key, which go through putString,
            // since it is typed as Object.
            JsonUtils.putObject(jsonObject, "value", form.getValue());
            JsonUtils.append(array, jsonObject);
        }

        JsonUtils.putObject(json, "forms", array);

        return json;
    }

    /**
     * 表单信息
     */
    public static final class FormField implements JsonConvertible {

        /**
         * 字段key
         */
        @JsonField("key")
        private String key;

        /**
         * 字段名
         */
        @JsonField("label")
        private String label;

        /**
         * 字段内容
         */
        @JsonField("value")
        private Object value;

        /**
         * 字段类型
         */
        @JsonField("type")
        private int type;

        /**
         * 是否必填
         */
        @JsonField("required")
        private boolean required;

        @JsonField("columnType")
        private String columnType;

        /**
         * 获取字段key
         *
         * @return 字段key
         */
        public final String getKey() {
            return key;
        }

        /**
         * 设置类型
         *
         * @param type 字段类型
         */
        public final void setType(int type) {
            this.type = type;
        }

        /**
         * 设置value
         */
        public final void setValue(Object value) {
            this.value = value;
        }

        /**
         * 设置字段key
         *
         * @param key 字段key
         */
        public final void setKey(String key) {
            this.key = key;
        }

        /**
         * 设置是否必填
         *
         * @param required 是否必填
         */
        public final void setRequired(boolean required) {
            this.required = required;
        }

        /**
         * 获取label
         *
         * @return label
         */
        public final String getLabel() {
            return label;
        }

        /**
         * 设置label
         *
         * @param label 当前字段label
         */
        public final void setLabel(String label) {
            this.label = label;
        }

        /**
         * 获取value
         */
        public final Object getValue() {
            return value;
        }

        /**
         * 设置columnType
         *
         * @param columnType columnType
         */
        public final void setColumnType(String columnType) {
            this.columnType = columnType;
        }
    }
}
