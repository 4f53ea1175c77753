/*
 * Maps code "2" of kind 8 onto SingleMessagePush decoding with no changes of its own.
 */
package app.protocol;

import app.protocol.message.SingleMessagePush;

import event.ResponseCodes;

@ResponseCodes(kind = 8, codes = "2")
public class HeartbeatResponse extends SingleMessagePush {
}
