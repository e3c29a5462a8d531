/*
 * Menu source with two shapes: a domain Menu object, and a flat list of database MenuItem rows
 * that GetDisableTags scans for tag ids.
 */
package com.telvavik.dorletro.domain.repository;

import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.domain.entity.menu.Menu;

import io.reactivex.Single;

import java.util.List;

public interface MenuRepository {
    Single<Menu> getMenu();

    Single<List<MenuItem>> getOldMenu();
}
