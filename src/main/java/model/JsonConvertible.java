package model;

/**
 * Marks a class whose @JsonField fields JsonBinder binds, also as an element or a nested value.
 */
public interface JsonConvertible {
}
