/*
 * Search text and classifyIds pair as a BaseModel, defaulting to empty strings.
 */
package app.search.model;

import app.core.BaseModel;

public class SearchFilter extends BaseModel{
    public String searchKey = "";
    public String classifyIds = "";
}
