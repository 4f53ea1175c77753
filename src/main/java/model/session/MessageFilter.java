/*
 * Single-method predicate deciding whether a message notification is accepted.
 */
package model.session;

public abstract interface MessageFilter
{
    public abstract boolean accept(MessageNotification notification);
}
