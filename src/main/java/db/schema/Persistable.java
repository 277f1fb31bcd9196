package db.schema;

/**
 * 可持久化(可在数据库中保存)
 *
 */
public interface Persistable {
	
}
