package app.worksheet;

import java.util.List;

import json.JsonField;
import model.JsonConvertible;

/** A row of a card's detail popup: its items, two to a row (CardDetailHolder.CardDetailBuilder). */
public class CardDetailGroup implements JsonConvertible {
    @JsonField("items")
    private List<BotCardMessage.CardItem> items;

    public final BotCardMessage.CardItem[] getItems() {
        return items.toArray(new BotCardMessage.CardItem[0]);
    }
}
