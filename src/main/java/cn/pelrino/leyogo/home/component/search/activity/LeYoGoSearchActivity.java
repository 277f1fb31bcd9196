/*
 * Keyword input page for product search. Every text change passes through onKeywordChanged: an
 * empty box lists stored history, and any other text requests suggestions for that text, with the
 * shared adapter's searchType switched to match. A search from the button, the keyboard's search
 * action or a tapped row goes through search. That method records the keyword in history, writes
 * it into the filter received from the previous page and opens the result page with that same
 * filter. The soft keyboard is raised by a timer task scheduled in onCreate and cancelled in
 * onDestroy.
 */
package cn.pelrino.leyogo.home.component.search.activity;

import app.utils.AppUtils;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.base.BaseActivity;
import app.base.ui.MessageDialog;
import app.request.RequestListener;
import app.request.model.LoadRequest;
import app.search.adapter.SearchAutoCompleteAdapter;
import app.search.dialog.CancelClickListener;
import app.search.dialog.SearchDialogClickListener;
import app.search.dialog.ShowKeyboardTask;
import app.search.history.SearchHistoryStore;
import app.search.model.SearchCondition;
import app.search.model.SearchFilter;
import app.search.model.SearchHistoryItem;
import app.search.request.SearchRequest;

import cn.pelrino.leyogo.R;

import com.welvilio.agent.android.engine.external.ActivityInfo;

import java.util.List;
import java.util.Timer;

/**
 * 搜索输入页
 * 输入框为空时显示搜索历史，有输入时显示联想词；搜索时记入历史并打开搜索结果页
 */
public class LeYoGoSearchActivity extends BaseActivity {

    public ImageView backIcon;
    public EditText searchEdit;
    public ImageView deleteIcon;
    public TextView searchButton;
    //历史标题栏（含清空按钮）
    public View historyTitleLayout;
    public ImageView clearHistoryIcon;
    public ListView listView;
    //searchType 7：历史，6：联想词
    public SearchAutoCompleteAdapter adapter;
    public SearchHistoryStore searchHistory;
    //搜索条件（分类等），由上一页传入
    public SearchFilter searchParamModel;
    public Timer keyboardTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(LeYoGoSearchActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_search);
        setStatusBarStyle(R.color._ffffff, false);

        backIcon = findViewById(R.id.search_iv_back);
        searchEdit = findViewById(R.id.search_et_input);
        deleteIcon = findViewById(R.id.search_iv_delete);
        searchButton = findViewById(R.id.search_tv_search);
        historyTitleLayout = findViewById(R.id.search_ll_history_title);
        clearHistoryIcon = findViewById(R.id.search_iv_clear_history);
        listView = findViewById(R.id.search_lv_content);

        searchHistory = new SearchHistoryStore();
        adapter = new SearchAutoCompleteAdapter(this);
        listView.setAdapter(adapter);

        // A missing extra falls back to an empty filter, so searchParamModel is never null for the
        // rest of the page's life.
        searchParamModel = (SearchFilter) getIntent().getSerializableExtra(AppUtils.EXTRA_SEARCH_PARAM);
        if (searchParamModel == null) {
            searchParamModel = new SearchFilter();
        }

        backIcon.setOnClickListener(v -> finish());
        // Clearing the text fires the watcher below, which hides this icon and switches the list
        // back to history.
        deleteIcon.setOnClickListener(v -> searchEdit.setText(""));
        searchButton.setOnClickListener(v -> search(searchEdit.getText().toString()));
        clearHistoryIcon.setOnClickListener(v -> showClearHistoryDialog());
        // Returning true only for the search action marks it as handled; other actions fall
        // through to default handling.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(searchEdit.getText().toString());
                return true;
            }
            return false;
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the after-change hook is used, so every edit reaches onKeywordChanged,
                // including programmatic setText calls.
                onKeywordChanged(s.toString());
            }
        });
        //点击历史或联想词直接搜索
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The row's content is searched as it stands; a null item is ignored.
            SearchHistoryItem item = adapter.getItem(position);
            if (item != null) {
                search(item.content);
            }
        });

        // With no preset keyword, history is shown directly. Otherwise setText fires the watcher,
        // which loads suggestions for the preset keyword, and the cursor is moved to the end so
        // typing appends.
        if (TextUtils.isEmpty(searchParamModel.searchKey)) {
            onKeywordChanged("");
        } else {
            searchEdit.setText(searchParamModel.searchKey);
            searchEdit.setSelection(searchEdit.length());
        }

        //页面显示后弹出软键盘
        searchEdit.requestFocus();
        keyboardTimer = new Timer();
        // The task fires once, 300 ms after scheduling, on the timer's own background thread.
        keyboardTimer.schedule(new ShowKeyboardTask(this), 300);
        ActivityInfo.endTraceActivity(LeYoGoSearchActivity.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a keyboard task that is still pending from running after the page is
        // destroyed.
        if (keyboardTimer != null) {
            keyboardTimer.cancel();
        }
    }

    public final void onKeywordChanged(String keyword) {
        // One emptiness test drives both the delete icon and the list content. For example, ""
        // hides the icon and lists history, while "a" shows the icon and requests suggestions.
        deleteIcon.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(keyword)) {
            refreshHistoryList();
        } else {
            loadSuggestions(keyword);
        }
    }

    /**
     * 显示搜索历史
     */
    public void refreshHistoryList() {
        List<SearchHistoryItem> history = searchHistory.getHistory();
        adapter.searchType = 7;
        adapter.clear();
        adapter.addAll(history);
        // The title bar with its clear button appears only when at least one history item exists.
        historyTitleLayout.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * 请求联想词，只显示与当前输入一致的结果
     */
    public final void loadSuggestions(final String keyword) {
        SearchCondition condition = new SearchCondition();
        condition.searchKey = keyword;
        // Suggestions are limited to the classification carried in the filter from the previous
        // page.
        condition.classifyIds = searchParamModel.classifyIds;
        SearchRequest.searchDrugs(condition, new RequestListener<SearchHistoryItem>() {
            // Errors are dropped, leaving the list as it was.
            @Override
            public void onError(String msg) {
            }

            @Override
            public void onSuccess(String url, SearchHistoryItem entity, List<SearchHistoryItem> list, String msg, String json) {
                // Replies can arrive out of order. If the user types "ab" and then "abc", a late
                // reply for "ab" no longer matches the box and is discarded, so the list never
                // shows suggestions for old text.
                if (!TextUtils.equals(keyword, searchEdit.getText().toString())) {
                    return;
                }
                adapter.searchType = 6;
                adapter.clear();
                // A null list still leaves the adapter cleared, which shows an empty suggestion
                // list.
                if (list != null) {
                    adapter.addAll(list);
                }
                // The history title is hidden because the list now holds suggestions.
                historyTitleLayout.setVisibility(View.GONE);
            }

            @Override
            public void onEvent(String code, String msg, String json) {
            }

            @Override
            public boolean handle(LoadRequest request) {
                return true;
            }
        });
    }

    /**
     * 记入历史，打开搜索结果页
     */
    public final void search(String keyword) {
        // Trimming comes first, so "  milk " is stored and searched as "milk". Input of only
        // spaces becomes empty and is rejected with a toast.
        keyword = keyword.trim();
        if (TextUtils.isEmpty(keyword)) {
            showToast(getString(R.string.search_input_keyword));
            return;
        }
        searchHistory.add(keyword);
        // The keyword is written into the same filter object that came from the previous page, so
        // that filter's other conditions travel on to the result page.
        searchParamModel.searchKey = keyword;
        AppUtils.hideSoftInput(this);
        AppUtils.startSearch(this, searchParamModel);
        // Finishing removes the input page, so leaving the result page does not return here.
        finish();
    }

    /**
     * 清空历史确认框
     */
    public final void showClearHistoryDialog() {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitleVisible(false);
        dialog.setMessage(getString(R.string.search_clear_history_tips));
        // Each button gets a listener that holds this activity and the dialog; the cancel and
        // confirm handling lives in those listener classes.
        dialog.addButton(getString(R.string.search_dialog_cancel), 0, new CancelClickListener(this, dialog));
        dialog.addButton(getString(R.string.search_dialog_confirm), 2, new SearchDialogClickListener(this, dialog));
        dialog.show();
    }
}
