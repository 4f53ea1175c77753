/*
 * Two query modes, QUERY_OLD and QUERY_NEW, with no further data.
 */
package model.session;

public enum QueryMode
{
    QUERY_OLD, QUERY_NEW;
}
