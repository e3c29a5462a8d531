/*
 * Runs street searches on an I/O thread and delivers the results, sorted, to the view on the main
 * thread, and holds the street the user picked. The isSearching flag and pendingSearch work
 * together so that only one search runs at a time. A query made during a search is stored and
 * replayed when the results arrive, and each newer query replaces the stored one.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping;

import android.text.TextUtils;

import com.telvavik.dorletro.data.database.Street;
import com.telvavik.dorletro.entity.StreetSearchHelper;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

public class StreetSearchPresenter extends BaseActivityPresenter<StreetSearchActivity> {
    /**
     * Set by searchStreet and cleared in both result callbacks; while it is true, a new query is
     * queued instead of started.
     */
    private boolean isSearching;
    private Street selectedStreet;
    private Runnable pendingSearch;

    public Street getSelectedStreet() {
        return selectedStreet;
    }

    public void setSelectedStreet(final Street selectedStreet) {
        this.selectedStreet = selectedStreet;
    }

    public boolean isSearching() {
        return isSearching;
    }

    public void searchStreet(String text) {
        if (isSearching) {
            // Only the latest query is kept while a search is running
            pendingSearch = () -> searchStreet(text);
        } else {
            StreetSearchHelper.getInstance()
                    .searchStreet(text)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(streets -> {
                        // Boolean.compare orders false before true, so streets with a building
                        // come first and streets with a null building come last. The sort is
                        // stable, so order inside each group is kept: [A (no building), B
                        // (building 5)] becomes [B, A].
                        Collections.sort(streets, (o1, o2) -> Boolean.compare(o1.getBuilding() == null, o2.getBuilding() == null));
                        // Cleared before the pending query is replayed, so that call starts a real
                        // search instead of queueing itself again.
                        isSearching = false;
                        runViewAction(() -> getView().onStreetsFound(streets));
                        if (pendingSearch != null) {
                            pendingSearch.run();
                            pendingSearch = null;
                        }
                    }, e -> {
                        isSearching = false;
                        ReportSupport.logError(e);
                    });
        }

        // Set after subscribe in both branches; observeOn posts the callbacks to the main thread,
        // so they run after this line.
        isSearching = true;
    }

    /**
     * Получает имя текущей улицы
     *
     * @return Адрес
     * @see Street
     */
    public String getSelectedStreetName() {
        if (selectedStreet == null) {
            return "";
        }
        // Falls back to the city name, and returns "" when nothing is selected or both names are
        // empty.
        if (!TextUtils.isEmpty(selectedStreet.getName())) {
            return selectedStreet.getName();
        }
        if (!TextUtils.isEmpty(selectedStreet.getCityName())) {
            return selectedStreet.getCityName();
        }
        return "";
    }
}
