/*
 * Service contract, registered through the @NIMService annotation, for sending messages (plain or
 * async, with a resend flag), notifying, querying and updating messages; the send and query calls
 * return an AsyncResult.
 */
package service;

import future.AsyncResult;

import com.qiyukf.nimlib.apt.annotation.NIMService;

import model.session.IMMessage;
import model.session.IMessage;

@NIMService("云商服服务")
public interface CloudShopService {
    AsyncResult<Void> sendMessage(IMessage message, boolean resendFlag);
    AsyncResult<Void> sendMessageAsync(IMessage message, boolean resendFlag);
    void notifyMessage( IMessage newMessage,boolean notify);
    AsyncResult<Void> queryMessages(IMMessage message);
    void updateMessage(IMessage message, boolean b);

}
