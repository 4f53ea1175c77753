/*
 * Serializable contract exposing a string identifier through getId.
 */
package session;

import java.io.Serializable;

/**
 * 功能：具有标识符的自定义结构
 */
public interface Identifiable extends Serializable {
    String getId();
}
