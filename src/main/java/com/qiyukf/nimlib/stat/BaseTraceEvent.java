/*
 * Base class for traced operations that records a user, a session, a success flag, start and end
 * times, and a list of network-status items. An event can be sent through a Parcel or through Java
 * serialization. Subclasses supply an event type, the Creator used to rebuild the items, and the
 * extra keys that toMap appends. writeToParcel and readFromParcel must keep the same field order.
 */
package com.qiyukf.nimlib.stat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import status.ResultCode;

public abstract class BaseTraceEvent<T extends NetworkStatus> implements Parcelable, Serializable {
    private String userId = null;
    private String traceId;
    private String sessionId = null;
    private boolean success = false;
    private Integer resultCode = null;
    private long startTime = 0L;
    private long endTime = 0L;
    private List<T> items;
    private boolean finished = false;
    private NetType netType = NetType.STAT_NET_TYPE_UNKNOWN;
    private Boolean hasConnection = null;

    public BaseTraceEvent() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public abstract String getEventType();

    /**
     * Must return the Creator that matches T, because readFromParcel rebuilds the items with it.
     * It is called from the Parcel constructor, before any subclass field initializers have run.
     */
    public abstract Creator<T> getCreator();

    // 添加事件的额外键值对
    public abstract Map<String, Object> addExtras(Map<String, Object> payload);

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    /**
     * Also derives resultCode from ResultCode so the two fields agree; resultCode stays null until
     * this method is called.
     */
    public final void setSuccess(boolean success) {
        this.success = success;
        this.resultCode = (success ? ResultCode.K_SUCCEED : ResultCode.K_FAILED).getValue();
    }

    public final boolean isSuccess() {
        return this.success;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final void setItems(List<T> items) {
        this.items = items;
    }

    public final List<T> getItems() {
        return this.items;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * Meaningful only once both times are set. With endTime still 0 the result is negative; for
     * example, 0 minus 1500 gives -1500.
     */
    public final long getDuration() {
        return this.endTime - this.startTime;
    }

    /**
     * Adds userId and traceId only when they are non-null, then passes the map to the subclass's
     * addExtras and returns whatever that method returns.
     */
    public final Map<String, Object> toMap() {
        Map<String, Object> payload = new HashMap<>();

        if (userId != null) {
            payload.put("user_id", userId);
        }

        if (traceId != null) {
            payload.put("trace_id", traceId);
        }

        return addExtras(payload);
    }

    /**
     * finished is left out of equality and hashing, so two events that differ only in finished
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BaseTraceEvent<?> that = (BaseTraceEvent<?>) o;
        return success == that.success
                && startTime == that.startTime
                && endTime == that.endTime
                && Objects.equals(userId, that.userId)
                && Objects.equals(traceId, that.traceId)
                && Objects.equals(sessionId, that.sessionId)
                && Objects.equals(resultCode, that.resultCode)
                && Objects.equals(items, that.items);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, traceId, sessionId, success, resultCode, items, startTime, endTime);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(userId);
        out.writeString(traceId);
        out.writeString(sessionId);
        out.writeByte((byte) (success ? 1 : 0));
        // writeValue allows resultCode to be null, and readValue with Integer's class loader
        // restores it.
        out.writeValue(resultCode);
        out.writeLong(startTime);
        out.writeLong(endTime);
        // writeTypedList accepts a null list, and createTypedArrayList then reads it back as null.
        out.writeTypedList(items);
        out.writeByte((byte) (finished ? 1 : 0));
    }

    protected BaseTraceEvent(Parcel parcel) {
        readFromParcel(parcel);
    }

    public void readFromParcel(Parcel in) {
        userId = in.readString();
        traceId = in.readString();
        sessionId = in.readString();
        success = in.readByte() != 0;
        resultCode = (Integer) in.readValue(Integer.class.getClassLoader());
        startTime = in.readLong();
        endTime = in.readLong();
        items = in.createTypedArrayList(getCreator());
        finished = in.readByte() != 0;
    }
}
