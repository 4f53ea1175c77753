package chat.message.ui;

import android.view.View;

import com.qiyukf.unicorn.a_2;

final class UrlListener implements View.OnClickListener {

    final ProductMessageViewHolder holder;

    UrlListener(ProductMessageViewHolder owner) {
        super();
        holder = owner;
    }

    @Override
    public final void onClick(View v) {
        // Does nothing when a_2.A().urlClickListener is null. The URL is passed as stored, without the scheme
        // prefixing done in onItemClick2.
        if (a_2.A().urlClickListener != null) {
            a_2.A().urlClickListener.onURLClicked(holder.context, holder.message2.getUrl());
        }
    }
}
