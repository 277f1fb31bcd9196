/*
 * Builds SQL for insert, count and delete from TableEntity metadata (table name, ColumnInfo array
 * and column values) and runs it through the provider cast to SqlExecutor. Primary-key columns are
 * matched by reflection to public fields of the same name to form the WhereClause that count and
 * deleteEntity use. Failures are logged under the tag "test" and reported as false or 0 instead of
 * thrown, except in rawQuery. A provider that is not a SqlExecutor causes a ClassCastException,
 * which is caught in insert, count and deleteByCondition.
 */
package com.eltetor.database;

import android.database.Cursor;
import android.util.Log;

import com.eltetor.base.BaseDatabaseManager;
import com.eltetor.database.core.ColumnInfo;
import com.eltetor.database.core.SqlExecutor;
import com.eltetor.database.core.WhereClause;
import com.eltetor.database.interfaces.DatabaseProvider;
import com.eltetor.database.interfaces.TableEntity;
import com.eltetor.database.interfaces.TableNamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库管理类
 */
public class DatabaseManager extends BaseDatabaseManager {
    private DatabaseProvider provider;

    public DatabaseManager(DatabaseProvider paramDatabaseProvider) {
        this.provider = paramDatabaseProvider;
    }

    /**
     * where clause 构造函数
     */
    public static WhereClause buildWhereClause(TableEntity tableEntity) {
        // Each key column adds one condition; with a composite key such as id and type, the second
        // condition is appended to the first.
        WhereClause clause = null;
        for (ColumnInfo localColumnInfo : tableEntity.getColumns())
            if (localColumnInfo.isPrimaryKey()) {
                try {
                    // getField finds only public fields, so the column name must match a public
                    // field name exactly.
                    Field localField = tableEntity.getClass().getField(localColumnInfo.getName());
                    WhereClause childClause;
                    // String-typed key columns go through eqText and all others through eq.
                    if (localColumnInfo.getType().equals(String.class))
                        childClause = WhereClause.of(localColumnInfo.getName()).eqText(localField.get(tableEntity));
                    else childClause = WhereClause.of(localColumnInfo.getName()).eq(localField.get(tableEntity));
                    if (clause == null) clause = childClause;
                    else clause.append(childClause);
                } catch (Exception localException) {
                    // A key column whose field cannot be read makes the whole clause null.
                    Log.e("test", String.format("where clause error, error msg is \n%s", localException.getMessage()));
                    return null;
                }
            }
        // Null when no key field was read or a key field could not be read. deleteEntity then
        // deletes nothing, and count then counts every row.
        return clause;
    }

    public Cursor rawQuery(String paramString) {
        SqlExecutor localSqlExecutor = (SqlExecutor) this.provider;
        // The SQL runs as given, with no selection arguments.
        return localSqlExecutor.rawQuery(paramString, null);
    }

    /**
     * 插入一个实体类
     */
    public boolean insert(TableEntity tableEntity) {
        if (tableEntity == null) return false;
        try {
            String tableName = tableEntity.getTableName();
            ColumnInfo[] arrayOfColumnInfo = tableEntity.getColumns();
            StringBuilder localStringBuilder1 = new StringBuilder();
            StringBuilder localStringBuilder2 = new StringBuilder();
            // Columns id and name yield "INSERT INTO t(id,name) VALUES(?,?)". getColumnValues must
            // supply values in the same order and number as getColumns.
            for (int i = 0; i < arrayOfColumnInfo.length; i++) {
                if (i > 0) {
                    localStringBuilder1.append(",");
                    localStringBuilder2.append(",");
                }
                localStringBuilder1.append(arrayOfColumnInfo[i].getName());
                localStringBuilder2.append("?");
            }
            String str = String.format("INSERT INTO %s(%s) VALUES(%s)", tableName, localStringBuilder1.toString(), localStringBuilder2.toString());
            SqlExecutor localSqlExecutor = (SqlExecutor) this.provider;
            boolean result = localSqlExecutor.execSQL(str, tableEntity.getColumnValues());
            return result;
        } catch (Exception localException) {
            Log.e("test", String.format("insert error, error msg is \n%s", localException.getMessage()));
        }
        return false;
    }

    /**
     * Counts by loading every matching row into a new entity and returning the list size. A null
     * where clause counts all rows, and any failure, such as a class with no public no-argument
     * constructor, returns 0.
     */
    public <T extends TableEntity> int count(T tableEntity) {
        int count = 0;
        if (tableEntity != null) {
            Class localClass = tableEntity.getClass();
            WhereClause localWhereClause = buildWhereClause(tableEntity);
            List localObject = null;
            try {
                // The table name comes from a fresh instance of the entity's class, not from the
                // entity passed in.
                String localString1 = ((TableEntity) localClass.newInstance()).getTableName();
                String sql = localWhereClause == null ? String.format("SELECT * FROM %s", new Object[]{localString1}) : String.format("SELECT * FROM %s WHERE %s", new Object[]{localString1, localWhereClause.build()});
                SqlExecutor localSqlExecutor = (SqlExecutor) this.provider;
                Cursor cursor = localSqlExecutor.rawQuery(sql, null);
                if (cursor != null)
                    if (cursor.getCount() == 0) cursor.close();
                    else {
                        localObject = new ArrayList();
                        cursor.moveToFirst();
                        // A do-while is used because the non-zero count guarantees that
                        // moveToFirst lands on a row.
                        do {
                            TableEntity cursorEntity = (TableEntity) localClass.newInstance();
                            cursorEntity.setFromCursor(cursor);
                            ((List) localObject).add(cursorEntity);
                        } while (cursor.moveToNext());
                        cursor.close();
                    }
            } catch (Exception localException) {
                Log.e("test", String.format("query error, error msg is \n%s", localException.getMessage()));
                // Any partly built list is dropped, so the method returns 0.
                localObject = null;
            }
            if (localObject != null) count = localObject.size();
        }
        return count;
    }

    public boolean deleteEntity(TableEntity entity) {
        if (entity == null) return false;
        Class localClass = entity.getClass();
        WhereClause localWhereClause = buildWhereClause(entity);
        // Refusing a null clause here keeps a missing key from turning into a WHERE-less delete in
        // deleteByCondition.
        if (localWhereClause == null) return false;
        boolean result = deleteByCondition(localClass, localWhereClause);
        return result;
    }

    public boolean deleteByCondition(Class<? extends TableNamed> entityClass, WhereClause whereClause) {
        if (entityClass == null) return false;
        try {
            String tableName = entityClass.newInstance().getTableName();
            // A null whereClause deletes every row of the table. %S writes the table name in upper
            // case.
            String str = whereClause == null ? String.format("DELETE FROM %S", new Object[]{tableName}) : String.format("DELETE FROM %S WHERE %s", new Object[]{tableName, whereClause.build()});
            SqlExecutor localSqlExecutor = (SqlExecutor) this.provider;
            boolean result = localSqlExecutor.execSQL(str, null);
            return result;
        } catch (Exception e) {
            Log.e("test", String.format("delete error, error msg is \n%s", e.getMessage()));
        }
        return false;
    }

    /**
     * Kept only in source and declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SQLType {
    }
}
