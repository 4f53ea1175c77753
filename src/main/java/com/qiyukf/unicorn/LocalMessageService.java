package com.qiyukf.unicorn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import future.AsyncResult;
import im.message.MessageImpl;
import im.message.MessageRepository;
import model.session.IMMessage;
import model.session.IMessage;
import service.CloudShopService;

/**
 * The message service until the link issue lands: sent messages go into MessageRepository and
 * wait in outbox for the link to deliver them; updates are written to the store.
 */
public final class LocalMessageService implements CloudShopService {

    /** Messages handed to the sender, oldest first, that no link has taken yet. */
    public final List<IMessage> outbox = Collections.synchronizedList(new ArrayList<>());

    @Override
    public AsyncResult<Void> sendMessage(IMessage message, boolean resendFlag) {
        message.setStatus(com.qiyukf.nimlib.sdk.msg.constant.c_2.sending);
        MessageRepository.saveMessages(Collections.singletonList(message));
        outbox.add(message);
        return new AsyncResult<>();
    }

    @Override
    public AsyncResult<Void> sendMessageAsync(IMessage message, boolean resendFlag) {
        return sendMessage(message, resendFlag);
    }

    @Override
    public void notifyMessage(IMessage newMessage, boolean notify) {
        updateMessage(newMessage, notify);
    }

    @Override
    public AsyncResult<Void> queryMessages(IMMessage message) {
        return new AsyncResult<>();
    }

    @Override
    public void updateMessage(IMessage message, boolean b) {
        MessageRepository.updateMessage((MessageImpl) message);
    }
}
