/*
 * Base RecyclerView adapter that keeps its own item list and leaves view creation and binding to
 * subclasses through createView, bindView and the optional bindPartView. Each ViewHolder registers
 * a click handler only when a listener was supplied, and reports a tap as the item at the holder's
 * current adapter position.
 */
package com.telvavik.dorletro.presentation.widget;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemListAdapter<T> extends
                                         RecyclerView.Adapter<BaseItemListAdapter<T>.ViewHolder> {
    /**
     * Owned by the adapter: setData copies into it, so later edits to the caller's list do not
     * show, while getData returns this live list, so edits made through it need a notify call.
     */
    private List<T> data;

    private boolean listCollapsed;

    private OnItemClickListener<T> listener;

    public BaseItemListAdapter() {
        this.data = new ArrayList<>();
    }

    public BaseItemListAdapter(OnItemClickListener<T> listener) {
        this.listener = listener;
        this.data = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(createView(parent, viewType), listener);
    }

    @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindView(holder, position);
    }

    @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position, @Nullable List<Object> payloads) {
        // Non-empty payloads, as sent by notifyItemChanged(position, payload), go to bindPartView,
        // whose default does nothing, so subclasses that use payloads must override it.
        if (payloads != null && !payloads.isEmpty()) {
            bindPartView(holder, position, payloads);
        } else {
            bindView(holder, position);
        }
    }

    @Override public int getItemCount() {
        return data.size();
    }

    protected abstract void bindView(@NonNull ViewHolder holder, int position);

    public void bindPartView(@NonNull ViewHolder holder, int position, @Nullable List<Object> payloads) {}

    protected abstract View createView(@NonNull ViewGroup parent, int viewType);

    public void setData(List<T> data) {
        this.data.clear();
        this.data.addAll(data);
        listCollapsed = false;
        notifyDataSetChanged();
    }

    /**
     * Uses a full notifyDataSetChanged rather than an insert notification, so every visible row
     * rebinds.
     */
    public void addItem(T t) {
        this.data.add(t);
        listCollapsed = false;
        notifyDataSetChanged();
    }

    public boolean isListCollapsed() {
        return listCollapsed;
    }

    public List<T> getData() {
        return data;
    }

    public OnItemClickListener<T> getListener() {
        return listener;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            // The item view itself is stored under key 0.
            views.append(0, itemView);
            if (listener != null) {
                itemView.setOnClickListener(this);
            }
        }

        @Override public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION means the holder was removed or its position is still pending a layout
            // pass, so the tap is ignored.
            if (position != RecyclerView.NO_POSITION) {
                listener.onClick(data.get(position));
            }
        }
    }

    public interface OnItemClickListener<T> {
        void onClick(T item);
        void onNoItemClick();
    }
}
