/*
 * Supplies the SQLite helper with its schema version from an integer resource, read through the
 * shared context.
 */
package app.database.sqlite2;

import app.database.sqlite.SqliteHelper;

import lib.framework.AgreementManager;

import cn.pelrino.leyogo.R;

public class DatabaseConfig extends SqliteHelper {

    public static DatabaseConfig instance;

    @Override
    public int getNewVersion() {
        return AgreementManager.context.getResources().getInteger(R.integer.database_version);
    }
}
