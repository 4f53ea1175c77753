package app.payload;

import packet.Message2;
import app.request.Request;

/** Request carrying a label, a kind byte and a value. */
public final class KeyedRecord extends Request {
  private String label;
  private byte kind;
  private String value;

  public KeyedRecord(String label, byte kind, String value) {
    this.label = label;
    this.kind = kind;
    this.value = value;
  }

  /** Serialize into {@link Message2}. */
  @Override
  public final Message2 getHandler() {
    // Write order label, kind, value is the payload layout; readers must consume the fields in
    // this order.
    Message2 handler = new Message2();
    handler.writeString(label);
    handler.writeByte(kind);
    handler.writeString(value);
    return handler;
  }

  /** @return The label. */
  public final String getLabel() {
    return label;
  }

  /** @return The kind byte. */
  public final byte getKind() {
    return kind;
  }

  /**
   * Service 12 is shared with FlaggedRecord and DataRecord; command 1 tells this one apart.
   */
  @Override
  public final byte getServiceId() {
    return 12;
  }

  @Override
  public final byte getCommandId() {
    return 1;
  }
}
