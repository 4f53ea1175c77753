/*
 * Renders a FormRequestAttachment as a vertical list of rows, one per form item, with a divider
 * between consecutive rows. Image items get a row with the file name, formatted size and a tap
 * area that opens the image URL in a preview screen. Other items get a text row whose value view
 * is hidden when the text is empty. The container is cleared on every bind, so a reused holder
 * never keeps rows from an earlier message.
 */
package app.bot.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.ui.activity.UrlImagePreviewActivity;
import com.qiyukf.unicorn.widget.FileNameTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import payload.FormRequestAttachment;
import app.util.ToastUtils;
import app.worksheet.FormRequest;
import file.FileSizeFormatter;
import util.JsonUtils;

public class FormRequestHolder extends RobotMessageHolder {

    private LinearLayout formContainer;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_form_request;
    }

    @Override
    protected void findContentViews() {
        formContainer = (LinearLayout) findView(R.id.ysf_message_form_request_container);
    }

    @Override
    protected final void onBindContent() {
        // The container is cleared before the null check, so a null item list leaves it empty
        // rather than showing stale rows.
        formContainer.removeAllViews();

        FormRequestAttachment attachment = (FormRequestAttachment) message.getAttachment();
        List<FormRequest.FormItem> items = attachment.getItems();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            FormRequest.FormItem item = items.get(i);
            if (item.isImage()) {
                // Each row is inflated with attachToRoot false so the container's layout params
                // apply, then added explicitly with addView.
                View view = LayoutInflater.from(context).inflate(R.layout.ysf_message_item_form_request_item_image, formContainer, false);
                TextView itemLabel = (TextView) view.findViewById(R.id.ysf_message_form_item_label);
                View imgLayout = view.findViewById(R.id.ysf_message_form_item_image_layout);
                FileNameTextView imgName = (FileNameTextView) view.findViewById(R.id.ysf_message_form_item_image_name);
                TextView imgSize = (TextView) view.findViewById(R.id.ysf_message_form_item_image_size);

                itemLabel.setText(item.getLabel());
                JSONObject json = item.getImageInfo();
                // Without image info the name, size and tap area are hidden, and only the label
                // shows.
                if (json == null) {
                    imgLayout.setVisibility(View.GONE);
                } else {
                    imgLayout.setVisibility(View.VISIBLE);
                    imgName.setText(JsonUtils.getString(json, "name"));
                    // The size is read from the JSON as a long and turned into display text by
                    // FileSizeFormatter.formatSize.
                    imgSize.setText(FileSizeFormatter.formatSize(JsonUtils.getLong(json, "size")));

                    // The URL is captured as final for the listener; the preview receives a
                    // one-element list and starts at index 0.
                    final String url = JsonUtils.getString(json, "url");
                    imgLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The check runs at click time, so when canSendAction is false a toast
                            // appears instead of the preview.
                            if (!canSendAction()) {
                                ToastUtils.showShort(R.string.ysf_robot_msg_invalid);
                                return;
                            }

                            ArrayList<String> urls = new ArrayList<>(1);
                            urls.add(url);
                            UrlImagePreviewActivity.start(context, urls, 0);
                        }
                    });
                }
                formContainer.addView(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.ysf_message_item_form_request_item_text, formContainer, false);
                TextView itemLabel = (TextView) view.findViewById(R.id.ysf_message_form_item_label);
                TextView itemValue = (TextView) view.findViewById(R.id.ysf_message_form_item_text_value);

                itemLabel.setText(item.getLabel());
                String itemText = item.getText();
                // TextUtils.isEmpty treats both null and "" as empty, so the value view is hidden
                // in either case.
                if (TextUtils.isEmpty(itemText)) {
                    itemValue.setVisibility(View.GONE);
                } else {
                    itemValue.setVisibility(View.VISIBLE);
                    itemValue.setText(itemText);
                }
                formContainer.addView(view);
            }

            // No divider follows the last item; with three items, dividers are added only after
            // indexes 0 and 1.
            if (i < items.size() - 1) {
                View divider = LayoutInflater.from(context).inflate(R.layout.ysf_include_divider, formContainer, false);
                formContainer.addView(divider);
            }
        }
    }

}
