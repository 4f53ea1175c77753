/*
 * Read-only DataRecord built from one DataRow, copying seven columns into fields that the
 * interface getters return unchanged.
 */
package im.message;

import model.session.DataRecord;
import data.DataRow;

/**
 * {@link DataRecord} read from the columns of a {@link DataRow}.
 */
public final class MessageRecord implements DataRecord {

    private long messageId;
    private int  type;
    private String data;
    private String ext;
    private String uniqueId;
    private long createTime;
    private long sendTime;

    /**
     * Reads columns 1 through 7 in order as id, type, data, ext, unique id, create time and send
     * time; column 0 is not read, and the row must present its columns in exactly this order or
     * the fields get swapped.
     */
    public MessageRecord(DataRow dataRow) {
        this(
                dataRow.getLong(1),
                dataRow.getInt(2),
                dataRow.getString(3),
                dataRow.getString(4),
                dataRow.getString(5),
                dataRow.getLong(6),
                dataRow.getLong(7)
        );
    }

    @Override
    public final long getSendTime() {
        return sendTime;
    }

    @Override
    public final long getCreateTime() {
        return createTime;
    }

    @Override
    public final String getData() {
        return data;
    }

    @Override
    public final String getExt() {
        return ext;
    }

    @Override
    public final long getId() {
        return messageId;
    }

    @Override
    public final int getType() {
        return type;
    }

    @Override
    public final String getUniqueId() {
        return uniqueId;
    }

    /**
     * Private so that records come only from a DataRow; the public constructor delegates here.
     */
    private MessageRecord(long messageId, int type, String data, String ext, String uniqueId, long createTime, long sendTime) {
        this.messageId = messageId;
        this.type = type;
        this.data = data;
        this.ext = ext;
        this.uniqueId = uniqueId;
        this.createTime = createTime;
        this.sendTime = sendTime;
    }
}
