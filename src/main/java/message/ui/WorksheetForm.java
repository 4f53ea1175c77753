/*
 * Shows the form in a dialog and keeps that dialog so dismiss can close it later. Pressing the
 * positive button runs send, which copies each input's text back into the matching worksheet field
 * before building the request. The fields therefore carry what was typed into the next showing of
 * the form. The inputs list and worksheet.items() are matched by index.
 */
package message.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;

import java.util.ArrayList;
import java.util.List;

import app.chat.TemplateSubmitRequest;
import app.chat.WorksheetTemplate;
import app.sender.MessageSender;
import app.worksheet.AutoWorksheet;
import core.ResultCallback;

/**
 * The chat screen's work sheet form: one input per field of the work sheet, filled with what was
 * typed before or its prefill; submit sends the fields as a TemplateSubmitRequest of the running
 * session, and the callback hears whether the sender took it.
 */
public final class WorksheetForm implements MessageAdapter.WorksheetDelegate {
    private final Context context;
    /**
     * Set by submitWorksheet and cleared by dismiss; null until a form has been shown since the
     * last dismiss.
     */
    private AlertDialog dialog;

    public WorksheetForm(Context context) {
        this.context = context;
    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog is no longer showing, so a second dismiss does nothing.
        dialog = null;
    }

    @Override
    public void submitWorksheet(final AutoWorksheet worksheet, final String sessionId, final ResultCallback<Void> callback) {
        LinearLayout fields = new LinearLayout(context);
        fields.setOrientation(LinearLayout.VERTICAL);
        // Inputs are added in the order of worksheet.items(), and send relies on input i belonging
        // to item i.
        final List<EditText> inputs = new ArrayList<>();
        for (AutoWorksheet.FormField field : worksheet.items()) {
            EditText input = new EditText(context);
            // An empty or null hint falls back to the field's label.
            input.setHint(TextUtils.isEmpty(field.getHint()) ? field.getLabel() : field.getHint());
            // Text saved by an earlier submit wins over the prefill: with prefill "A" and "B"
            // submitted before, the form reopens showing "B".
            input.setText(field.getExtra() != null ? field.getExtra() : field.getPrefill());
            fields.addView(input);
            inputs.add(input);
        }
        dialog = new AlertDialog.Builder(context).setTitle(worksheet.getLabel()).setView(fields)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.ysf_input_info_str, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Only the positive button sends; the cancel button has no listener, so
                        // cancelling leaves the fields unchanged.
                        send(worksheet, inputs, sessionId, callback);
                    }
                }).show();
    }

    private static void send(AutoWorksheet worksheet, List<EditText> inputs, String sessionId, final ResultCallback<Void> callback) {
        List<WorksheetTemplate.FormField> forms = new ArrayList<>();
        for (int i = 0; i < inputs.size(); i++) {
            AutoWorksheet.FormField field = worksheet.items().get(i);
            // The typed text is written back before the request is sent, so it stays in the field
            // even if the send later fails.
            field.setExtra(inputs.get(i).getText().toString());
            WorksheetTemplate.FormField form = new WorksheetTemplate.FormField();
            form.setKey(field.getFieldId());
            form.setLabel(field.getLabel());
            form.setType(field.getType());
            // A required value of 1 maps to true; any other value maps to false.
            form.setRequired(field.getRequired() == 1);
            form.setValue(field.getExtra());
            forms.add(form);
        }
        WorksheetTemplate template = new WorksheetTemplate();
        template.setId(worksheet.getWorksheetId());
        template.setForms(forms);
        TemplateSubmitRequest request = new TemplateSubmitRequest();
        // The request carries the running session looked up from sessionId, while sessionId itself
        // is passed to sendRequest.
        request.setSessionId(CustomerServiceSdk.getSessionManager().getRunningSessionId(sessionId));
        request.setTemplate(template);
        request.setParams(worksheet.getParams());
        MessageSender.sendRequest(request, sessionId).setCallback((code, result, exception) -> {
            // Only 200 counts as success; any other code goes to onFailed with that code, and the
            // exception argument is not passed on.
            if (code == 200) {
                callback.onSuccess(null);
            } else {
                callback.onFailed(code);
            }
        });
    }
}
