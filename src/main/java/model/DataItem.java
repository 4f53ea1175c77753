package model;

/**
 * An item of data that the api/ai helpers (CharAppender, ObjectHashHelper) print and hash; they use only its
 * toString and hashCode.
 */
public interface DataItem {
}
