/*
 * Two queue orders: first-in first-out and last-in first-out.
 */
package imageloader;

public enum QueueOrder {
  FIFO, LIFO
}
