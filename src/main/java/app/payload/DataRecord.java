package app.payload;

import data.DataRow;
import packet.Message2;
import app.request.Request;

/** Request carrying a {@link DataRow}. */
public final class DataRecord extends Request {
  private DataRow data;

  public DataRecord(DataRow data) {
    this.data = data;
  }

  /** Serialize into {@link Message2}. */
  @Override
  public final Message2 getHandler() {
    Message2 handler = new Message2();
    // The row is the whole payload, with no label ahead of it as the other service 12 records
    // write.
    handler.writeRow(data);
    return handler;
  }

  /** @return The data payload. */
  public final DataRow getData() {
    return data;
  }

  @Override
  public final byte getServiceId() {
    return 12;
  }

  @Override
  public final byte getCommandId() {
    return 3;
  }
}
