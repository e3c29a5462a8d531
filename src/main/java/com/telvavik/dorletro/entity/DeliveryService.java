/*
 * Reads and writes locally stored delivery addresses through Cupboard, and each call returns a
 * lazy Observable that touches the database only when subscribed. Saving replaces whatever is
 * stored, so at most one address remains.
 */
package com.telvavik.dorletro.entity;

import android.annotation.SuppressLint;

import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.database.Address;
import com.telvavik.dorletro.data.database.core.DatabaseHelper;

import io.reactivex.Observable;

import java.util.List;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class DeliveryService {
    @SuppressLint("StaticFieldLeak")
    private static DeliveryService instance;

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls share one
     * object.
     */
    public static synchronized DeliveryService getInstance() {
        if (instance == null) {
            instance = new DeliveryService();
        }
        return instance;
    }

    public Observable<List<Address>> loadAddresses() {
        return Observable.fromCallable(() -> cupboard().withDatabase(DatabaseHelper.getDb()).query(Address.class).list());
    }

    public Observable<Integer> getAddressesCount() {
        // Loads every address only to count them.
        return loadAddresses().map(List::size);
    }

    public Observable<RxNoResult> saveAddress(Address address) {
        return Observable.fromCallable(() -> {
            // A null selection makes the delete match every Address row before the new one is put.
            DatabaseHelper.executeInTransaction(db -> {
                // only one address is kept locally
                cupboard().withDatabase(db).delete(Address.class, null);

                cupboard().withDatabase(db).put(address);
            });

            return new RxNoResult();
        });
    }

    public Observable<RxNoResult> removeAddress(Address address) {
        return Observable.fromCallable(() -> {
            // Deletes only the row with this address's id.
            cupboard().withDatabase(DatabaseHelper.getDb()).delete(Address.class, address.getId());

            return new RxNoResult();
        });
    }

}
