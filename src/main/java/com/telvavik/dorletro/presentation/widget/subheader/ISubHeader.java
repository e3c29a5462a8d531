/*
 * Adapter contract that SubHeaderDecorator relies on. For each adapter position it gives a header
 * id and a subheader id, and it creates and binds the view holders drawn for those groups. The
 * decorator treats an id of -1 or below as no header or subheader at that position, and it starts
 * a new group wherever the id changes from the previous position.
 */
package com.telvavik.dorletro.presentation.widget.subheader;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface ISubHeader<H extends RecyclerView.ViewHolder, S extends RecyclerView.ViewHolder> {
    /**
     * bindHeaderHolder
     */
    void onBindHeaderHolder(H holder, int position);

    /**
     * Создание вьюхолдера header
     */
    H onCreateHeaderHolder(ViewGroup parent);

    /**
     * bindSubHeaderHolder
     */
    void onBindSubHeaderHolder(S holder, int position);

    /**
     * Создание вьюхолдера subHeader
     */
    S onCreateSubHeaderHolder(ViewGroup parent);

    /**
     * Получить идентификатор заголовка
     */
    long getHeaderId(int position);

    /**
     * Получить идентификатор подзаголовка
     */
    long getSubHeaderId(int position);
}
