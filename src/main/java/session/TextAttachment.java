package session;

import attachment.JsonAttachment;

/**
 * Declares no members; all JSON parsing is inherited from JsonAttachment.
 */
public class TextAttachment extends JsonAttachment {
}
