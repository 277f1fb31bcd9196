/*
 * Supplies a table name and its column descriptions.
 */
package db.schema;

import app.database.sqlite.ColumnInfo;

public interface TableSchema {
	public String getTableName();
	/**
	 ** 返回字段列表，包括属性名称、类型、主键等信息
	 */
	public ColumnInfo[] getColumns();
}
