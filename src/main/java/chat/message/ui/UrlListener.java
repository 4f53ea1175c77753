package chat.message.ui;

import android.view.View;

import com.qiyukf.unicorn.CustomerServiceSdk;

final class UrlListener implements View.OnClickListener {

    final ProductMessageViewHolder holder;

    UrlListener(ProductMessageViewHolder owner) {
        super();
        holder = owner;
    }

    @Override
    public final void onClick(View v) {
        // Does nothing when CustomerServiceSdk.getSettings().urlClickListener is null. The URL is passed as stored, without the scheme
        // prefixing done in onItemClick2.
        if (CustomerServiceSdk.getSettings().urlClickListener != null) {
            CustomerServiceSdk.getSettings().urlClickListener.onURLClicked(holder.context, holder.message2.getUrl());
        }
    }
}
