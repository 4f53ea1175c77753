/*
 * Resolves a push type code to a channel name by switching on the type.
 */
package push.mix;

/**
 * PushNameTable - 推送类型到通道名的映射表
 * 当前没有任何类型登记名称，对所有类型都返回 null。
 */
public final class PushNameTable {

    public static String lookupName(int type) {
        switch (type) {
            default:
                return null;
        }
    }
}
