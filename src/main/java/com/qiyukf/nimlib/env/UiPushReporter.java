/*
 * Singleton, created on the first getInstance call through the holder idiom, that passes push
 * messages to BaseReporter labelled push under module ui.
 */
package com.qiyukf.nimlib.env;

public final class UiPushReporter extends BaseReporter {

    public static UiPushReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final UiPushReporter INSTANCE = new UiPushReporter();
    }

    public void reportPush(String msg) {
        super.report(msg, "push");
    }

    @Override
    String getModuleName() {
        return "ui";
    }
}
