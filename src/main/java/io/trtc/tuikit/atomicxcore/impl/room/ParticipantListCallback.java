/*
 * Completes a suspended participant-list request when the room engine answers through its JSON
 * callback. On success, the JSON text in message is read twice with a streaming reader: once for
 * the participantList array and once for the cursor string. Each pass falls back to an empty list
 * or the default cursor when its field is missing, null or unreadable. The list then goes to
 * RoomStore2.applyListChange in FULL mode against audienceMap and adminListState, the cursor is stored
 * in searchKeywordState, and the continuation resumes with the list. A nonzero code resumes it
 * with a RoomException built from code and result instead.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant;
import io.trtc.tuikit.atomicxcore.impl.common.GsonProvider;
import io.trtc.tuikit.atomicxcore.impl.room.log.RoomLogger;

import java.io.StringReader;
import java.util.List;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ParticipantListCallback implements TUIRoomDefine.JsonAPIResponseCallback {
    public final RoomStore2 manager;
    /**
     * Each onResponse call resumes this once, either with the parsed list or with a failure.
     */
    public final Continuation continuation;

    public ParticipantListCallback(RoomStore2 manager, Continuation continuation) {
        this.manager = manager;
        this.continuation = continuation;
    }

    @Override
    public final void onResponse(int code, String result, String message) {
        // Zero is the only success code. On success the payload is read from message; on failure
        // result supplies the error text.
        if (code == 0) {
            Intrinsics.checkNotNull(message);
            Gson gson = GsonProvider.gson;
            List list;
            try {
                JsonReader reader = new JsonReader(new StringReader(message));
                try {
                    parse:
                    {
                        // A top-level value that is not an object, such as an array, yields an
                        // empty list without reading further.
                        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                            list = CollectionsKt.emptyList();
                            break parse;
                        }
                        reader.beginObject();
                        while (reader.hasNext()) {
                            // Example: for {"cursor":"c1","participantList":[...]} the cursor
                            // value is skipped and the array is bound as List<RoomParticipant>.
                            // The labeled break then leaves the object without consuming the rest,
                            // and closeFinally still closes the reader.
                            if (Intrinsics.areEqual(reader.nextName(), "participantList")) {
                                list = (List) gson.fromJson(reader,
                                        TypeToken.getParameterized(List.class, RoomParticipant.class).getType());
                                if (list == null) {
                                    list = CollectionsKt.emptyList();
                                }
                                break parse;
                            }
                            reader.skipValue();
                        }
                        // Reached only when no participantList key exists, so the object is fully
                        // consumed and the result is empty.
                        reader.endObject();
                        list = CollectionsKt.emptyList();
                    }
                } catch (Throwable th) {
                    CloseableKt.closeFinally(reader, th);
                    throw th;
                }
                CloseableKt.closeFinally(reader, null);
            } catch (Throwable th) {
                list = CollectionsKt.emptyList();
            }
            String cursor;
            try {
                // A fresh reader is needed because the first pass may have stopped partway through
                // the object.
                JsonReader reader = new JsonReader(new StringReader(message));
                try {
                    parse:
                    {
                        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                            cursor = defaultCursor();
                            break parse;
                        }
                        reader.beginObject();
                        while (reader.hasNext()) {
                            if (Intrinsics.areEqual(reader.nextName(), "cursor")) {
                                cursor = gson.fromJson(reader, String.class);
                                if (cursor == null) {
                                    cursor = defaultCursor();
                                }
                                break parse;
                            }
                            reader.skipValue();
                        }
                        reader.endObject();
                        cursor = defaultCursor();
                    }
                } catch (Throwable th) {
                    CloseableKt.closeFinally(reader, th);
                    throw th;
                }
                CloseableKt.closeFinally(reader, null);
            } catch (Throwable th) {
                cursor = defaultCursor();
            }
            // The store is updated before the continuation resumes, so code running after the
            // resume sees the new state.
            RoomStore2 roomStore2 = this.manager;
            ListModifyType listModifyType = ListModifyType.FULL;
            RoomStore2.applyListChange(listModifyType, list, roomStore2.audienceMap, roomStore2.adminListState, ParticipantIdSelector.instance);
            MutableStateFlow mutableStateFlow = roomStore2.searchKeywordState;
            // Retries until compareAndSet succeeds. The new value does not depend on the old one,
            // so this amounts to replacing it with the cursor.
            while (true) {
                Object value = mutableStateFlow.getValue();
                if (mutableStateFlow.compareAndSet(value, cursor)) {
                    break;
                }
            }
            RoomLogger roomLogger = roomStore2.logger;
            StringBuilder sb = new StringBuilder("getParticipantList, result cursor: ");
            sb.append(cursor);
            sb.append(" userList size:");
            // Logs the size of audienceMap after the update, not the size of the parsed page.
            sb.append(roomStore2.audienceMap.size());
            String sb2 = sb.toString();
            roomLogger.log(0, sb2);
            this.continuation.resumeWith(list);
            return;
        }
        Continuation continuation = this.continuation;
        // checkNotNull throws if the engine reports a failure with a null result.
        Intrinsics.checkNotNull(result);
        continuation.resumeWith(ResultKt.createFailure(new RoomException(code, result)));
    }

    // Default value for the cursor when the response has none or cannot be read
    private static String defaultCursor() {
        Class<?> type = String.class;
        if (type == String.class) {
            return "";
        }
        if (type == int.class) {
            return (String) (Object) Integer.valueOf(0);
        }
        if (type == long.class) {
            return (String) (Object) Long.valueOf(0L);
        }
        if (type == boolean.class) {
            return (String) (Object) Boolean.FALSE;
        }
        if (type == float.class) {
            return (String) (Object) Float.valueOf(0.0F);
        }
        if (type == double.class) {
            return (String) (Object) Double.valueOf(0.0);
        }
        try {
            return String.class.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create default instance for " + String.class.getSimpleName(), e);
        }
    }
}
