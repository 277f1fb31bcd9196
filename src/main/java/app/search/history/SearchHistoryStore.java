/*
 * Persists search history strings in a database table, marking its rows with a key built from the
 * type prefix plus the text. add moves a repeated search to the newest position by deleting and
 * reinserting it, delete removes one entry, getHistory reads the prefixed rows newest first and
 * trims the oldest when there are over a hundred, and clearAll deletes every prefixed row. Each
 * database error is logged and swallowed, so callers get an empty list or no change instead of an
 * exception.
 */
package app.search.history;

import android.database.Cursor;

import app.db.model.SearchHistoryModel;

import app.database.sqlite.Condition;

import app.search.history.api.SearchHistoryRepository;

import app.search.model.SearchHistoryItem;

import app.search.type.SearchHistoryType;

import app.database2.DatabaseHelper;

import lib.ui.common.view.ClickUtils;

import app.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryStore implements SearchHistoryRepository {
    /**
     * Changing this prefix moves every operation to a different set of rows, since the key, the
     * type column and the LIKE filters all use it.
     */
    public SearchHistoryType historyType = SearchHistoryType.SEARCH_HISTORY_PREFIX;

    public void add(String content){
        // Empty text is ignored, so blank searches are never recorded.
        if(ClickUtils.isEmpty(content)){
            return;
        }
        SearchHistoryModel model = new SearchHistoryModel();
        model.key = historyType.prefix + content;
        model.type = historyType.prefix;
        model.content = content;


        try {
            // Deleting an existing row before inserting gives the text a fresh rowid, so a
            // repeated search sorts first in getHistory, which orders by rowid descending.
            if( DatabaseHelper.instance.count(model)>0 ){
                DatabaseHelper.instance.deleteEntity(model);
            }
            DatabaseHelper.instance.insert(model);
        }catch (Exception e){
            Logger.error(SearchHistoryStore.class,"",e);
        }
    }

    public void delete(String content){
        if(ClickUtils.isEmpty(content)){
            return ;
        }

        SearchHistoryModel model = new SearchHistoryModel();
        model.key = historyType.prefix + content;
        model.type = historyType.prefix;
        model.content = content;

        try {
            DatabaseHelper.instance.deleteEntity(model);
        }catch (Exception e){
            Logger.error(SearchHistoryStore.class,"",e);
        }
    }

    public List<SearchHistoryItem> getHistory(){
        List<SearchHistoryItem> searchHistoryList = new ArrayList<>();
        try {
            // The LIKE pattern matches keys that start with the prefix, e.g. "search_" matches
            // "search_aspirin".
            String sql = "SELECT * FROM SearchHistoryDBModel where key like '" + historyType.prefix + "%' order by rowid desc ";
            Cursor cursor = DatabaseHelper.instance.rawQuery(sql);
            List<SearchHistoryModel> list = new ArrayList<SearchHistoryModel>();
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    synchronized (list) {
                        cursor.moveToFirst();
                        do {
                            SearchHistoryModel cacheModel = new SearchHistoryModel();
                            cacheModel.setModelByCursor(cursor);
                            list.add(cacheModel);
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }
            // Only the oldest entry is deleted per call, and the returned list still includes it;
            // with 102 rows this call deletes one and returns 102, the next deletes one and
            // returns 101, then trimming stops at 100.
            if(list.size()>100){
                this.delete(list.get(list.size()-1).content);
            }

            for(SearchHistoryModel model: list){
                SearchHistoryItem item = new SearchHistoryItem();
                item.content = model.content;
                searchHistoryList.add(item);
            }
        }catch (Exception e){
            Logger.error(SearchHistoryStore.class,"",e);
        }

        return searchHistoryList;
    }

    public void clearAll(){
        try {
            // Matches the same prefixed keys as getHistory, so only rows of this history type are
            // removed.
            Condition condition = Condition.column("key").like(historyType.prefix +"%");
            DatabaseHelper.instance.deleteWhere(SearchHistoryModel.class, condition);
        }catch (Exception e){
            Logger.error(SearchHistoryStore.class,"",e);
        }
    }
}
