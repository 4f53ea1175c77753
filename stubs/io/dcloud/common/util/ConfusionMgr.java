// Stand-in: the uni-app runtime's store of hidden strings. The runtime's keys and data are not here, so it
// decodes nothing: every call fails, as a read of data that isn't there.
package io.dcloud.common.util;

public class ConfusionMgr {
    public String getODS() {
        throw new UnsupportedOperationException("no hidden strings without the uni-app runtime");
    }

    public String decodeString(String value, boolean flag, int key) {
        throw new UnsupportedOperationException("no hidden strings without the uni-app runtime");
    }

    public String decryptStr(String value) {
        throw new UnsupportedOperationException("no hidden strings without the uni-app runtime");
    }
}
