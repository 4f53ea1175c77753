// Stand-in: the WeChat OpenSDK's command types (the SDK talks to the WeChat app, which can't be had here).
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_LAUNCH_WX_MINIPROGRAM = 19;
}
