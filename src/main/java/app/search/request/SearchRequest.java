/*
 * Sends the condition's search key and classifyIds to the autocomplete endpoint, asking the client
 * to parse the reply as SearchHistoryItem and pass it to the listener.
 */
package app.search.request;

import app.config.ApiUrls;

import app.search.model.SearchCondition;

import app.search.model.SearchHistoryItem;

import app.request.RequestListener;

import app.request.ApiClient;
import app.request.RequestParams;

import java.util.Map;

public class SearchRequest extends ApiClient {

    public static void searchDrugs(SearchCondition condition, RequestListener<SearchHistoryItem> listener) {

        // Both values default to empty strings in SearchCondition, so they are sent even when
        // unset.
        Map<String, Object> params = new RequestParams();
        params.put("searchKey", condition.searchKey);
        params.put("classifyIds", condition.classifyIds);

        new ApiClient().request(SearchHistoryItem.class, ApiUrls.autoCompleteUrl, params, listener);
    }
}
