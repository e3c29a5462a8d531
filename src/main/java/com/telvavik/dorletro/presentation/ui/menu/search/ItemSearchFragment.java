/*
 * Search screen shown inside MenuActivity that lists past queries while idle, matching menu items
 * as the user types, and recommendations when nothing matches. Every text change calls the
 * presenter's searchTextQueryChanged, and the presenter answers through public methods here such
 * as onItemsFound, onRecommendationsLoaded, onQueriesLoaded and onQueryAdded. One RecyclerView
 * switches between the history adapter and the results adapter, and the recommendationsShown flag
 * tells the analytics calls whether the results adapter holds matches or recommendations. Queries
 * are saved through addQuery when the text is cleared, the keyboard closes, a history entry or
 * result is picked, or the fragment is destroyed with text present.
 */
package com.telvavik.dorletro.presentation.ui.menu.search;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.ItemSearchQuery;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.adapter.ItemSearchHistoryAdapter;
import com.telvavik.dorletro.presentation.ui.adapter.ItemSearchResultsAdapter;
import com.telvavik.dorletro.presentation.ui.dish.ItemDetailActivity;
import com.telvavik.dorletro.presentation.ui.fragments.BaseMvpFragment;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;
import com.telvavik.dorletro.presentation.ui.menu.model.MenuViewModel;
import com.telvavik.dorletro.presentation.ui.tags.TagsActivity;
import com.telvavik.dorletro.utils.AbstractTextWatcher;
import com.telvavik.dorletro.utils.Analytics;
import com.telvavik.dorletro.utils.ResourceGenerator;
import com.telvavik.dorletro.utils.ViewUtils;
import com.telvavik.dorletro.utils.WhereIs;

import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

@PresenterClass(ItemSearchPresenter.class)
public class ItemSearchFragment extends BaseMvpFragment<ItemSearchPresenter> {
    /**
     * Arguments key for the starting query; it is read only in onMenuLoaded, not when the view is
     * created.
     */
    private static final String PARAM_SEARCH_QUERY = "PARAM_SEARCH_QUERY";

    public static ItemSearchFragment newInstance(String searchQuery) {
        Bundle args = new Bundle();
        args.putString(PARAM_SEARCH_QUERY, searchQuery);
        ItemSearchFragment fragment = new ItemSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(com.dorletro.shaurmovsky.R.id.recycler)
    RecyclerView recyclerView;

    @BindView(R.id.query)
    EditText queryView;

    @BindView(R.id.empty)
    View emptyView;

    @BindView(R.id.filterButton)
    Button filterButton;

    @BindView(R.id.queryContainer)
    View queryContainer;

    /**
     * Null until onQueriesLoaded runs; renderEmptyResult checks for that, while onQueriesClear and
     * onQueryAdded require it to exist.
     */
    private ItemSearchHistoryAdapter historyAdapter;
    /**
     * Created in onActivityCreated; logGetSearchResult and clearMenuItems use it, so they must not
     * run before that.
     */
    private ItemSearchResultsAdapter resultsAdapter;

    /**
     * True while the results adapter shows recommendations rather than matches; onItemsFound sets
     * it false and onRecommendationsLoaded sets it true.
     */
    private boolean recommendationsShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dish_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        queryContainer.setBackground(ResourceGenerator.getDishSearchBg(getContext()));

        view.findViewById(R.id.clear).setOnClickListener(v -> {
            // The text is saved and logged before it is wiped, since both read queryView; setting
            // it empty then fires the text watcher, and clearMenuItems puts the history back.
            getPresenter().addQuery(null, queryView.getText().toString());
            logGetSearchResult();
            queryView.setText("");
            clearMenuItems();
        });
        KeyboardVisibilityEvent.setEventListener(requireActivity(), isOpen -> {
            // Keyboard helper is visible only while the keyboard is open
            if (getView() != null) {
                findView(R.id.keyboard_helper).setVisibility(isOpen ? View.VISIBLE : View.GONE);
                // Closing the keyboard counts as finishing a search: the result count is logged
                // and the text saved as a history query.
                if (!isOpen) {
                    logGetSearchResult();
                    getPresenter().addQuery(null, queryView.getText().toString());
                }
            }
        });
        findView(R.id.hide_keyboard).setOnClickListener((e) -> hideSoftKeyboard(getActivity().getCurrentFocus()));
        filterButton.setOnClickListener(v -> getPresenter().clickTagButton());
    }

    private void logGetSearchResult() {
        // Recommendations are not matches, so while they are shown the count logged is 0; with 4
        // found items and no recommendations it logs 4.
        int result = recommendationsShown ? 0 : resultsAdapter.getItemCount();
        Analytics.logGetSearchResult(queryView.getText().toString(), result);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewUtils.showSoftKeyboard(queryView);
        getMenuActivity().setSearchToolbar(true);
        getPresenter().loadQueries();
        getPresenter().checkIsMenuLoaded();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Clicking a result saves the query together with the item, which comes back through
        // onQueryAdded to open the detail screen; add and remove only tell the activity the cart
        // changed.
        resultsAdapter = new ItemSearchResultsAdapter(new ItemSearchResultsAdapter.Listener() {
            @Override
            public void onItemClick(MenuItem item) {
                getPresenter().addQuery(item, queryView.getText().toString());
            }

            @Override
            public void onItemAdd(MenuItem item) {
                onCartChanged();
            }

            @Override
            public void onItemRemove(MenuItem menuItem) {
                onCartChanged();
            }
        });
        queryView.addTextChangedListener(new AbstractTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The new text is not passed along; the presenter can read it through
                // getTextQuery.
                getPresenter().searchTextQueryChanged();
            }
        });
        // The ViewModel comes from the activity, so the cart is shared with it; observing with
        // this fragment as owner stops updates once the fragment is destroyed.
        MenuViewModel model = ViewModelProviders.of(getActivity()).get(MenuViewModel.class);
        model.getCart().observe(this, (cart) -> resultsAdapter.setCartManager(cart));
    }

    /**
     * Drops any results and shows the history instead; the list stays visible only if at least one
     * past query is loaded.
     */
    public void renderEmptyResult() {
        clearMenuItems();
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(historyAdapter != null && historyAdapter.getQueriesCount() > 0 ? View.VISIBLE : View.GONE);
    }

    public String getTextQuery() {
        return queryView != null ? queryView.getText().toString() : "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empty text is neither saved nor logged; anything else is saved before the keyboard is
        // hidden.
        if (!TextUtils.isEmpty(queryView.getText())) {
            getPresenter().addQuery(null, queryView.getText().toString());
            logGetSearchResult();
        }
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            getActivity().getCurrentFocus().clearFocus();
        }
    }

    /**
     * Casts without a check, so the fragment must be hosted by MenuActivity.
     */
    private MenuActivity getMenuActivity() {
        return (MenuActivity) getActivity();
    }

    private void onCartChanged() {
        ((MenuActivity) getActivity()).onCartChanged();
    }


    /**
     * Fills in the starting query only once the menu is loaded; setting the text fires the
     * watcher, so the search runs, and the cursor is moved to the end.
     */
    public void onMenuLoaded() {
        Bundle args = getArguments();
        if (args != null) {
            String query = args.getString(PARAM_SEARCH_QUERY);
            queryView.setText(query);
            queryView.setSelection(queryView.length());
        }
    }

    /**
     * Empties the results and attaches the history adapter, which is still null before
     * onQueriesLoaded and then leaves the list with no adapter; the recommendations header is
     * hidden too.
     */
    private void clearMenuItems() {
        resultsAdapter.clearMenuItems();
        recyclerView.setAdapter(historyAdapter);
        hideView(R.id.empty_recommendations);
    }

    public void clearSearchBar() {
        queryView.setText("");
    }

    public void showTagsView() {
        Intent intent = TagsActivity.createIntent(getContext());
        startActivityForResult(intent, TagsActivity.TAGS_REQUEST);
    }

    public void showTagsButton() {
        filterButton.setVisibility(View.VISIBLE);
    }

    public void hideTagsButton() {
        filterButton.setVisibility(View.GONE);
    }

    /**
     * Checks for null because the button may not be bound; a positive count is appended to the
     * label, so 3 adds ": 3", while 0 or less shows the bare label.
     */
    public void renderCountTags(int tags) {
        if (filterButton != null) {
            if (tags > 0) {
                filterButton.setText("Фильтр по тегам: " + tags);
            } else {
                filterButton.setText("Фильтр по тегам");
            }
        }
    }

    /**
     * No matches triggers a recommendations request before the list is updated; the empty message
     * shows only for zero items, and the results adapter is attached every time, replacing the
     * history.
     */
    public void onItemsFound(List<MenuItem> items, String query) {
        recommendationsShown = false;
        if (items.size() == 0) {
            getPresenter().loadRecomendations();
        }
        hideView(R.id.empty_recommendations);
        emptyView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
        resultsAdapter.setMenuItems(items);
        showView(recyclerView);
        recyclerView.setAdapter(resultsAdapter);
    }

    public void onRecommendationsLoaded(final List<MenuItem> items) {
        // Posting defers the update. If this is called back from inside onItemsFound, it runs
        // after that method has set the empty list and hidden the recommendations header. It
        // relies on the results adapter already being attached. Recommendations that arrive once
        // a later search has found items are dropped.
        new Handler().post(() -> {
            if (emptyView.getVisibility() != View.VISIBLE) return;
            // From here logGetSearchResult reports 0 and opened dishes are logged as coming from
            // recommendations.
            recommendationsShown = true;
            showView(R.id.empty_recommendations);
            showView(recyclerView);
            resultsAdapter.setMenuItems(items);
        });
    }

    /**
     * Builds a new history adapter on each call and attaches it, replacing whatever list was
     * shown; the list is hidden when there are no past queries.
     */
    public void onQueriesLoaded(List<ItemSearchQuery> queries) {
        ItemSearchHistoryAdapter.Listener listener = new ItemSearchHistoryAdapter.Listener() {
            @Override
            public void onClearHistory() {
                getPresenter().clearQueries();
            }

            @Override
            public void onQuerySelected(ItemSearchQuery query) {
                Analytics.logOpenHistorySearchItem(query.getQuery());
                // Setting the text fires the watcher and so runs the search; the query is saved
                // again with no item, so no detail screen opens.
                queryView.setText(query.getQuery());
                queryView.setSelection(queryView.length());
                getPresenter().addQuery(null, query.getQuery());
            }
        };
        recyclerView.setVisibility(queries.size() > 0 ? View.VISIBLE : View.GONE);
        historyAdapter = new ItemSearchHistoryAdapter(listener);
        historyAdapter.setQueries(queries);
        recyclerView.setAdapter(historyAdapter);
    }

    public void onQueriesClear() {
        hideView(recyclerView);
        historyAdapter.clearQueries();
    }

    /**
     * Every saved query is added to the history list; only a query saved with a clicked item also
     * opens that item's detail, logged as from recommendations or search results by
     * recommendationsShown.
     */
    public void onQueryAdded(MenuItem item, ItemSearchQuery query) {
        historyAdapter.addQuery(query);
        if (item == null) {
            return;
        }
        Intent intent = ItemDetailActivity.createIntent(getActivity(), item.getId(), item.getServerId(), true, getString(R.string.dish_search));
        Analytics.logOpenDishDetails(recommendationsShown ? WhereIs.RECOMMENDATIONS : WhereIs.SEARCH_RESULT, item);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
        } else {
            startActivity(intent);
        }
    }

    /**
     * Opens the same detail screen as onQueryAdded but saves no query and logs nothing.
     */
    public void openDetail(MenuItem item) {
        Intent intent = ItemDetailActivity.createIntent(getActivity(), item.getId(), item.getServerId(), true, getString(R.string.dish_search));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case TagsActivity.TAGS_REQUEST:
                // Only an accepted tag selection reaches the presenter; a cancelled one and any
                // other request code are ignored.
                if (resultCode == Activity.RESULT_OK) {
                    getPresenter().tagsAccepted();
                }
                break;
        }
    }

    @Override
    public void blockUi(String message) {
        findView(R.id.loading_progress_bar).setVisibility(View.VISIBLE);
    }

    @Override
    public void unblockUi() {
        findView(R.id.loading_progress_bar).setVisibility(View.GONE);
    }
}
