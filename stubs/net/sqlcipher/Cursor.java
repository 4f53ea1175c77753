// Stand-in for SQLCipher's Cursor: the android.database.sqlite cursor it hands on to.
package net.sqlcipher;

import android.database.CursorWrapper;

public class Cursor extends CursorWrapper {
    public Cursor(android.database.Cursor cursor) {
        super(cursor);
    }
}
