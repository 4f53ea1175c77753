package push.mix;

import java.util.Map;

/**
 * NIM 消息检测工具
 */
public final class NimMessageChecker {

    /**
     * 判断消息是否为 NIM 消息
     * @param data 推送透传数据键值对
     * @return true 表示 data 中 nim == "1"，false 为其他所有情况
     */
    public static boolean isNimMessage(Map<String, String> data) {
        if (data == null) {
            return false;
        }
        String nim = data.get("nim");
        // Calling equals on the constant keeps a missing key from throwing.
        return "1".equals(nim);
    }
}
