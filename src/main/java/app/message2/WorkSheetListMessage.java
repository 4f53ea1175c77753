/*
 * Attachment that lists work sheets. It carries an isEco flag, an iframe URL, a result code and a
 * list of WorkSheetItem entries. Each item turns its numeric status into a label through
 * getStatusText. It uses the app's string resources when CustomerServiceSdk has a context and
 * fixed English strings when it does not.
 */
package app.message2;

import android.content.Context;

import com.qiyukf.unicorn.R;

import java.util.List;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;
import json.JsonField;
import model.JsonConvertible;

@AttachmentType(value = 11051)
public class WorkSheetListMessage extends BaseAttachment {

    @JsonField(value = "isEco")
    private boolean isEco;

    public final boolean isEco() {
        return isEco;
    }

    @JsonField(value = "iframeUrl")
    private String iframeUrl;

    @JsonField(value = "list")
    private List<WorkSheetItem> list;

    @JsonField(value = "code")
    private int code;

    public final String getIframeUrl() {
        return iframeUrl;
    }

    public final List<WorkSheetItem> getList() {
        return list;
    }

    public final int getCode() {
        return code;
    }

    /**
     * One work sheet entry. All its fields are read-only, and getStatusText is its only derived
     * value.
     */
    public static final class WorkSheetItem implements JsonConvertible {

        @JsonField(value = "id")
        private long id;

        @JsonField(value = "templateName")
        private String templateName;

        @JsonField(value = "createTime")
        private long createTime;

        @JsonField(value = "status")
        private int status;

        @JsonField(value = "reminderStatus")
        private int reminderStatus;

        @JsonField(value = "appendFieldFlag")
        private int appendFieldFlag;

        public final long getId() {
            return id;
        }

        public final String getTemplateName() {
            return templateName;
        }

        public final long getCreateTime() {
            return createTime;
        }

        public final int getStatus() {
            return status;
        }

        public final int getReminderStatus() {
            return reminderStatus;
        }

        public final int getAppendFieldFlag() {
            return appendFieldFlag;
        }

        /*
         * 5-未处理 10-处理中 20-结单 25-拒单
         */
        public final String getStatusText() {
            // A null context from CustomerServiceSdk selects the fixed-string branch below, so
            // labels still come back when no context has been set.
            if (com.qiyukf.unicorn.CustomerServiceSdk.getContext() != null) {
                Context context = com.qiyukf.unicorn.CustomerServiceSdk.getContext();
                // Codes 5, 10, 20 and 25 each have their own resource. Any other code, such as 0
                // or 30, also gets the done label after the switch.
                switch (status) {
                    case 5:
                        return context.getString(R.string.ysf_work_sheet_status_un_process);
                    case 10:
                        return context.getString(R.string.ysf_work_sheet_status_ing);
                    case 20:
                        return context.getString(R.string.ysf_work_sheet_status_done);
                    case 25:
                        return context.getString(R.string.ysf_work_sheet_status_turn_down);
                }
                return context.getString(R.string.ysf_work_sheet_status_done);
            }
            // Without a context, 20 has no case of its own. It falls through to "done" along with
            // every unknown code, so the done label is the same for both.
            switch (status) {
                case 5:
                    return "un Order";
                case 10:
                    return "process int";
                case 25:
                    return "turn down";
            }
            return "done";
        }
    }
}
