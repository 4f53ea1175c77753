/*
 * Builds a bottom, full-screen form from an InquiryForm, with one row per field whose input
 * depends on the field type. Types 4 and 5 open a CustomFieldDialog, type 6 opens a date-time
 * picker, type 2 gets a multiline box with a counter, and types 3, 9 and 10 get number, phone and
 * email keyboards. Each row's view tag holds its FormField, and validation, submission and
 * setFieldValue all find fields by scanning rows for that tag. Picked values come back through
 * setFieldValue, and date picks also fill selectedTimes. Done validates the form, turns every row
 * into a JSON answer, sends it as a custom message and closes.
 */
package inquiry.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import evaluate.EvaluateHelper;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.widget.MultipleStatusLayout;
import com.qiyukf.unicorn.widget.ScrollGridView;

import org.json.JSONArray;
import org.json.JSONObject;

import model.session.IMessage;

import app.userinfo.InquiryForm;

import app.chat.FormMessage;

import message.api.MessageBuilder;

import dialog.LoadingDialog;
import dialog.ConfirmDialog;

import util.JsonUtils;

import app.util.NetworkUtil;
import app.util.ToastUtils;
import app.util.MiscUtils;
import app.util.ScreenUtil;

import app.sender.MessageSender;

import ui.theme.ThemeDrawables;
import ui.theme.ThemeManager;

public final class InquiryFormDialog extends Dialog implements CustomFieldDialog.OnValueSelectedListener {
    /**
     * Package-visible so the helper listeners can build pickers and option dialogs on the same
     * context.
     */
    Context context;
    private String sessionId;
    private InquiryForm form;
    private LoadingDialog loadingDialog;
    private LinearLayout titleParent;
    private LinearLayout formParent;
    private ScrollGridView annexList;
    private MultipleStatusLayout statusLayout;
    private TextView tipView;
    private Button doneButton;
    private TextView annexLabel;
    private LinearLayout itemContainer;
    private TextView titleView;
    private ImageView closeButton;
    private View dividerView;
    /**
     * One timestamp for the whole form, shared by the helper listeners, so no picker opens within
     * a second of another, even on a different row.
     */
    long lastClickTime = 0;
    /**
     * Field id to epoch milliseconds from the date picker; on submit, type-6 fields send this
     * number instead of the displayed text.
     */
    final java.util.Map<Long, Long> selectedTimes = new java.util.HashMap<>();

    public InquiryFormDialog(Context _context, String _sessionId, InquiryForm _form) {
        super(_context, R.style.ysf_popup_dialog_style);
        this.context = _context;
        this.sessionId = _sessionId;
        this.form = _form;
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.ysf_dialog_inquiry_form, null));
        titleParent = findViewById(R.id.ysf_inquiry_form_title_parent);
        formParent = findViewById(R.id.ysf_ll_inquiry_form_parent);
        annexList = findViewById(R.id.ysf_gv_inquiry_form_annex_list);
        statusLayout = findViewById(R.id.ysf_msl_inquiry_form_parent);
        tipView = findViewById(R.id.ysf_tv_inquiry_form_tip);
        doneButton = findViewById(R.id.ysf_inquiry_form_done);
        annexLabel = findViewById(R.id.ysf_tv_inquiry_form_annex_label);
        itemContainer = findViewById(R.id.ysf_ll_inquiry_form_item_parent);
        titleView = findViewById(R.id.ysf_inquiry_form_title);
        closeButton = findViewById(R.id.ysf_inquiry_form_close);
        dividerView = findViewById(R.id.ysf_message_include_divider);

        if (ThemeManager.getInstance().isThemeEnabled()) {
            titleView.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
            closeButton.getBackground().setColorFilter(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getIconColor()), PorterDuff.Mode.SRC_IN);
            doneButton.setBackground(ThemeDrawables.createButtonBackground(ThemeManager.getInstance().getThemeColor()));
            dividerView.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor()));
            tipView.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getIconColor()));
            if (MiscUtils.isDarkTheme()) {
                titleParent.getBackground().setColorFilter(context.getResources().getColor(R.color.ysf_dark_module), PorterDuff.Mode.SRC_IN);
                formParent.setBackgroundColor(context.getResources().getColor(R.color.ysf_dark_module));
            }
        } else {
            doneButton.setBackgroundResource(R.drawable.ysf_evaluation_dialog_btn_submit_bg_selector);
        }

        ThemeManager.getInstance().tintBackground(doneButton);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is validated or sent while offline; the user only sees a toast.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtils.showShort(context.getString(R.string.ysf_network_unable));
                    return;
                }
                boolean hasEmptyRequired = false;
                // Stops at the first required field that is empty. Type 2 reads the multiline box
                // and every other type reads the single-line box, which for types 4, 5 and 6 holds
                // the text written by setFieldValue, so an unpicked required choice fails here.
                // The check uses untrimmed text, so a value of only spaces passes here but is
                // later sent as "".
                for (int i = 0; i < itemContainer.getChildCount(); i++) {
                    ViewGroup child = (ViewGroup)itemContainer.getChildAt(i);
                    if (child.getTag() != null) {
                        InquiryForm.FormField formField = (InquiryForm.FormField)child.getTag();
                        if (formField.getType() == 2) {
                            EditText contentET = child.findViewById(R.id.ysf_et_inquiry_form_item_multiline);
                            Editable editable = contentET.getText();
                            if (formField.isRequired() && TextUtils.isEmpty(editable)) {
                                hasEmptyRequired = true;
                                break;
                            }
                        } else {
                            EditText contentET = child.findViewById(R.id.ysf_et_inquiry_form_item_content);
                            if (formField.isRequired() && TextUtils.isEmpty(contentET.getText().toString())) {
                                hasEmptyRequired = true;
                                break;
                            }
                        }

                    }
                }
                if (hasEmptyRequired) {
                    ToastUtils.showShort(context.getString(R.string.ysf_leave_msg_menu_required_tips));
                    dismissLoading();
                    return;
                }
                String message = context.getString(R.string.ysf_submit_ing_str);
                // Created once and reused on later submits; it cannot be cancelled by the user.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(context);
                    loadingDialog.setCancelable(false);
                    loadingDialog.setMessage(message);
                }
                loadingDialog.show();

                // Each tagged row becomes an object holding the field id, "question" (the name),
                // "value" and "type". Example: a number field "Age" with input " 30 " yields value
                // "30".
                FormMessage formMessage = new FormMessage();
                JSONArray formArray = new JSONArray();
                for (int i = 0; i < itemContainer.getChildCount(); i++) {
                    ViewGroup child = (ViewGroup) itemContainer.getChildAt(i);
                    if (child.getTag() != null) {
                        InquiryForm.FormField formField = (InquiryForm.FormField) child.getTag();
                        JSONObject formObject = new JSONObject();
                        JsonUtils.putLong(formObject, "", formField.getId());
                        String userValue = "";
                        if (formField.getType() == 2) {
                            userValue = ((EditText)child.findViewById(R.id.ysf_et_inquiry_form_item_multiline)).getText().toString().trim();
                        } else if (formField.getType() == 6) {
                            // An unpicked date gives ""; otherwise the stored milliseconds are
                            // sent as a decimal string.
                            if (!selectedTimes.containsKey(formField.getId())) {
                                userValue = "";
                            } else {
                                userValue = String.valueOf(selectedTimes.get(formField.getId()));
                            }
                        } else {
                            userValue = ((EditText)child.findViewById(R.id.ysf_et_inquiry_form_item_content)).getText().toString().trim();
                        }
                        JsonUtils.putString(formObject, "question", formField.getName());
                        JsonUtils.putString(formObject, "value", userValue);
                        JsonUtils.putInt(formObject, "type", formField.getType());
                        JsonUtils.append(formArray, formObject);
                    }
                }
                formMessage.setFormId(form.getId());
                formMessage.setTitle(form.getTitle());
                formMessage.setFormFieldInfos(formArray.toString());

                // Addressed to MessageSender's current session; the sessionId field is used only
                // for the close event. The status is marked success before sending, and the dialog
                // closes as soon as send returns.
                IMessage message1 = MessageBuilder.createCustomMessage(MessageSender.getCurrentSessionId(), com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, null, formMessage);
                message1.setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.success);
                MessageSender.send(message1);
                dismissLoading();
                cancel();
            }
        });
        // Closing asks for confirmation; the first option reports a close event for sessionId and
        // cancels the form.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() == null) return;
                ConfirmDialog.show(getContext(), null, getContext().getString(R.string.ysf_dialog_close_form),
                        true, new ConfirmDialog.DialogItemClickListener() {

                            @Override
                            public void onClick(int index) {
                                if (index == 0) {
                                    EvaluateHelper.sendEvent(sessionId, "QIYU_INQUIRY_FORM_CLOSE");
                                    cancel();
                                }
                            }
                        });
            }
        });
        populateItems();
    }

    /**
     * Fills the title and tip, hiding the tip when it is empty, then adds one row per field in the
     * form's order.
     */
    private void populateItems() {
        if (!TextUtils.isEmpty(form.getTitle())) {
            titleView.setText(form.getTitle());
        }
        if (!TextUtils.isEmpty(form.getTip())) {
            tipView.setText(form.getTip());
        } else {
            tipView.setVisibility(View.GONE);
        }
        statusLayout.showContent();
        for (InquiryForm.FormField formField : form.getFields()) {
            ViewGroup itemView = null;
            TextView labelView = null;
            ImageView arrowImg = null;
            View inputParent = null;
            EditText contentET = null;
            View multilineContainer = null;
            EditText multilineContentET = null;
            TextView lengthTV = null;

            String name = formField.getName();
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The label falls back to the "please input" text when the name is empty, and required
            // fields get the extra required marker appended.
            if (!TextUtils.isEmpty(name)) {
                builder.append(name);
            } else {
                builder.append(context.getString(R.string.ysf_please_input_str));
            }
            if (formField.isRequired()) {
                builder.append(context.getString(R.string.ysf_require_field));
            }
            View.OnClickListener listener = null;
            // Only types 4, 5 and 6 get a click listener; every other type stays a typed input.
            switch (formField.getType()) {
                case 4:
                case 5:
                    listener = new OpenFieldDialogListener(this, formField);
                    break;
                case 6:
                    listener = new DatePickerClickListener(this, formField);
                    break;

            }
            itemView = (ViewGroup) View.inflate(context, R.layout.ysf_item_inquiry_form_dialog, null);
            // The tag is how submission and setFieldValue map a row back to its field.
            itemView.setTag(formField);
            labelView = itemView.findViewById(R.id.ysf_tv_item_inquiry_form_label);
            arrowImg = itemView.findViewById(R.id.ysf_iv_inquiry_form_info_arrow);
            inputParent = itemView.findViewById(R.id.ysf_rl_item_inquiry_form_input);
            contentET = itemView.findViewById(R.id.ysf_et_inquiry_form_item_content);
            multilineContainer = itemView.findViewById(R.id.ysf_ll_inquiry_form_item_multiline_parent);
            multilineContentET = itemView.findViewById(R.id.ysf_et_inquiry_form_item_multiline);
            lengthTV = itemView.findViewById(R.id.ysf_tv_inquiry_form_item_multiline_count);

            if (ThemeManager.getInstance().isThemeEnabled()) {
                inputParent.setBackground(ThemeDrawables.createPressedBackground(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor(), "", 5));
                multilineContainer.setBackground(ThemeDrawables.createPressedBackground(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor(), "", 5));
                labelView.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
                contentET.setHintTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getHintColor()));
                contentET.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
                arrowImg.getDrawable().setColorFilter(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getIconColor()), PorterDuff.Mode.SRC_IN);
                multilineContentET.setHintTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getHintColor()));
                multilineContentET.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
                lengthTV.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getHintColor()));
            }

            labelView.setText(builder);

            // Picker rows are not focusable, so only the row click responds. setFilters replaces
            // any length filter from the layout with a huge limit, so a long ";"-joined selection
            // is not cut off.
            if (listener != null) {
                contentET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000000000)});
                arrowImg.setVisibility(View.VISIBLE);
                inputParent.setOnClickListener(listener);
                contentET.setFocusable(false);
                contentET.setFocusableInTouchMode(false);
                contentET.setHint(R.string.ysf_please_choose_str);
            } else {
                multilineContentET.setHint(R.string.ysf_please_input_str);
                // Type 2 swaps the single-line input for the multiline box, with its counter
                // starting at "0/500".
                if (formField.getType() == 2) {
                    multilineContainer.setVisibility(View.VISIBLE);
                    inputParent.setVisibility(View.GONE);
                    lengthTV.setText("0/500");
                    multilineContentET.addTextChangedListener(new CountTextWatcher(this, lengthTV));
                } else if (formField.getType() == 3) {
                    arrowImg.setVisibility(View.GONE);
                    contentET.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
                } else if (formField.getType() == 9) {
                    arrowImg.setVisibility(View.GONE);
                    contentET.setInputType(EditorInfo.TYPE_CLASS_PHONE);
                    // Phone input is capped at 15 characters.
                    contentET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                } else if (formField.getType() == 10) {
                    arrowImg.setVisibility(View.GONE);
                    contentET.setInputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                } else {
                    arrowImg.setVisibility(View.GONE);
                }
            }

            // Rows span the full width with a 10dp gap below each one.
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams)lp).bottomMargin = ScreenUtil.dpToPx(10.0F);
            itemContainer.addView(itemView, lp);
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Updates the first row whose field id matches and whose type is not 0, so a duplicate id only
     * affects the first row. An empty value, or the "unselect" text, clears the box and restores
     * the "please choose" hint; for example, a type-5 OK with only "unselect" chosen empties the
     * field.
     */
    final void setFieldValue(long fieldId, String value) {
        for (int i = 0; i < itemContainer.getChildCount(); i++ ) {
            ViewGroup child = (ViewGroup) itemContainer.getChildAt(i);
            if (child.getTag() != null) {
                InquiryForm.FormField formField = (InquiryForm.FormField) child.getTag();
                if (formField.getId() == fieldId && formField.getType() != 0) {
                    EditText contentET = (EditText) child.findViewById(R.id.ysf_et_inquiry_form_item_content);
                    String tempValue = value;
                    if (context.getString(R.string.ysf_unselect_str).equals(tempValue) || TextUtils.isEmpty(tempValue))  {
                        tempValue = null;
                        contentET.setHint(R.string.ysf_please_choose_str);
                    }
                    contentET.setText(tempValue);
                    break;
                }
            }
        }
    }

    /**
     * Commit path from CustomFieldDialog; date picks reach setFieldValue directly through
     * DateSelectedListener.
     */
    @Override
    public void onValueChanged(long fieldId, String value) {
        setFieldValue(fieldId, value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same window setup as the option dialog: full width and height, anchored to the bottom.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutParams);
    }
}
