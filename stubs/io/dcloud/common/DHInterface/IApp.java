// Stand-in: the uni-app runtime's running app, as AppSignatureVerifier uses it.
package io.dcloud.common.DHInterface;

import io.dcloud.common.util.ConfusionMgr;

public interface IApp {
    ConfusionMgr getConfusionMgr();

    String obtainAppId();

    void setStatus(byte status);
}
