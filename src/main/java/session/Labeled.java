/*
 * Serializable contract exposing a string label through getLabel.
 */
package session;

import java.io.Serializable;

public interface Labeled extends Serializable {
    String getLabel();
}
