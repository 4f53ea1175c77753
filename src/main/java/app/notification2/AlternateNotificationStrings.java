/*
 * Traditional-Chinese notification text templates, held as public fields on a subclass of
 * BaseNotificationStrings. Each template takes a single positional argument: a count (%1$d) in
 * multipleContactsMessage, or a sender name (%1$s) in most of the others. genericMessage has no
 * placeholder.
 */
package app.notification2;

import notification.BaseNotificationStrings;

public final class AlternateNotificationStrings extends BaseNotificationStrings {

    /**
     * With String.format, a count of 3 is written in place of %1$d, at the start of the text.
     */
    public  String multipleContactsMessage = "%1$d位聯繫人有新消息";
    public  String newMessageFrom = "%1$s有新消息";
    public  String imageMessage = "%1$s發來一條圖片消息";
    public  String voiceMessage = "%1$s發來一條語音消息";
    public  String videoMessage = "%1$s發來一條視頻消息";
    public  String fileMessage = "%1$s發來一條文件消息";
    public  String locationMessage = "%1$s分享了一個地理位置";
    public  String notificationMessage = "%1$s: 通知消息";
    public  String callMessage = "%1$s: 音視頻通話";
    public  String reminderMessage = "%1$s: 提醒消息";
    public  String customMessage = "%1$s: 自定義消息";
    public  String unsupportedMessage = "%1$s: 無法顯示該內容";
    public  String genericMessage = "你收到一條新消息";
}
