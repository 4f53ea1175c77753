package app.worksheet;

import bot.BotTemplateAttachment;
import json.JsonField;
import tag.MessageType2;

/** One card of the robot, whose action (its footer) shows its details (CardDetailHolder). */
@MessageType2("card_detail")
public class BotCardDetailMessage extends BotTemplateAttachment {
    @JsonField("card")
    private BotCardMessage.CardGroup cardGroup;

    public final BotCardMessage.CardGroup getCardGroup() {
        return cardGroup;
    }
}
