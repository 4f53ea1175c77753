package chat.message.ui;

import android.view.View;

import com.qiyukf.unicorn.a_2;

final class LinkListener implements View.OnClickListener {

    final ProductMessageViewHolder holder;

    LinkListener(ProductMessageViewHolder owner) {
        super();
        holder = owner;
    }

    @Override
    public final void onClick(View v) {
        // Opens the card's activity href through a_2.A().urlClickListener, and does nothing when that is null.
        if (a_2.A().urlClickListener != null) {
            a_2.A().urlClickListener.onURLClicked(holder.context, holder.message2.getActivityHref());
        }
    }

}
