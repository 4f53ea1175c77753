package chat.message.ui;

import android.view.View;

import com.qiyukf.unicorn.CustomerServiceSdk;

final class LinkListener implements View.OnClickListener {

    final ProductMessageViewHolder holder;

    LinkListener(ProductMessageViewHolder owner) {
        super();
        holder = owner;
    }

    @Override
    public final void onClick(View v) {
        // Opens the card's activity href through CustomerServiceSdk.getSettings().urlClickListener, and does nothing when that is null.
        if (CustomerServiceSdk.getSettings().urlClickListener != null) {
            CustomerServiceSdk.getSettings().urlClickListener.onURLClicked(holder.context, holder.message2.getActivityHref());
        }
    }

}
