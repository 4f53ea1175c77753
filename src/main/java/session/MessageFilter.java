/*
 * Predicate that accepts or rejects a single IMessage.
 */
package session;

import model.session.IMessage;

public interface MessageFilter {
    boolean accept(IMessage message);
}
