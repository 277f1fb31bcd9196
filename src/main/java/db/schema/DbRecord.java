package db.schema;

import android.database.Cursor;

/**
 * 用于与DB对应
 * @description 将一行数据库记录（DbRecord）规范化成对象。
 */
public interface DbRecord extends TableSchema{
	
	/**
	 * 将一行数据（Cursor）映射成对象
	 */
	public void setFromCursor(Cursor cursor);
	
	/**
	 * 以对象构造出一行数据信息
	 */
	public Object[] getColumnValues();
	
}
