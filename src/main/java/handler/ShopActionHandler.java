/*
 * Callback contract that receives an Android Context and the message for a shop card click.
 */
package handler;

import android.content.Context;

import model.session.IMessage;

public interface ShopActionHandler {
    public void onShopCardClick(Context context, IMessage message);
}
