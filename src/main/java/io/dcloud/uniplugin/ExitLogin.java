/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package io.dcloud.uniplugin;

public class ExitLogin {
}
