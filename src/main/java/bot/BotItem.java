package bot;

import model.JsonConvertible;

/** One robot of a BotListMessage's list; nothing reads its fields yet. */
public class BotItem implements JsonConvertible {
}
