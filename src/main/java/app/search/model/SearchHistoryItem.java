/*
 * One history or suggestion row; content holds the shown and stored text.
 */
package app.search.model;

import app.core.BaseModel;

public class SearchHistoryItem extends BaseModel {
    public String content= "";
}
