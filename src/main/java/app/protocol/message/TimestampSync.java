package app.protocol.message;

import event.ProtocolCommand;

/**
 * 命令码 24 的时间戳通知。
 * 继承 TimestampNotify，复用其解码逻辑，仅通过 @ProtocolCommand 注解区分命令码。
 */
@ProtocolCommand(service = 7, command = "24")
public class TimestampSync extends TimestampNotify {
}
