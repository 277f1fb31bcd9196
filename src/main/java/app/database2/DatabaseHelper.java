/*
 * init() builds the shared table helper, reusing the shared DatabaseConfig instance or creating
 * and storing it on first use.
 */
package app.database2;

import app.database.TableDao;
import app.database.sqlite2.DatabaseConfig;

public class DatabaseHelper extends TableDao {
	public static DatabaseHelper instance;
	
	
	public DatabaseHelper() {
		// 共享的数据库配置实例，首次使用时创建
		super(DatabaseConfig.instance != null ? DatabaseConfig.instance : (DatabaseConfig.instance = new DatabaseConfig()));
	}


	/**
	 * Each call replaces the previous instance.
	 */
	public static void init() {

		instance = new DatabaseHelper();
	}
}
