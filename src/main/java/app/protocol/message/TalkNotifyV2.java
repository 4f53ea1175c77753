package app.protocol.message;

import event.ProtocolCommand;

/**
 * 对话改变通知（命令码 3），解码方式与 TalkNotify 相同。
 */
@ProtocolCommand(service = 7, command = "3")
public class TalkNotifyV2 extends TalkNotify {
}
