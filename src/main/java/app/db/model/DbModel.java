/*
 * Base for serializable database models; setModelByCursor loads fields from a Cursor through
 * setFromCursor.
 */
package app.db.model;

import android.database.Cursor;

import app.database.sqlite.DbEntity;

import java.io.Serializable;

public abstract class DbModel extends DbEntity implements Serializable {

    public void setModelByCursor(Cursor cursor) {
        setFromCursor(cursor);
    }

}
