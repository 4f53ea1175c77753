/*
 * On construction, builds a private list holding one new instance of each of five handler classes,
 * stored as plain Objects.
 */
package app.registry;

import java.util.ArrayList;
import java.util.List;

import handlers.HandlerFive;
import handlers.HandlerFour;
import handlers.HandlerOne;
import handlers.HandlerThree;
import handlers.HandlerTwo;

public final class ProcessorRegistry {
  private List<Object> handlers = new ArrayList<>();

  /** Build the list of handlers. */
  public ProcessorRegistry() {
    // Insertion order here fixes the list order.
    handlers.add(new HandlerOne());
    handlers.add(new HandlerTwo());
    handlers.add(new HandlerThree());
    handlers.add(new HandlerFour());
    handlers.add(new HandlerFive());
  }
}
