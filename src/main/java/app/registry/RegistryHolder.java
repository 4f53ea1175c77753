package app.registry;

/** Holds a {@link ProcessorRegistry} instance. */
public final class RegistryHolder {
  /**
   * Each holder builds its own registry, and with it five new handlers.
   */
  private ProcessorRegistry registry = new ProcessorRegistry();
}
