/*
 * Handles taps on the goods card's reselect link. When the holder can send actions, it asks the
 * goods' robot action to reselect with the holder's context and action parameter. Otherwise it
 * shows the invalid-message toast.
 */
package app.bot.ui;

import android.view.View;

import com.qiyukf.unicorn.R;

import app.util.ToastUtils;

class GoodsReselectClickListener implements View.OnClickListener {
    final GoodsHolder goodsHolder;

    GoodsReselectClickListener(GoodsHolder goodsHolder) {
        this.goodsHolder = goodsHolder;
    }

    @Override
    public final void onClick(View view) {
        if (!goodsHolder.canSendAction()) {
            ToastUtils.showShort(R.string.ysf_robot_msg_invalid);
            return;
        }

        goodsHolder.goods.getRobotAction().reselect(goodsHolder.context, goodsHolder.goods.getActionParam());
    }
}
