/*
 * A plain RecyclerView.ViewHolder that only wraps the given item view and adds no fields or
 * behaviour.
 */
package com.telvavik.dorletro.presentation.ui.groups.expand_adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChildViewHolder extends RecyclerView.ViewHolder {

  public ChildViewHolder(View itemView) {
    super(itemView);
  }
}
