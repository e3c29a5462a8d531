/*
 * Reactive access to cart contents: reading all items, adding one, and deleting one by id or all
 * of them.
 */
package com.telvavik.dorletro.domain.repository;

import com.telvavik.dorletro.domain.entity.menu.MenuItem;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface CartRepository {

    Single<List<MenuItem>> getItems();

    /**
     * Emits a MenuItem rather than completing, so callers receive the added item back.
     */
    Single<MenuItem> addItem(MenuItem menuItem);

    Completable deleteItem(String id);

    Completable deleteAll();

}
