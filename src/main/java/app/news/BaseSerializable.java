/*
 * Empty Serializable base type with no fields or methods of its own.
 */
package app.news;

import java.io.Serializable;

public class BaseSerializable implements Serializable {
}
