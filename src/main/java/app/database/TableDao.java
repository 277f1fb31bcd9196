/*
 * Data-access layer that turns DbRecord objects into SQL and runs it through the Persistable,
 * which must be a SqliteHelper because every call casts to it. Deletes and counts match rows on a
 * record's primary-key values through buildWhere. Inserts bind all column values as parameters.
 * Failures are logged and come back as false or 0, except in rawQuery.
 */
package app.database;

import android.database.Cursor;
import android.database.DatabaseUtils;

import db.schema.DbRecord;
import db.schema.Persistable;
import db.schema.TableSchema;
import app.database.sqlite.ColumnInfo;
import app.database.sqlite.Condition;
import app.database.sqlite.SqliteHelper;
import app.core.LoggingBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TableDao extends LoggingBase {
	public Persistable database;
	/**
	 * Gates the thread-id and SQL log lines written before each statement.
	 */
	public boolean logEnabled = true;

	public TableDao(Persistable database) {
		super();
		this.database = database;
	}

	/**
	 * Matches rows on the record's primary-key values. With no readable key column the condition
	 * is null and nothing is deleted.
	 */
	public boolean deleteEntity(DbRecord record) {
		boolean result = false;
		if (record == null) {
			return result;
		}

		Condition where = buildWhere(record);
		if (where == null) {
			return result;
		}
		// Uses the record's runtime class, which needs a public no-argument constructor so
		// deleteWhere can read its table name.
		result = deleteWhere(record.getClass(), where);

		return result;
	}

	public boolean deleteWhere(Class<? extends TableSchema> triggerClass,
			Condition where) {
		boolean result = false;
		if (triggerClass == null) {
			return result;
		}

		try {
			TableSchema entity = triggerClass.newInstance();

			String sql = null;

			// A null condition deletes every row of the table, whereas deleteEntity stops on null.
			if (where == null) {
				sql = String.format("DELETE FROM %S", entity.getTableName());
			} else {
				sql = String.format("DELETE FROM %S WHERE %s",
						entity.getTableName(), where.sql);
			}

			if (logEnabled) {
				logMsg(String.format("当前线程id:%d\n执行删除:\n%s", Thread.currentThread()
						.getId(), sql));
			}

			result = ((SqliteHelper) database).execSql(sql, null);
		} catch (Exception e) {
			logErr(e);
		}

		return result;
	}

	public boolean insert(DbRecord record) {
		boolean result = false;

		if (record == null) {
			return result;
		}

		try {
			String tableName = record.getTableName();

			ColumnInfo columns[] = record.getColumns();

			StringBuilder tmpSql = new StringBuilder();
			StringBuilder fmtSql = new StringBuilder();

			int len = columns.length;

			// Builds the column list and the placeholders in step. For columns a,b the SQL is
			// INSERT INTO t(a,b) VALUES(?,?), so getColumnValues must return values in the same
			// order as getColumns.
			for (int i = 0; i < len; i++) {
				if (i > 0) {
					tmpSql.append(",");
					fmtSql.append(",");
				}

				tmpSql.append(columns[i].name);
				fmtSql.append("?");
			}

			String sql = String.format("INSERT INTO %s(%s) VALUES(%s)",
					tableName, tmpSql.toString(), fmtSql.toString());

			if (logEnabled) {
				logMsg(String.format("当前线程id:%d\n执行插入:\n%s", Thread.currentThread()
						.getId(), sql));
			}

			result = ((SqliteHelper) database).execSql(sql,
					record.getColumnValues());
		} catch (Exception e) {
			logErr(e);
		}

		return result;
	}

	/**
	 * Counts rows that match m's primary-key values by loading each row into a fresh instance and
	 * taking the list size. With no key columns the whole table is counted. Returns 0 for null
	 * input, no rows, or any failure.
	 */
	public <T extends DbRecord> int count(T m) {
		if (m == null) {
			return 0;
		}

		List<DbRecord> result = null;

		Class<T> triggerClass = (Class<T>) m.getClass();

		Condition where = buildWhere(m);

		try {
			DbRecord entity = triggerClass.newInstance();

			String sql = null;

			if (where == null) {
				sql = String.format("SELECT * FROM %s", entity.getTableName());
			} else {
				sql = String.format("SELECT * FROM %s WHERE %s",
						entity.getTableName(), where.sql);
			}

			if (logEnabled) {
				logMsg(String.format("当前线程id:%d\n执行查询:\n%s", Thread.currentThread()
						.getId(), sql));
			}

			Cursor cursor = ((SqliteHelper) database).query(sql, null);

			if (cursor != null) {
				if (cursor.getCount() == 0) {
					cursor.close();
				} else {
					// The finally closes the cursor even when newInstance or setFromCursor throws;
					// the outer catch then turns that into a count of 0.
					try {
						result = new ArrayList<DbRecord>();

						cursor.moveToFirst();

						do {
							DbRecord dbRecord = triggerClass.newInstance();
							dbRecord.setFromCursor(cursor);

							result.add(dbRecord);
						} while (cursor.moveToNext());
					} finally {
						cursor.close();
					}

				}
			}
		} catch (Exception e) {
			logErr(e);
			result = null;
		}

		return result == null ? 0 : result.size();
	}

	/**
	 * Joins column=value for each primary-key column with AND. Key fields must be public, since
	 * getField is used. Null comes back when a key column fails to read or there is none.
	 */
	public static Condition buildWhere(DbRecord m) {
		Condition where = null;

		ColumnInfo columns[] = m.getColumns();

		for (ColumnInfo info : columns) {
			if (info.primaryKey) {
				Field field;
				try {
					field = m.getClass().getField(info.name);

					Condition condition;

					// String keys are quoted with sqlEscapeString, so O'Brien becomes 'O''Brien';
					// other types go to equalsTo unchanged.
					if (info.type.equals(String.class)) {
						condition = Condition.column(info.name).equalsTo(DatabaseUtils.sqlEscapeString(String.valueOf(field.get(m))));
					} else {
						condition = Condition.column(info.name).equalsTo(field.get(m));
					}

					// The first key becomes the condition, and later keys are joined onto it with
					// and.
					if (where == null) {
						where = condition;
					} else {
						where.and(condition);
					}

				} catch (Exception e) {
					return null;
				}
			}
		}
		return where;
	}

	/**
	 * Runs raw SQL with no bind arguments and outside any try, so a failed cast propagates. A
	 * query error gives null, and the caller must close a returned cursor.
	 */
	public Cursor rawQuery(String sql) {
		if (logEnabled) {
			logMsg(String.format("当前线程id:%d\n执行查询:\n%s\n参数:\n%s", Thread
					.currentThread().getId(), sql, Arrays.toString((Object[]) null)));
		}

		return ((SqliteHelper) database).query(sql, null);
	}
}
