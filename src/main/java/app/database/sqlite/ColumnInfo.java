/*
 * Describes one table column as a field name, Java type and primary-key flag, and maps that type
 * to an SQLite type name; two instances are equal when their names match, whatever their types.
 */
package app.database.sqlite;

import java.util.Date;

public class ColumnInfo {
	public String name;
	public Class type;
	public boolean primaryKey = false; // 默认非主键
	
	/**
	 * Integer gives INTEGER and float gives NUMERIC; a type matching no branch, such as a Map,
	 * gives BLOB.
	 */
	public String sqlType(){
		if(type.equals(int.class) 
				|| type.equals(Integer.class)
				|| type.equals(long.class)
				|| type.equals(Long.class)){
			return "INTEGER";
		}else if(type.equals(String.class)){
			return "TEXT";
		}else if(type.equals(Date.class)){
			return "DATETIME";
		}else if(type.equals(boolean.class)
				|| type.equals(Boolean.class)){
			return "BOOLEAN";
		}else if(type.equals(double.class)
				|| type.equals(Double.class)
				|| type.equals(float.class)
				|| type.equals(Float.class)){
			return "NUMERIC";
		}
		// any other type is stored as BLOB
		return "BLOB";
	}
	
	@Override
	public boolean equals(Object rhs){
		if(!(rhs instanceof ColumnInfo)) return false;
		return ((ColumnInfo) rhs).name.equals(name);
	}
}
