/*
 * Shows the recent search queries under one header row, where the header's clear button and each
 * query row report back to a Listener. Adapter positions are offset by one for the header:
 * position 0 is the header and position n shows queries[n-1]. addQuery moves or inserts a query at
 * the top and keeps at most ten entries.
 */
package com.telvavik.dorletro.presentation.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Stream;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.ItemSearchQuery;

import java.util.ArrayList;
import java.util.List;

public class ItemSearchHistoryAdapter extends RecyclerView.Adapter {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_QUERY = 1;
    List<ItemSearchQuery> queries = new ArrayList<>();
    private Listener listener;

    public ItemSearchHistoryAdapter(Listener listener) {
        this.listener = listener;
    }

    public void setQueries(List<ItemSearchQuery> queries) {
        this.queries = queries;
        notifyDataSetChanged();
    }

    public void clearQueries() {
        queries.clear();
        notifyDataSetChanged();
    }

    public void addQuery(ItemSearchQuery query) {
        // Drops any entry with the same text so a repeated search moves to the top instead of
        // appearing twice.
        this.queries = Stream.of(this.queries).filter(q -> !q.getQuery().equals(query.getQuery())).toList();
        // The cap is checked after removing duplicates. For example, with ten distinct entries a
        // new query removes the oldest, leaving nine, then is added for ten. A query already in
        // the list leaves nine after filtering, so nothing else is removed.
        if (this.queries.size() >= 10) {
            this.queries.remove(this.queries.size() - 1);
        }
        this.queries.add(0, query);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.item_dish_search_header, parent, false);
            return new HeaderHolder(view, listener);
        } else {
            View view = inflater.inflate(R.layout.item_dish_search_query, parent, false);
            return new QueryHolder(view, listener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows need no binding because their click handler is set once in HeaderHolder's
        // constructor.
        if (getItemViewType(position) == TYPE_QUERY) {
            ItemSearchQuery query = queries.get(position - 1);
            QueryHolder queryHolder = (QueryHolder) holder;
            // The row keeps the query object so its click listener, created once per holder,
            // reports whatever query was last bound to it when the view is recycled.
            queryHolder.boundQuery = query;
            queryHolder.query.setText(query.getQuery());
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the header, so even an empty history has one row.
        return queries.size() + 1;
    }

    /**
     * Number of stored queries without the header row.
     */
    public int getQueriesCount() {
        return queries.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_QUERY;
    }


    public static class HeaderHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.clear_queries)
        View clear;

        public HeaderHolder(View itemView, Listener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            clear.setOnClickListener(view -> listener.onClearHistory());

        }
    }

    public static class QueryHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.query)
        TextView query;

        /**
         * Null until onBindViewHolder first binds a query to this row.
         */
        ItemSearchQuery boundQuery;

        public QueryHolder(View itemView, Listener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(view -> {
                // Reports the query that was bound at this row.
                listener.onQuerySelected(boundQuery);
            });
        }
    }

    public interface Listener {
        void onClearHistory();

        void onQuerySelected(ItemSearchQuery query);
    }
}
