/*
 * Registers code "23" of kind 8 with the decoding inherited unchanged from MessageBatchNotify.
 */
package app.protocol;

import app.protocol.message.MessageBatchNotify;

import event.ResponseCodes;

@ResponseCodes(kind = 8, codes = "23")
public class EmptyResponse extends MessageBatchNotify {
}
