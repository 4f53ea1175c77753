/*
 * Click handler that asks the bound card's pending action to reselect, passing the holder's
 * context and the card's extra data.
 */
package chat.message.ui;

import android.view.View;

final class ReselectListener implements View.OnClickListener {

    final ProductMessageViewHolder holder;

    ReselectListener(ProductMessageViewHolder owner) {
        super();
        holder = owner;
    }

    @Override
    public final void onClick(View v) {
        holder.message2.getPendingAction().reselect(holder.context, holder.message2.getExtra());
    }
}
