/*
 * Shows one goods card from a BotRequestBuilder attachment, with an optional reselect link below
 * it. The nested GoodsViewHolder fills the image, name, SKU, price, count and state. The
 * attachment is kept in the package-visible goods field, so GoodsReselectClickListener can read
 * its robot action and parameter when the link is tapped. The link's text color follows the theme
 * color when theming is on, and a fixed blue otherwise.
 */
package app.bot.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiyukf.unicorn.R;

import app.util.ScreenUtil;
import request.BotRequestBuilder;
import ui.theme.ThemeManager;
import app.image.ImageLoader;

public class GoodsHolder extends RobotMessageHolder {

    /**
     * Written on every bind and read by GoodsReselectClickListener at click time, so it refers to
     * the most recently bound attachment.
     */
    BotRequestBuilder goods;

    private GoodsViewHolder goodsViewHolder;
    private View divider;
    private TextView reselectView;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_goods;
    }

    @Override
    protected void findContentViews() {
        divider = findView(R.id.ysf_holder_product_list_line);
        reselectView = (TextView) findView(R.id.tv_ysf_item_message_goods_reselect);
        // The card views are looked up once here and reused by every later bind.
        View view = findView(R.id.ysf_goods_content);
        goodsViewHolder = new GoodsViewHolder(view);
    }

    @Override
    protected final void onBindContent() {
        goods = (BotRequestBuilder) message.getAttachment();
        goodsViewHolder.bindGoods(goods);

        // When the bubble is on and the content layout has exactly one child, that child's
        // background is tinted white with SRC_IN, which keeps the drawable's shape and replaces
        // its colors.
        if (isBubbleEnabled() && contentLayout.getChildCount() == 1) {
            contentLayout.getChildAt(0).getBackground().setColorFilter(context.getResources().getColor(R.color.ysf_white), PorterDuff.Mode.SRC_IN);
        }

        if (ThemeManager.getInstance().isThemeEnabled()){
            reselectView.setTextColor(Color.parseColor(ThemeManager.getInstance().getThemeColor()));
        }else {
            reselectView.setTextColor(context.getResources().getColor(R.color.ysf_blue_337EFF));
        }

        if (goods.isReselectable()) {
            divider.setVisibility(View.VISIBLE);
            reselectView.setVisibility(View.VISIBLE);
            // A null or empty reselect text falls back to the ysf_again_select string.
            reselectView.setText(TextUtils.isEmpty(goods.getReselectText()) ? context.getString(R.string.ysf_again_select) : goods.getReselectText());
            // The listener holds this holder rather than the goods, so it reads the goods field at
            // click time.
            reselectView.setOnClickListener(new GoodsReselectClickListener(this));
        } else {
            // Both views are hidden explicitly, because the same views stay in use across binds
            // and may still be visible from an earlier one.
            divider.setVisibility(View.GONE);
            reselectView.setVisibility(View.GONE);
        }
    }

    private static final class GoodsViewHolder {
        private ImageView imageView;
        private TextView nameView;
        private TextView skuView;
        private TextView priceView;
        private TextView countView;
        private TextView stateView;

        public GoodsViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.ysf_iv_goods_img);
            nameView = (TextView) view.findViewById(R.id.ysf_tv_goods_name);
            skuView = (TextView) view.findViewById(R.id.ysf_tv_goods_sku);
            priceView = (TextView) view.findViewById(R.id.ysf_tv_goods_price);
            countView = (TextView) view.findViewById(R.id.ysf_tv_goods_count);
            stateView = (TextView) view.findViewById(R.id.ysf_tv_goods_state);
        }

        public final void bindGoods(BotRequestBuilder goods) {
            // 60 dp converted to pixels is used as both the target width and the target height for
            // the image load.
            int size = ScreenUtil.dpToPx(60f);
            ImageLoader.load(goods.getImageUrl(), imageView, size, size);
            nameView.setText(goods.getName());
            skuView.setText(goods.getSku());
            priceView.setText(goods.getPrice());
            countView.setText(goods.getCount());
            stateView.setText(goods.getState());
        }
    }
}
