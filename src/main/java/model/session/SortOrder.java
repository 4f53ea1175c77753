/*
 * Two sort directions, descending and ascending, with no further data.
 */
package model.session;

public enum SortOrder
{
    DESC, ASC;
}
