package app.dynamite;

import android.database.Cursor;

import support.ConstructorToken;

/**
 * Mutable holder for a Cursor; cursor stays null until assigned.
 */
public final class CursorHolder {
    public Cursor cursor;

    public CursorHolder(ConstructorToken token) {}

    public CursorHolder() {}
}
