package app.payload;

import data.DataRow;
import packet.Message2;
import app.request.Request;

/** Request carrying a label and a boolean flag stored in a {@link DataRow}. */
public final class FlaggedRecord extends Request {
  private String label;
  private boolean flag;

  public FlaggedRecord(String label, boolean flag) {
    this.label = label;
    this.flag = flag;
  }

  /** Serialize into {@link Message2}. */
  @Override
  public final Message2 getHandler() {
    Message2 handler = new Message2();
    // The label comes before the data row in the payload.
    handler.writeString(label);
    DataRow data = new DataRow();
    // The boolean is stored as an integer under key 1: true writes 1, false writes 0.
    data.put(1, flag ? 1 : 0);
    handler.writeRow(data);
    return handler;
  }

  /** @return The flag key. */
  public final String getLabel() {
    return label;
  }

  /** @return The toggle value. */
  public final boolean getFlag() {
    return flag;
  }

  @Override
  public final byte getServiceId() {
    return 12;
  }

  @Override
  public final byte getCommandId() {
    return 2;
  }
}
