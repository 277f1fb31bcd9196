/*
 * Key prefixes that separate kinds of stored history; each prefix is prepended to the key.
 */
package app.search.type;

public enum SearchHistoryType {
    EMPTY(""),
    SEARCH_HISTORY_PREFIX("search_");
    public String prefix = "";

    SearchHistoryType(String prefix){
        this.prefix = prefix;
    }
}
