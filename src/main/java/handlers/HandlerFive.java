package handlers;

/**
 * One of the five handlers app.registry.ProcessorRegistry lists, in its order; nothing in the tree says
 * what it handles, so it holds nothing.
 */
public final class HandlerFive {
}
