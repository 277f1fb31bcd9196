/*
 * Search history row in table SearchHistoryDBModel, keyed by key, whose three column fields
 * default to empty strings.
 */
package app.db.model;

import db.schema.Column;
import db.schema.PrimaryKey;

public class SearchHistoryModel extends DbModel {

    /**
     * 关键字
     */
    @Column
    @PrimaryKey
    public String key = "";

    @Column
    public String type = "";

    /**
     * 搜索内容
     */
    @Column
    public String content = "";

    @Override
    public String getTableName() {
        return "SearchHistoryDBModel";
    }

}
