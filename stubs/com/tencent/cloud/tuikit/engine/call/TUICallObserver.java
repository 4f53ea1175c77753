// Stand-in: the call engine's observer; on(key, json) carries the engine's JSON events.
package com.tencent.cloud.tuikit.engine.call;

public abstract class TUICallObserver {
    public void on(String key, String jsonData) {
    }
}
