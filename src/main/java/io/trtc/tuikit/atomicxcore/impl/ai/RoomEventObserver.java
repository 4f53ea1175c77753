/*
 * Filters room-engine events by room before forwarding them. Each payload is scanned for a
 * top-level "roomID", and the event is passed to session.dispatchEvent unless that id is non-empty
 * and differs from session.roomId. Payloads with no such field, with a JSON null id, that are not
 * objects or that fail to parse all give "" and are forwarded. session is fixed at construction
 * and its roomId is checked on every event.
 */
package io.trtc.tuikit.atomicxcore.impl.ai;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver;

import io.trtc.tuikit.atomicxcore.impl.common.GsonProvider;

import java.io.StringReader;

import kotlin.Result;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class RoomEventObserver extends TUIRoomObserver {
    /**
     * Store that supplies the roomId used as the filter and receives the events that pass it.
     */
    public final AITranscriberStoreImpl session;

    public RoomEventObserver(AITranscriberStoreImpl session) {
        this.session = session;
    }

    @Override
    public final void on(String key, String jsonData) {
        Object roomIdValue = "";
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(jsonData, "jsonData");
        Gson gson = GsonProvider.gson;
        // Read the "roomID" field; events carrying another room's id are ignored
        Object result;
        try {
            Result.Companion companion = Result.Companion;
            JsonReader reader = new JsonReader(new StringReader(jsonData));
            Object roomId = null;
            try {
                // Only a top-level object is scanned, and scanning stops at the first "roomID".
                // reader.endObject() runs only when it was not found.
                if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                    reader.beginObject();
                    boolean found = false;
                    while (reader.hasNext()) {
                        if (Intrinsics.areEqual(reader.nextName(), "roomID")) {
                            // Only this single value is read; a JSON null yields null, a numeric
                            // id comes back as its text, and an object or array throws into the
                            // outer catch.
                            roomId = gson.fromJson(reader, String.class);
                            found = true;
                            // No endObject is needed after breaking out, since the reader is
                            // closed at once and not read again.
                            break;
                        }
                        reader.skipValue();
                    }
                    if (!found) {
                        reader.endObject();
                    }
                }
                if (roomId == null) {
                    // Both sides of the first comparison are String, so roomId always becomes ""
                    // in this block.
                    KClass defaultType = Reflection.getOrCreateKotlinClass(String.class);
                    if (Intrinsics.areEqual(defaultType, Reflection.getOrCreateKotlinClass(String.class))) {
                        roomId = "";
                    } else if (Intrinsics.areEqual(defaultType, Reflection.getOrCreateKotlinClass(Integer.TYPE))) {
                        roomId = 0;
                    } else if (Intrinsics.areEqual(defaultType, Reflection.getOrCreateKotlinClass(Long.TYPE))) {
                        roomId = 0L;
                    } else if (Intrinsics.areEqual(defaultType, Reflection.getOrCreateKotlinClass(Boolean.TYPE))) {
                        roomId = Boolean.FALSE;
                    } else if (Intrinsics.areEqual(defaultType, Reflection.getOrCreateKotlinClass(Float.TYPE))) {
                        roomId = Float.valueOf(0.0f);
                    } else if (Intrinsics.areEqual(defaultType, Reflection.getOrCreateKotlinClass(Double.TYPE))) {
                        roomId = 0.0d;
                    } else {
                        try {
                            roomId = String.class.getDeclaredConstructor(null).newInstance(null);
                        } catch (Exception e) {
                            throw new IllegalStateException("Cannot create default instance for "
                                    + Reflection.getOrCreateKotlinClass(String.class).getSimpleName(), e);
                        }
                    }
                }
            } catch (Throwable error) {
                // The reader is closed with the original error kept, and that error then
                // propagates to the outer catch.
                CloseableKt.closeFinally(reader, error);
                throw error;
            }
            CloseableKt.closeFinally(reader, null);
            result = roomId;
        } catch (Throwable error) {
            Result.Companion companion = Result.Companion;
            // The caught Throwable is stored as result and recognised by the instanceof check that
            // follows.
            result = error;
        }
        // When result is the Throwable caught, the same "" default is used, so an unreadable payload
        // is treated like one without a roomID.
        if (!(result instanceof Throwable)) {
            roomIdValue = result;
        } else {
            KClass defaultType = Reflection.getOrCreateKotlinClass(String.class);
            if (Intrinsics.areEqual(defaultType, Reflection.getOrCreateKotlinClass(String.class))) {
                roomIdValue = "";
            } else if (Intrinsics.areEqual(defaultType, Reflection.getOrCreateKotlinClass(Integer.TYPE))) {
                roomIdValue = 0;
            } else if (Intrinsics.areEqual(defaultType, Reflection.getOrCreateKotlinClass(Long.TYPE))) {
                roomIdValue = 0L;
            } else if (Intrinsics.areEqual(defaultType, Reflection.getOrCreateKotlinClass(Boolean.TYPE))) {
                roomIdValue = Boolean.FALSE;
            } else if (Intrinsics.areEqual(defaultType, Reflection.getOrCreateKotlinClass(Float.TYPE))) {
                roomIdValue = Float.valueOf(0.0f);
            } else if (Intrinsics.areEqual(defaultType, Reflection.getOrCreateKotlinClass(Double.TYPE))) {
                roomIdValue = 0.0d;
            } else {
                try {
                    roomIdValue = String.class.getDeclaredConstructor(null).newInstance(null);
                } catch (Exception e) {
                    throw new IllegalStateException(ClassNameUtil.appendClassName(String.class, new StringBuilder("Cannot create default instance for ")), e);
                }
            }
        }
        // Every path above stores a String in roomIdValue, so this cast holds.
        String str = (String) roomIdValue;
        // Example: with session.roomId "r1", an event carrying "r2" returns early, while "r1" or
        // an empty id is dispatched; comparison is exact and case-sensitive, and a null
        // session.roomId drops every non-empty id.
        if (str.length() > 0) {
            if (!Intrinsics.areEqual(str, this.session.roomId)) {
                return;
            }
        }
        // The original key and jsonData are forwarded untouched, leaving any further parsing to
        // the store.
        this.session.dispatchEvent(key, jsonData);
    }
}
