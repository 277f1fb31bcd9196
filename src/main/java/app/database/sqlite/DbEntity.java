/*
 * Maps the @Column fields of a subclass to and from database rows by reflection. getColumns lists
 * the columns, setFromCursor copies a Cursor row into the matching fields by type, and
 * getColumnValues produces row values in the same column order for writing. primaryKeyCondition
 * builds a WHERE clause from the @PrimaryKey fields. Dates travel as epoch seconds, booleans as 1
 * or 0, and Map, List and DbRecord values as Java-serialized bytes; getTableName is left to
 * subclasses.
 */
package app.database.sqlite;

import android.database.Cursor;

import app.core.BaseModel;
import db.schema.Column;
import db.schema.DbRecord;
import db.schema.PrimaryKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class DbEntity extends BaseModel implements DbRecord {

	public Object tag;
	
	/**
	 * 将对象实现填入数据
	 */
	@Override
	public void setFromCursor(Cursor cursor) {
		// get fields
		ColumnInfo[] columns;
		// Each column is handled on its own: any failure in one, including a field that getField
		// cannot find because it is not public, only skips that column and leaves the field
		// unchanged.
		try {
			columns = getColumns();
			for (ColumnInfo column : columns) {
				Class type = column.type;
				String columnName = column.name;

				try {
					Field field = this.getClass().getField(columnName);
					Object value = null;

					if (type.equals(String.class)) {
						value = cursor.getString(cursor.getColumnIndex(columnName));
					} else if (type.equals(Date.class)) {
						String str = cursor.getString(cursor.getColumnIndex(columnName));
						if (str == null)
							continue;
						try {
							// Numeric text is an epoch value; fewer than 13 digits counts as
							// seconds, so 86400 becomes 86400000 ms, matching the seconds written
							// by getColumnValues. Non-numeric text falls to the pattern parse, and
							// if that also fails the column is skipped.
							long ms = Long.valueOf(str);
							// 如果不大于0，无需赋值
							if (ms <= 0)
								continue;
							// 少于13位的值按秒处理，换算成毫秒
							if (str.length() < 13) {
								ms *= 1000;
							}
							value = new Date(ms);
						} catch (Exception e) {
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							value = formatter.parse(str);
						}
					} else if (type.equals(int.class) || type.equals(Integer.class)) {
						value = cursor.getInt(cursor.getColumnIndex(columnName));
					} else if (type.equals(long.class) || type.equals(Long.class)) {
						value = cursor.getLong(cursor.getColumnIndex(columnName));
					} else if (type.equals(boolean.class) || type.equals(Boolean.class)) {
						String str = cursor.getString(cursor.getColumnIndex(columnName));
						if (str == null)
							continue;
						// Only the text 1 reads as true; 0, true or any other text gives false.
						value = Boolean.valueOf(str.equals("1") ? "true" : "false");
					} else if (type.equals(double.class) || type.equals(Double.class)) {
						String str = cursor.getString(cursor.getColumnIndex(columnName));
						if (str == null)
							continue;
						value = Double.valueOf(str);
					} else if (type.equals(float.class) || type.equals(Float.class)) {
						String str = cursor.getString(cursor.getColumnIndex(columnName));
						if (str == null)
							continue;
						value = Float.valueOf(str);
					} else if (type.equals(Object.class) || Map.class.isAssignableFrom(type)
							|| List.class.isAssignableFrom(type) || DbRecord.class.isAssignableFrom(type)) {
						// Columns of these types hold Java-serialized bytes written by
						// getColumnValues; a null blob sets the field to null and a read failure
						// leaves it unchanged.
						ByteArrayInputStream dataInput = null;
						ObjectInputStream objIn = null;
						try {
							byte[] bb;
							bb = cursor.getBlob(cursor.getColumnIndex(columnName));
							if (bb != null) {
								dataInput = new ByteArrayInputStream(bb);
								objIn = new ObjectInputStream(dataInput);
								value = objIn.readObject();
								field.set(this, value);
							} else
								field.set(this, null);
						} catch (Exception e) {
						} finally {
							try {
								dataInput.close();
								objIn.close();
							} catch (Exception e) {
							}
						}
						// The field is already set in this branch, so the shared assignment below
						// is skipped.
						continue;
					} else { // 其他不支持的类型
						continue;
					}

					field.set(this, value);
				} catch (NoSuchFieldException e1) {
					continue;
				} catch (Exception e1) {
					continue;
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 获取值
	 */
	@Override
	public Object[] getColumnValues(){
		Object value;
		ColumnInfo[] columns = getColumns();
		Object[] columnValues = new Object[columns.length];
		int index = 0;
		for (ColumnInfo column : columns) {
			try {
				value = getClass().getField(column.name).get(this);
				if (value instanceof Date) {
					// Milliseconds are truncated to seconds: 1500 ms is stored as 1 and read back
					// by setFromCursor as 1000 ms.
					columnValues[index++] = ((Date) value).getTime() / 1000;
				} else if (value.getClass().equals(boolean.class) || value.getClass().equals(Boolean.class)) {
					columnValues[index++] = (Boolean) value ? 1 : 0;
				} else if(value instanceof Map || value instanceof List || value instanceof DbRecord){
					// 将对象序列化
					ObjectOutputStream oo = null;
					ByteArrayOutputStream bo = null;
					try {
						bo = new ByteArrayOutputStream();
						oo = new ObjectOutputStream(bo);
						oo.writeObject(value);
						byte[] b = bo.toByteArray();
						columnValues[index++] = b;
					} catch (Exception e) {
						columnValues[index++] = null;
					} finally {
						try {
							oo.close();
						} catch (Exception e1) {
						}
						try {
							bo.close();
						} catch (Exception e1) {
						}
					}
				} else {
					columnValues[index++] = value;
				}
			} catch (Exception e) {
				// A null field value also lands here through value.getClass(), so it is written as
				// null; the index still advances, keeping values aligned with getColumns.
				columnValues[index++] = null;
			}
		}
		return columnValues;
	}
	
	/**
	 * 获取带@Column注解的数据库字段信息
	 */
	@Override
	public ColumnInfo[] getColumns() {
		Class<? extends DbEntity> ro = getClass();
		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		// Only fields declared on the runtime class itself are scanned, of any visibility;
		// inherited fields are not.
		Field[] fields = ro.getDeclaredFields();
		for (Field field : fields) {
			if (!field.isAnnotationPresent(Column.class))
				continue;
			String name = field.getName();
			Class type = field.getType();
			ColumnInfo column = new ColumnInfo();
			column.name = name;
			column.type = type;
			column.sqlType();
			column.primaryKey = field.isAnnotationPresent(PrimaryKey.class);
			columns.add(column);
		}
		ColumnInfo[] ret = columns.toArray(new ColumnInfo[columns.size()]);
		return ret;
	}

	/**
	 * 构造主键的Condition
	 */
	public Condition primaryKeyCondition(){
		// Stays null when no primary-key field can be read, so callers get null rather than an
		// empty condition.
		Condition ret = null;
		ColumnInfo[] cfs = getColumns();
		for(ColumnInfo cf : cfs){
			if(cf.primaryKey){
				try {
					Condition condition;
					Field field = getClass().getField(cf.name);
					// With keys id=5 then name=a'b the result is (id=5 AND name LIKE 'a''b');
					// string keys go through like to get quoting.
					if(cf.type.equals(String.class)){
						condition = Condition.column(cf.name).like(field.get(this));
					}else{
						condition = Condition.column(cf.name).equalsTo(field.get(this));
					}
					if(ret == null){
						ret = condition;
					}else{
						// and() changes ret in place, so its return value need not be kept.
						ret.and(condition);
					}
				} catch (Exception e) {
				}
			}
		}
		return ret;
	}
	
	public String[] getColumnValuesAsString() {
		Object[] objs = getColumnValues();
		String[] rets = new String[objs.length];
		for (int i = 0, size = rets.length; i < size; i++) {
			Object obj = objs[i];
			// Null values become empty strings; others use String.valueOf, so a Date appears as
			// its seconds count.
			if (obj == null)
				rets[i] = "";
			else
				rets[i] = String.valueOf(obj);
		}
		return rets;
	}
}
