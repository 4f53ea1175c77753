package shopcard;

import message.model.BaseCustomMessage;

/**
 * Adds no members of its own beyond BaseCustomMessage.
 */
public abstract class ShopCardPayload extends BaseCustomMessage {
}
