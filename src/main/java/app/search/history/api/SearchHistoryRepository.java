/*
 * Marker interface with no methods, implemented by the search history store.
 */
package app.search.history.api;

public interface SearchHistoryRepository{
}
