/*
 * Holds the search text and classifyIds that searchDrugs sends as parameters.
 */
package app.search.model;

public class SearchCondition {
    public String searchKey = "";
    public String classifyIds = "";
}
