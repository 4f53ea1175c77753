package app.payload;

import data.DataRow;
import message.MessageWriter;
import app.request.Request;

/** Request carrying a {@link DataRow}. */
public final class DataRecord extends Request {
  private DataRow data;

  /** Serialize into {@link MessageWriter}. */
  @Override
  public final MessageWriter getHandler() {
    MessageWriter handler = new MessageWriter();
    // The row is the whole payload, with no label ahead of it as the other service 12 records
    // write.
    handler.writeData(data);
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
