/*
 * Click handler that copies one string, fixed when the handler is created, to the system clipboard
 * as plain text. It uses the owning holder's context, then shows a short confirmation toast.
 */
package chat.message.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.qiyukf.unicorn.R;

import app.util.ToastUtils;

final class CopyListener implements View.OnClickListener {

    final ProductMessageViewHolder holder;
    private final String text;

    CopyListener(ProductMessageViewHolder owner, String value) {
        super();
        holder = owner;
        text = value;
    }

    @Override
    public final void onClick(View v) {
        ClipboardManager cmb = (ClipboardManager) holder.context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("Label", text);
        // This replaces whatever primary clip was there before. The clip holds only the bare value
        // passed in, not any label text shown on screen.
        cmb.setPrimaryClip(data);
        ToastUtils.showShort(R.string.ysf_copy_phone_success_str);
    }

}
