/*
 * Maps code "4" of kind 8 onto UnreadMessageResponse with no changes of its own.
 */
package app.protocol;

import app.response.UnreadMessageResponse;

import event.ResponseCodes;

@ResponseCodes(kind = 8, codes = "4")
public class StubResponse extends UnreadMessageResponse {
}
