package app.bot.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.R;

import app.image.ImageLoader;
import app.worksheet.BotCardMessage;

/** Draws the items of a card row (BotListHolder.CardHolder, the card detail popup). */
final class BaseViewHolder {

    private BaseViewHolder() {
    }

    /**
     * Adds the item to the row, an equal share of its width: an image ("image", its value the
     * url) or a text. With the divider flag, a line parts it from the item before it.
     */
    static void addItemView(BotCardMessage.CardItem item, LinearLayout row, int count, boolean showDivider) {
        if (showDivider && count > 1 && row.getChildCount() > 0) {
            View divider = new View(row.getContext());
            divider.setBackgroundResource(R.color.ysf_grey_999999);
            row.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        View view;
        if ("image".equals(item.getType())) {
            ImageView image = new ImageView(row.getContext());
            ImageLoader.load(item.getValue(), image);
            view = image;
        } else {
            TextView text = new TextView(row.getContext());
            text.setText(item.getValue());
            view = text;
        }
        row.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}
