/*
 * Maps codes "3#1" and "102#1" of kind 8 onto the decoding inherited unchanged from TalkNotify.
 */
package app.protocol;

import app.protocol.message.TalkNotify;

import event.ResponseCodes;

@ResponseCodes(kind = 8, codes = {"3#1", "102#1"})
public class AckResponse extends TalkNotify {

}
