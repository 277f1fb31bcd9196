/*
 * Builds an SQL WHERE fragment as plain text: column() starts a fresh Condition, equalsTo or like
 * fills its sql, and and() folds another condition into it.
 */
package app.database.sqlite;

/**
 * SQL where条件
 */
public class Condition {
	/**
	 * where条件的预结构
	 */
	public String sql;
	
	/**
	 * 列限制
	 */
	public class ColumnCondition{
		public String column;
		
		public ColumnCondition(String column) {
			this.column = column;
		}
		
		public Condition equalsTo(Object value){
			sql = String.format("%s=%s", column, String.valueOf(value));
			return Condition.this;
		}
		
		public Condition like(Object value){
			// Single quotes are doubled, so the value a'b becomes name LIKE 'a''b'.
			sql = String.format("%s LIKE \'%s\'", column, String.valueOf(value).replace("'", "''"));
			return Condition.this;
		}
	}
	
	/**
	 * 与
	 */
	public Condition and(Condition rhs){
		// Changes this condition in place: a=1 joined with b=2 gives (a=1 AND b=2).
		sql = String.format("(%s AND %s)", sql, rhs.sql);
		return this;
	}
	
	/**
	 * 起始方法
	 */
	public static ColumnCondition column(String column){
		return new Condition().new ColumnCondition(column);
	}
}
