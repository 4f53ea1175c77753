/*
 * Builds work-order details from JSON arrays into plain objects: custom fields, file infos and
 * logs, where each log holds its own attachments and appended fields. parseFromJson runs the base
 * parse, empties the three static result lists in WorkOrderFields, then walks the static source
 * arrays in a fixed order (custom fields, files, logs) and creates one object per element. The
 * results live in static state rather than on the instance, so each parse replaces the results of
 * the one before. A missing required key ends the walk early and keeps whatever was already built.
 */
package app.message2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;
import json.JsonField;
import model.JsonConvertible;

@AttachmentType(value = 11053)
public class WorkOrderDetail extends BaseAttachment {

    @Override
    protected void parseFromJson(JSONObject data) {
        // The base parse runs first, so anything BaseAttachment fills from data is in place before
        // the static lists are rebuilt.
        super.parseFromJson(data);
        try {
            // All three lists are emptied before any reading. If an exception happens part way
            // through, the lists hold only the entries added before it, never leftovers from an
            // earlier parse.
            WorkOrderFields.customFields.clear();
            WorkOrderFields.fileInfos.clear();
            WorkOrderFields.logs.clear();
            // An empty JSONArray prints as "[]", so this check passes for any non-null array and
            // the loop then runs zero times. A null array makes toString throw, which the catch at
            // the end swallows, leaving all three lists empty.
            if (!TextUtils.isEmpty(WorkOrderFields.customFieldsJson.toString())) {
                // Each element must be a JSON object; getJSONObject throws for anything else and
                // ends the whole parse.
                for (int i=0; i<WorkOrderFields.customFieldsJson.length(); i++) {
                    JSONObject obj = WorkOrderFields.customFieldsJson.getJSONObject(i);
                    WorkOrderFields.CustomField customFields = new WorkOrderFields.CustomField();
                    // Each key read with a get method is required. A missing key throws a
                    // JSONException, the catch below takes it, and this entry and everything after
                    // it are skipped.
                    customFields.id = obj.getLong("id");
                    customFields.name = obj.getString("name");
                    customFields.value = obj.getString("value");
                    customFields.type = obj.getInt("type");
                    customFields.status = obj.getInt("status");
                    // description is optional. When it is absent the field stays null instead of
                    // throwing.
                    if (obj.has("description")) {
                        customFields.description = obj.getString("description");
                    }
                    // prefill, unlike description, is read without a has check, so every custom
                    // field must carry it.
                    customFields.prefill = obj.getString("prefill");
                    // Appends to a list shared by every instance; it is cleared at the start of
                    // each parse.
                    WorkOrderFields.customFields.add(customFields);
                }
            }

            // Files are read only after all custom fields succeed. A failure in the custom-field
            // loop leaves fileInfos and logs empty.
            if (!TextUtils.isEmpty(WorkOrderFields.fileInfoJson.toString())) {
                for (int i=0; i<WorkOrderFields.fileInfoJson.length(); i++) {
                    JSONObject obj = WorkOrderFields.fileInfoJson.getJSONObject(i);
                    FileInfo fileInfo = new FileInfo();
                    // Every key of a file entry is required. Java lets the enclosing class set the
                    // nested class's private fields directly.
                    fileInfo.name = obj.getString("name");
                    fileInfo.type = obj.getInt("type");
                    fileInfo.size = obj.getInt("size");
                    fileInfo.url = obj.getString("url");
                    WorkOrderFields.fileInfos.add(fileInfo);
                }
            }

            // Logs come last. Each log object is built in full, including its nested lists, before
            // it is added, so a failure inside one log drops that whole log.
            if (!TextUtils.isEmpty(WorkOrderFields.logJson.toString())) {
                for (int i=0; i<WorkOrderFields.logJson.length(); i++) {
                    JSONObject obj = WorkOrderFields.logJson.getJSONObject(i);
                    WorkOrderLog log = new WorkOrderLog();
                    log.action = obj.getString("action");
                    log.id = obj.getLong("id");
                    log.operator = obj.getString("operator");
                    log.appendFieldFlag = obj.getLong("appendFieldFlag");
                    log.type = obj.getInt("type");
                    log.time = obj.getLong("time");
                    // comment is optional and stays null when absent.
                    if (obj.has("comment")) {
                        log.comment = obj.getString("comment");
                    }

                    // Unlike comment and appendFields, attachments is read without a has check, so
                    // a log without it throws and ends the parse.
                    JSONArray logAttachmentsJson = obj.getJSONArray("attachments");
                    for (int j=0; j<logAttachmentsJson.length(); j++) {
                        JSONObject attachmentObj = logAttachmentsJson.getJSONObject(j);
                        Attachment attachment = new Attachment();
                        attachment.name = attachmentObj.getString("name");
                        attachment.size = attachmentObj.getLong("size");
                        attachment.type = attachmentObj.getString("type");
                        attachment.url = attachmentObj.getString("url");
                        // The list was created empty with the log, so appending needs no null
                        // check.
                        log.attachments.add(attachment);
                    }

                    // appendFields is optional. A log without it keeps its empty list.
                    if (obj.has("appendFields")) {
                        JSONArray appendFieldsJson = obj.getJSONArray("appendFields");
                        for (int j=0; j<appendFieldsJson.length(); j++) {
                            JSONObject appendFieldObj = appendFieldsJson.getJSONObject(j);
                            AppendField appendField = new AppendField();
                            appendField.typename = appendFieldObj.getString("typename");
                            appendField.name = appendFieldObj.getString("name");
                            appendField.required = appendFieldObj.getInt("required");
                            appendField.sort = appendFieldObj.getInt("sort");
                            appendField.id = appendFieldObj.getString("id");
                            appendField.customFieldId = appendFieldObj.getString("customFieldId");
                            appendField.candel = appendFieldObj.getInt("candel");
                            appendField.customer = appendFieldObj.getInt("customer");
                            appendField.type = appendFieldObj.getInt("type");
                            appendField.status = appendFieldObj.getInt("status");
                            if (appendFieldObj.has("description")) {
                                appendField.description = appendFieldObj.getString("description");
                            }
                            // The key is "default", which cannot be a Java field name, so the
                            // value goes into defaultValue.
                            appendField.defaultValue = appendFieldObj.getInt("default");
                            log.appendFields.add(appendField);
                        }
                    }

                    WorkOrderFields.logs.add(log);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final WorkOrderFields getFields() {
        return null;
    }

    /**
     * A file attached to one log entry. parseFromJson fills it directly, and isImage classifies it
     * by the file-name suffix alone, ignoring the type string.
     */
    public static final class Attachment implements JsonConvertible {

        @JsonField(value = "name")
        private String name;

        @JsonField(value = "size")
        private long size;

        @JsonField(value = "type")
        private String type;

        @JsonField(value = "url")
        private String url;

        public final String getName() {
            return name;
        }

        public final String getUrl() {
            return url;
        }
        public final boolean isImage() {
            // Example: "photo.JPG" has its last dot at index 5, and the suffix after it lowercases
            // to "jpg", which matches. A null name gives -1 and so returns false.
            int lastPointIndex = name == null ? -1 :name.lastIndexOf('.');
            boolean image = false;
            // A name with no dot, or one ending in a dot such as "file.", is never treated as an
            // image.
            if (lastPointIndex != -1 && lastPointIndex != name.length() - 1) {
                String suffix = name.substring(lastPointIndex + 1).toLowerCase();
                // Only these six suffixes count, so names ending in "webp" or "svg" return false.
                image = suffix.equals("jpg") || suffix.equals("jpeg") || suffix.equals("png") || suffix.equals("bmp") || suffix.equals("gif") || suffix.equals("tiff");

            }
            return image;
        }
    }

    /**
     * Holds the inputs and outputs of parseFromJson as static members. Reading the lists after
     * parsing one message gives that message's results only until the next parse runs.
     */
    public static final class WorkOrderFields implements JsonConvertible {
        public static final class CustomField implements JsonConvertible {

            @JsonField(value = "id")
            private long id;

            @JsonField(value = "name")
            private String name;

            @JsonField(value = "value")
            private String value;

            @JsonField(value = "type")
            private int type;

            @JsonField(value = "status")
            private int status;

            @JsonField(value = "description")
            private String description;

            @JsonField(value = "prefill")
            private String prefill;
        }

        /**
         * The source arrays that parseFromJson walks. They are package-private and have no
         * initialiser, so they start out null.
         */
        static JSONArray customFieldsJson;
        static JSONArray fileInfoJson;
        static JSONArray logJson;
        /**
         * Raw lists that parseFromJson fills with CustomField, FileInfo and WorkOrderLog objects
         * respectively. They carry no element type, so readers must cast each element.
         */
        static List customFields = new ArrayList();
        static List fileInfos = new ArrayList();
        static List logs = new ArrayList();
    }

    /**
     * A file entry built from the file info array. Its size is an int, while Attachment.size is a
     * long.
     */
    public static final class FileInfo implements JsonConvertible {

        @JsonField(value = "name")
        private String name;

        @JsonField(value = "size")
        private int size;

        @JsonField(value = "type")
        private int type;

        @JsonField(value = "url")
        private String url;
    }

    /**
     * One entry per element of the log array, each with its own attachment and appended-field
     * lists filled by the nested loops in parseFromJson.
     */
    public static final class WorkOrderLog implements JsonConvertible {
        @JsonField(value = "action")
        private String action;

        @JsonField(value = "id")
        private long id;

        @JsonField(value = "operator")
        private String operator;

        @JsonField(value = "appendFieldFlag")
        private long appendFieldFlag;

        @JsonField(value = "type")
        private int type;

        @JsonField(value = "time")
        private long time;

        @JsonField(value = "comment")
        private String comment;

        private boolean pending = false;

        /**
         * Both lists are created per log, so logs never share them and a log with no entries still
         * has an empty list rather than null.
         */
        private List<Attachment> attachments = new ArrayList<>();
        private List<AppendField> appendFields = new ArrayList<>();
    }


    /**
     * One appended field definition, read from a log's optional appendFields array. Integer flags
     * such as required, candel and customer are copied as given, and nothing here gives them a
     * meaning.
     */
    public static final class AppendField implements JsonConvertible {

        @JsonField(value = "typename")
        private String typename;

        @JsonField(value = "name")
        private String name;

        @JsonField(value = "required")
        private int required;

        @JsonField(value = "sort")
        private int sort;

        @JsonField(value = "id")
        private String id;

        @JsonField(value = "customFieldId")
        private String customFieldId;

        @JsonField(value = "candel")
        private int candel;

        @JsonField(value = "customer")
        private int customer;

        @JsonField(value = "type")
        private int type;

        @JsonField(value = "status")
        private int status;

        @JsonField(value = "description")
        private String description;

        @JsonField(value = "default")
        private int defaultValue;
    }
}
