/*
 * Shows a bottom popup listing a form field's options, taken from the "text" entries of its JSON
 * options, and reports the user's choice through OnValueSelectedListener. For type 4 the list
 * starts with a "please choose" row and a tap commits at once. For type 5 it starts with an
 * "unselect" row, taps toggle entries in the selected set, and the OK button commits them joined
 * by ";". setCallback must be called before the user can pick, because the listener is used
 * without a null check. The close icon cancels directly, while back asks for confirmation when a
 * type-5 selection is pending.
 */
package inquiry.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qiyukf.unicorn.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.userinfo.InquiryForm;

import ui.qiyu.LeaveMsgMenuAdapter;

import ui.theme.ThemeManager;

import util.JsonUtils;

import dialog.ConfirmDialog;

import log.Logger;

import holder.BaseViewHolder;
import adapter.ViewHolderFactory;

import app.util.MiscUtils;

public final class CustomFieldDialog extends Dialog {
    /**
     * Field whose type, options, id and name drive the list, the commit mode and the title.
     */
    private InquiryForm.FormField field;
    private View rootView;
    /**
     * Receives the field id and the committed value; it is dereferenced on every commit, so it has
     * to be set first.
     */
    private OnValueSelectedListener callback;
    /**
     * Option texts in display order; for types 4 and 5 a placeholder sits at position 0, so JSON
     * option i ends up at list position i + 1.
     */
    private List<String> items;
    private ListView listView;
    private TextView titleView;
    private Button okButton;
    private LeaveMsgMenuAdapter adapter;
    private Context context;
    private ImageView closeView;
    private View dividerView;
    private LinearLayout listParent;
    private LinearLayout buttonParent;
    /**
     * Chosen texts for type 5; it is also handed to the adapter, and notifyDataSetChanged is
     * called after each change so that rows are redrawn.
     */
    private Set<String> selected;

    public CustomFieldDialog(Context context, InquiryForm.FormField field) {
        super(context, R.style.ysf_popup_dialog_style);
        this.field = field;
        this.context = context;
        this.rootView = LayoutInflater.from(getContext()).inflate(R.layout.ysf_dialog_work_sheet_custom_field, null);
        setContentView(rootView);
        this.listView = rootView.findViewById(R.id.ysf_lv_work_sheet_field_select);
        this.titleView = rootView.findViewById(R.id.ysf_tv_work_sheet_field_title);
        this.okButton = rootView.findViewById(R.id.ysf_btn_work_sheet_field_ok);
        this.closeView = rootView.findViewById(R.id.ysf_tv_work_sheet_field_close);
        this.dividerView = rootView.findViewById(R.id.ysf_message_include_divider);
        this.listParent = rootView.findViewById(R.id.ysf_ll_work_sheet_field_parent);
        buttonParent = rootView.findViewById(R.id.ysf_ll_work_sheet_field_btn_parent);
        // Color.parseColor throws IllegalArgumentException on a malformed colour string, so the
        // theme's colour values must be valid for the dialog to build.
        if (ThemeManager.getInstance().isThemeEnabled()) {
            titleView.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
            closeView.setColorFilter(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getIconColor()));
            dividerView.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor()));
            okButton.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getButtonTextColor()));
            okButton.getBackground().setColorFilter(Color.parseColor(ThemeManager.getInstance().getThemeColor()), PorterDuff.Mode.SRC_IN);
            if (MiscUtils.isDarkTheme()) {
                listParent.getBackground().setColorFilter(context.getResources().getColor(R.color.ysf_dark_module), PorterDuff.Mode.SRC_IN);
                buttonParent.getBackground().setColorFilter(context.getResources().getColor(R.color.ysf_dark_module), PorterDuff.Mode.SRC_IN);
            }
        }

        items = parseMenuItems(field.getOptions());
        if (field.getType() == 4) {
            items.add(0, context.getString(R.string.ysf_please_choose_str));
        } else if (field.getType() == 5) {
            items.add(0, context.getString(R.string.ysf_unselect_str));
        }
        // Seeded with the "unselect" text so a type-5 list opens with that row chosen.
        selected = new HashSet<>();
        selected.add(context.getString(R.string.ysf_unselect_str));
        adapter = new LeaveMsgMenuAdapter(context, items, new ViewHolderFactory(MenuItemViewHolder.class), field.getType(), "", selected) {
            @Override
            public boolean isEnabled(int position) {
                return super.isEnabled(position);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String itemValue = items.get(position);
                // Type 5 only toggles; every other type commits on the first tap.
                if (field.getType() == 5) {
                    // Picking "unselect" wipes every other choice; picking any other row drops
                    // "unselect" and toggles that row. Example: {unselect}, tap A gives {A}, tap A
                    // again gives {}.
                    if (context.getString(R.string.ysf_unselect_str).equals(itemValue)) {
                        selected.clear();
                        selected.add(context.getString(R.string.ysf_unselect_str));
                    } else {
                        selected.remove(context.getString(R.string.ysf_unselect_str));

                        if (selected.contains(itemValue)) {
                            selected.remove(itemValue);
                        } else {
                            selected.add(itemValue);
                        }
                    }

                    adapter.notifyDataSetChanged();
                    // OK stays usable while at least one row, "unselect" included, is chosen; an
                    // empty set disables it, as in the {} case above.
                    if (selected.size() == 0) {
                        okButton.setEnabled(false);
                    } else {
                        okButton.setEnabled(true);
                    }
                } else {
                    // Position 0 is the placeholder row, reported as an empty string so the form
                    // field is cleared rather than filled with the placeholder text.
                    if (position == 0) {
                        itemValue = "";
                    }

                    callback.onValueChanged(field.getId(), itemValue);
                    dismiss();
                }
            }
        });
        // Only multi-select needs an explicit commit button; single choice commits in the item
        // click handler.
        if (field.getType() == 5) {
            okButton.setVisibility(View.VISIBLE);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String result = joinSelected();
                    callback.onValueChanged(field.getId(), result);
                    dismiss();
                }
            });
        } else {
            okButton.setVisibility(View.GONE);
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        if (!TextUtils.isEmpty(field.getName())) {
            titleView.setText(field.getName());
        }
    }

    /**
     * Walks items rather than the HashSet so the output follows display order. Example: items
     * [unselect, A, B, C] with selected {C, A} gives "A;C". The trailing ";" is dropped, and an
     * empty selection gives "".
     */
    private String joinSelected() {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            if (selected.contains(item)) {
                sb.append(item).append(";");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Expects a JSON array of objects, each with a "text" string. On any exception it logs the raw
     * content and returns the entries collected before the failure; for example, if the second
     * object lacks "text", a one-item list is returned.
     */
    private static List<String> parseMenuItems(String content) {
        List<String> items = new ArrayList<>();
        try {
            JSONArray array = JsonUtils.parseArray(content);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                items.add(jsonObject.getString("text"));
            }
        } catch (Exception ignored) {
            Logger.log("InquiryFormCustomFieldD", "parse menu items error: " + content);
        }
        return items;
    }

    public void setCallback(OnValueSelectedListener callback) {
        this.callback = callback;
    }

    /**
     * Because "unselect" is seeded and also sits in items, joinSelected is non-empty right after a
     * type-5 list opens. Back therefore asks for confirmation unless the user has emptied the
     * selection, and confirming cancels through CancelConfirmListener.
     */
    @Override
    public void onBackPressed() {
        boolean needFinish = true;

        if (field.getType() == 5) {
            StringBuilder sb = new StringBuilder();
            for (String item : items) {
                if (selected.contains(item)) {
                    sb.append(item).append(";");
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            if (!TextUtils.isEmpty(joinSelected())) {
                String message = context.getString(R.string.ysf_leave_msg_custom_field_abort_commit_confirm);
                final ConfirmDialog.DialogItemClickListener listener = new CancelConfirmListener(this);
                ConfirmDialog.show(context, null, message,
                        true, listener);
                // Leaves the dialog open; only the confirm dialog's first option closes it.
                needFinish = false;
            }
        }

        // Non-multi-select dialogs, and a multi-select with nothing chosen, close normally.
        if (needFinish) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to the full screen width and height and anchors it to the bottom.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutParams);
    }

    public interface OnValueSelectedListener {
        void onValueChanged(long fieldId, String value);
    }

    /**
     * Row holder that ViewHolderFactory creates from this class. bindViews looks up the row's
     * views once, and bindMessage fills them for each item.
     */
    public static class MenuItemViewHolder extends BaseViewHolder {
        private TextView nameView;
        private ImageView checkView;
        private View dividerView;

        @Override
        protected int getItemLayout() {
            return R.layout.ysf_view_holder_leave_msg_field_menu;
        }

        @Override
        protected void bindViews() {
            nameView = (TextView) rootView.findViewById(R.id.tv_leave_msg_field_item_name);
            checkView = (ImageView) rootView.findViewById(R.id.ysf_lv_leave_msg_field_select);
            dividerView = rootView.findViewById(R.id.v_transfer_divider);
            if (ThemeManager.getInstance().isThemeEnabled()) {
                dividerView.setBackgroundColor(
                        Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor()));
            }
        }

        @Override
        protected void bindMessage(Object itemData) {
            String item = (String) itemData;
            nameView.setText(item);
            // Shows the check mark and the theme colour when the adapter's isItemDisabled returns
            // true for this row. Otherwise the mark is hidden and the normal text colour is used,
            // so both states are set explicitly on every bind.
            if (((LeaveMsgMenuAdapter) getAdapter()).isItemDisabled(position)) {
                checkView.setVisibility(View.VISIBLE);
                if(ThemeManager.getInstance().isThemeEnabled()) {
                    nameView.setTextColor(Color.parseColor(ThemeManager.getInstance().getThemeColor()));
                    checkView.getDrawable().setColorFilter(
                            Color.parseColor(ThemeManager.getInstance().getThemeColor()),
                            PorterDuff.Mode.SRC_IN);
                }
            } else {
                checkView.setVisibility(View.GONE);
                if(ThemeManager.getInstance().isThemeEnabled()) {
                    nameView.setTextColor(
                            Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
                }
            }
        }
    }
}
