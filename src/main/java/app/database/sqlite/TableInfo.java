/*
 * Holds a table's name and columns as read from the live database, standing for the database side
 * when SqliteHelper compares tables with models; the helper argument is not stored.
 */
package app.database.sqlite;

import db.schema.TableSchema;

public class TableInfo implements TableSchema {
	public final String     tableName;
	public final ColumnInfo columns[];

	public TableInfo(SqliteHelper mSqliteHelper, String tableName,
			ColumnInfo columns[]) {
		super();

		this.tableName = tableName;
		this.columns = columns;
	}

	@Override
	public ColumnInfo[] getColumns() {
		return columns;
	}

	@Override
	public String getTableName() {
		return tableName;
	}

}
