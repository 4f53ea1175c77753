package app.bot.ui;

import app.news.UrlClickListener;
import app.worksheet.BotCardMessage.CardAction;

/**
 * Carries out a card's action for its holder: "url" hands the target to the host's url listener,
 * "popup" opens the holder's popup, any other type asks the robot for the target with the params.
 */
final class PopupHelper {

    private PopupHelper() {
    }

    static void show(CardAction action, BotListHolder holder) {
        if (!perform(action, holder)) {
            holder.showPopup(action);
        }
    }

    static void show(CardAction action, CardDetailHolder holder) {
        if (!perform(action, holder)) {
            holder.showPopup(action);
        }
    }

    /** Carries out a "url" or robot action; false for a popup, which the holder shows. */
    private static boolean perform(CardAction action, RobotMessageHolder holder) {
        if ("popup".equals(action.getType())) {
            return false;
        }
        if ("url".equals(action.getType())) {
            UrlClickListener listener = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().urlClickListener;
            if (listener != null) {
                listener.onURLClicked(holder.context, action.getTarget());
            }
        } else {
            holder.sendRobotAction(action.getTarget(), action.getParams(), action.getLabel());
        }
        return true;
    }
}
