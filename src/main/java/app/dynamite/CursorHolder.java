/*
 * A mutable holder for a single Cursor reference, which starts null.
 */
package app.dynamite;

import android.database.Cursor;

public final class CursorHolder {
    public Cursor cursor;

    public CursorHolder() {}
}
