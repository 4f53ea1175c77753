// Stand-in: the room engine's observer; on(key, json) carries the engine's JSON events.
package com.tencent.cloud.tuikit.engine.room;

public abstract class TUIRoomObserver {
    public void on(String key, String jsonData) {
    }
}
