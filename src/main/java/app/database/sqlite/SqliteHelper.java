package app.database.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.SQLiteInstrumentation;

import app.config.AppInfo;
import db.schema.Persistable;
import db.schema.TableSchema;
import app.db.model.SearchHistoryModel;
import app.core.LoggingBase;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

@Instrumented
public abstract class SqliteHelper extends LoggingBase implements Persistable {
	/**
	 * Null when DB_PATH is null; each method below either checks for that or catches the resulting
	 * exception.
	 */
	public SQLiteDatabase                database;

	protected AtomicBoolean running     = new AtomicBoolean(false);
	protected List<TableSchema> preloadTables;
	
	private ScheduledExecutorService scheduledExecutorService;

	public SqliteHelper() {
		super();

		if (AppInfo.DB_PATH != null) {
			database = SQLiteDatabase.openOrCreateDatabase(AppInfo.DB_PATH,
					null);
		}

		// getNewVersion is abstract and is called here from the superclass constructor, so it must
		// not rely on the subclass's own instance fields, which are not set yet. A missing or
		// closed database reports -1, which differs from any non-negative new version, but every
		// schema step then returns early.
		if (getNewVersion() != getCurrentVersion()) {
			logMsg(String
					.format("version checked different old->%d,new->%d now update!",
							getCurrentVersion(), getNewVersion()));

			// A lower new version skips all schema work and only rewrites the stored version
			// below.
			if (getCurrentVersion() < getNewVersion()) {
				TableSchema[] schemas = null;
				TableSchema[] models = null;

				// 读取数据库中现有的表结构，任何一张表读取失败时视为没有表
				scan: try {
					if ((database != null) && database.isOpen()) {
						String searchSql = "SELECT name FROM sqlite_master WHERE type='table'";

						Cursor cursor = null;
						// instanceof is true for any non-null database, so the plain rawQuery and
						// execSQL branches here and below run only with a null database.
						if (database instanceof SQLiteDatabase) {
							cursor = SQLiteInstrumentation.rawQuery(database,
									searchSql, null);
						} else {
							cursor = database.rawQuery(searchSql, null);
						}

						if (cursor != null) {
							if (cursor.getCount() != 0) {
								cursor.moveToFirst();

								List<String> tables = new ArrayList<String>();

								do {
									tables.add(cursor.getString(0));
								} while (cursor.moveToNext());

								cursor.close();

								TableSchema[] foundSchemas = new TableSchema[tables.size()];

								for (int i = 0; i < tables.size(); i++) {
									String tableName = tables.get(i);

									String querySql = "PRAGMA table_info("
											+ tableName + ")";

									Cursor queryCursor = null;
									if (database instanceof SQLiteDatabase) {
										queryCursor = SQLiteInstrumentation
												.rawQuery(database, querySql,
														null);
									} else {
										queryCursor = database.rawQuery(
												querySql, null);
									}

									if (queryCursor != null) {
										queryCursor.moveToFirst();

										int clen = queryCursor.getCount();

										ColumnInfo infos[] = new ColumnInfo[clen];

										for (int j = 0; j < clen; j++) {
											ColumnInfo info = new ColumnInfo();

											int nameIndex = queryCursor
													.getColumnIndex("name");
											info.name = queryCursor
													.getString(nameIndex);

											int pkIndex = queryCursor
													.getColumnIndex("pk");
											info.primaryKey = queryCursor
													.getInt(pkIndex) > 0;

											int typeIndex = queryCursor
													.getColumnIndex("type");
											String type = queryCursor
													.getString(typeIndex);

											infos[j] = info;

											queryCursor.moveToNext();
										}

										queryCursor.close();

										foundSchemas[i] = new TableInfo(this,
												tableName, infos);
									} else {
										// A missing cursor leaves schemas null, as does any
										// exception swallowed below. Each model then goes through
										// createTable, whose IF NOT EXISTS leaves existing tables
										// as they are.
										break scan;
									}
								}

								schemas = foundSchemas;
							} else {
								cursor.close();
							}
						}
					}
				} catch (Exception e) {
				}

				// Model tables handled on upgrade; a model absent from this array is neither
				// created nor migrated.
				models = new TableSchema[] { new SearchHistoryModel() };

				if ((schemas == null) || (schemas.length == 0)) {
					Log.e("test", "no table in database, now create tables");

					for (TableSchema model : models) {
						createTable(model);
					}
				} else {
					List<String> dbTables = new ArrayList<String>();
					for (TableSchema table : schemas) {
						dbTables.add(table.getTableName());
					}

					Log.e("test",
							String.format("tables in database is -> %s",
									dbTables.toString()));

					for (TableSchema model : models) {
						// indexOf lines up with schemas because dbTables was filled from it in the
						// same order.
						int index = dbTables.indexOf(model.getTableName());
						if (index < 0) {
							createTable(model);
						} else {
							TableSchema dbTable = schemas[index];

							try {
								if ((database != null) && database.isOpen()) {
									Log.e("test", String.format(
											"now ready to update table %s",
											model.getTableName()));

									// 整理出数据库里表所包含的字段，转成列表
									List<ColumnInfo> dbColumns = Arrays
											.asList(dbTable.getColumns());

									// 整理出模型里的字段
									ColumnInfo modelColumns[] = model
											.getColumns();

									// 新增的字段列表
									List<ColumnInfo> newColumns = new ArrayList<ColumnInfo>();

									// 检查模型里的字段是否存在于数据库中，如果有不存在的，即为新增的字段
									for (int j = 0; j < modelColumns.length; j++) {
										ColumnInfo info = modelColumns[j];
										// contains relies on ColumnInfo.equals, so that method
										// decides whether a model column counts as new. Columns
										// that exist only in the database are kept, never dropped.
										if (!dbColumns.contains(info)) {
											newColumns.add(info);
										}
									}

									// 为增加的字段到数据库
									for (int j = 0; j < newColumns.size(); j++) {
										// Missing columns are added before migrateTable, so its
										// copy of every model column out of the renamed table
										// finds them all. For example, a model column flag missing
										// from t gives ALTER TABLE t ADD COLUMN flag followed by
										// its sqlType.
										ColumnInfo info = newColumns.get(j);
										String sql = String
												.format("ALTER TABLE %s ADD COLUMN %s %s",
														model.getTableName(),
														info.name,
														info.sqlType());

										Log.e("test", String.format(
												"update table %s, exec sql is \n%s",
												model.getTableName(), sql));

										if (database instanceof SQLiteDatabase) {
											SQLiteInstrumentation.execSQL(
													database, sql);
										} else {
											database.execSQL(sql);
										}
									}

									// 表处理完成后，在进行其它表结构变化的特殊处理
									
									migrateTable(dbTable, model);
								}
							} catch (Exception e) {
								// An error is logged for this table only, and the loop moves on to
								// the next model.
								Log.e("test", String.format("update table error, exception msg is %s", e.getMessage()));
							}
						}
					}
				}
			}

			if ((database != null) && database.isOpen()) {
				// Runs after upgrades and downgrades alike, so the next start sees equal versions
				// and skips this block even if a table step failed.
				database.setVersion(getNewVersion());
			}
		}

		preloadTables = new ArrayList<>();
		scheduledExecutorService = Executors.newScheduledThreadPool(1);
	}

	/**
	 * Rebuilds a table whose primary key columns differ from the model's. It renames the table to
	 * <table>_temp, creates the model table, copies the model's columns back with REPLACE INTO,
	 * then drops the temp table. Equal key lists return early, and every error ends in a printed
	 * stack trace.
	 */
	public void migrateTable(TableSchema dbTable, TableSchema model) {
		try {
			if((database==null) || (!database.isOpen())){
				return;
			}
			
			Log.e("test",
					String.format("now check primary key... %s", model.getTableName()));

			List<ColumnInfo> oldKeys = new ArrayList<ColumnInfo>();
			List<ColumnInfo> newKeys = new ArrayList<ColumnInfo>();
			
			StringBuilder allCol = new StringBuilder(); 
			
			for(ColumnInfo column : dbTable.getColumns()){
				if(column.primaryKey){
					oldKeys.add(column);
				}
			}
			
			for(ColumnInfo column : model.getColumns()){
				if(allCol.length()!=0){
					allCol.append(",");
				}
				allCol.append(String.format("%s", column.name));
				
				if(column.primaryKey){
					newKeys.add(column);
				}
			}
			
			String newKeyText = "";
			String oldKeyText = "";
			try {
				oldKeyText = oldKeys.toString();
			} catch (Exception e) {
			}
			try {
				newKeyText = newKeys.toString();
			} catch (Exception e) {
			}
			
			Log.e("test", String.format("old key ->%s\nnew key->%s", oldKeyText, newKeyText));
			
			boolean keyDiff = false;
			
			// Example: old key (id) and new key (id, type) differ in size. Equal sizes fall
			// through to a membership check, which also uses ColumnInfo.equals.
			if(oldKeys.size()!=newKeys.size()){
				keyDiff = true;
			}else{
				for(ColumnInfo oldKey : oldKeys){
					if(!newKeys.contains(oldKey)){
						keyDiff = true;
						break;
					}
				}
			}
			
			if(!keyDiff){
				return;
			}
			
			String table = dbTable.getTableName();
			
			String dropTemp = String.format("DROP TABLE %s_temp", table);
			// Clears a temp table left from an earlier run; a failure here, as when no such table
			// exists, is ignored.
			try {
				Log.e("test", String.format("drop temp table %s_temp, exec sql is \n%s", table, dropTemp));
				if (database instanceof SQLiteDatabase) {
					SQLiteInstrumentation.execSQL(database, dropTemp);
				} else {
					database.execSQL(dropTemp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String alterSql = String.format("ALTER TABLE %s RENAME TO %s_temp",
					table, table);

			Log.e("test", String.format(
					"alter table %s, exec sql is \n%s",
					table, alterSql));

			if (database instanceof SQLiteDatabase) {
				SQLiteInstrumentation.execSQL(database, alterSql);
			} else {
				database.execSQL(alterSql);
			}
			
			createTable(model);
			
			// REPLACE keeps the last copied row when rows collide under the new key. The column
			// list is the model's, so every model column must exist in the temp table.
			String insertSql = String.format("REPLACE INTO %s(%s) SELECT %s FROM %s_temp", table,allCol.toString(), allCol.toString(), table);
			
			Log.e("test", String.format(
					"insert table %s, exec sql is \n%s",
					table, insertSql));

			if (database instanceof SQLiteDatabase) {
				SQLiteInstrumentation.execSQL(database, insertSql);
			} else {
				database.execSQL(insertSql);
			}
			
			try {
				Log.e("test", String.format("drop temp table %s_temp, exec sql is \n%s", table, dropTemp));
				if (database instanceof SQLiteDatabase) {
					SQLiteInstrumentation.execSQL(database, dropTemp);
				} else {
					database.execSQL(dropTemp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();		
		}
	}

	/**
	 * Example: columns id (key) and name give CREATE TABLE IF NOT EXISTS t (id <type>, name
	 * <type>, PRIMARY KEY(id)), with each type from sqlType. Several key columns are listed in
	 * model order. An existing table is left as is, and errors are only logged.
	 */
	public void createTable(TableSchema model) {
		try {
			if((database==null) || (!database.isOpen())){
				return;
			}
			
			String tableName = model.getTableName();
			
			if(tableName==null){
				return;
			}
			
			Log.e("test", String.format("now ready to create table %s",
					tableName));

			StringBuilder tmpSql = new StringBuilder();

			tmpSql.append(String.format("CREATE TABLE IF NOT EXISTS %s\n",
					tableName));
			tmpSql.append("(\n");

			StringBuilder primaryKey = new StringBuilder();

			// 创建时，所有字段都按模型中的字段来生成
			for (ColumnInfo info : model.getColumns()) {
				tmpSql.append(String.format("%s %s,\n", info.name,
						info.sqlType()));

				if (info.primaryKey) {
					if (primaryKey.length() != 0) {
						primaryKey.append(",");
					}
					primaryKey.append(info.name);
				}
			}

			tmpSql.append(String
					.format("PRIMARY KEY(%s)\n", primaryKey.toString()));

			tmpSql.append(")");

			Log.e("test", String.format(
					"create table %s, exec sql is \n%s", model.getTableName(),
					tmpSql.toString()));

			String createSql = tmpSql.toString();

			if (database instanceof SQLiteDatabase) {
				SQLiteInstrumentation.execSQL(database, createSql);
			} else {
				database.execSQL(createSql);
			}

		} catch (Exception e) {
			Log.e("test", String.format("insert table error, exception msg is %s", e.getMessage()));
		}
	}

	/**
	 * -1 stands for a missing or closed database.
	 */
	public int getCurrentVersion() {
		if ((database != null) && database.isOpen()) {
			return database.getVersion();
		}

		return -1;
	}

	public abstract int getNewVersion();

	/**
	 * Returns null for null SQL or on any error, a null database included; the caller must close a
	 * returned cursor.
	 */
	public Cursor query(String sql, String cond[]) {
		if (sql == null) {
			return null;
		}

		try {
			if (database instanceof SQLiteDatabase) {
				return SQLiteInstrumentation.rawQuery(database, sql, cond);
			} else {
				return database.rawQuery(sql, cond);
			}
		} catch (Exception e) {
			logErr(e);
		}

		return null;
	}

	/**
	 * True only when the statement ran without throwing. A null params array selects the overload
	 * without bind arguments.
	 */
	public boolean execSql(String sql, Object params[]) {
		if (sql == null) {
			return false;
		}

		if ((database != null) && database.isOpen()) {
			try {
				if (params == null) {
					if (database instanceof SQLiteDatabase) {
						SQLiteInstrumentation.execSQL(database, sql);
					} else {
						database.execSQL(sql);
					}
				} else {
					if (database instanceof SQLiteDatabase) {
						SQLiteInstrumentation.execSQL(database, sql, params);
					} else {
						database.execSQL(sql, params);
					}
				}

				return true;
			} catch (Exception e) {
				logErr(e);
			}
		}

		return false;
	}
}
