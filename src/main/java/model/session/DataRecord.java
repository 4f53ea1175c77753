package model.session;

/**
 * A stored record: id, type, data and ext, unique id, and its create and send times.
 */
public interface DataRecord {
    long getId();

    int getType();

    String getData();

    String getExt();

    String getUniqueId();

    long getCreateTime();

    long getSendTime();
}
