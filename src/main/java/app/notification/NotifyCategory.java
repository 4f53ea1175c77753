/*
 * Lists notification categories, each pairing a name string with a numeric code; values and
 * valueCopy are two separate arrays holding the same two constants in declaration order.
 */
package app.notification;

public enum NotifyCategory {

    MESSAGE("MESSAGE", 1),          	// 消息通知
    ADD_BUDDY("ADD_BUDDY", 2),          // 添加好友通知

    ;

    private String name;                // 名称
    private int code;                   // 标识

    public static final NotifyCategory[] values = {
            MESSAGE, ADD_BUDDY
    };

    public static final NotifyCategory[] valueCopy = {
            MESSAGE, ADD_BUDDY
    };

    NotifyCategory(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public final String getName() {
        return name;
    }

    public final int getCode() {
        return code;
    }
}
