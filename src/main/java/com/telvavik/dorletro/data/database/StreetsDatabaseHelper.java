/*
 * A lazily created singleton opens the addresses SQLite file and wraps it in its own Cupboard,
 * separate from the global CupboardFactory one. Only Street and Building are registered with it.
 * The first getInstance call creates the helper and then the Cupboard, and getCupboard and getDb
 * go through it and open the database for writing. onCreate and onUpgrade do nothing, so this
 * helper never creates or changes tables.
 */
package com.telvavik.dorletro.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvavik.dorletro.App;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CursorCompartment;
import nl.qbusict.cupboard.DatabaseCompartment;

public class StreetsDatabaseHelper extends SQLiteOpenHelper {

    public static final int DB_VERSION = 4;
    public static final String DB_NAME = "addresses.sqlite3";

    private static StreetsDatabaseHelper instance;
    private Cupboard cupboard;

    public StreetsDatabaseHelper() {
        super(App.instance(), DB_NAME, null, DB_VERSION);
    }

    public static StreetsDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new StreetsDatabaseHelper();
        }
        // Checked separately from creation so the Cupboard is built once, on the first getInstance
        // call.
        if (instance.cupboard == null) {
            instance.initCupboard();
        }
        return instance;
    }

    public DatabaseCompartment getCupboard() {
        return instance.cupboard.withDatabase(getDb());
    }

    public CursorCompartment getCursorCupboard(Cursor cursor) {
        return instance.cupboard.withCursor(cursor);
    }

    private void initCupboard() {
        instance.cupboard = new CupboardBuilder()
                .useAnnotations()
                .build();
        instance.cupboard.register(Street.class);
        instance.cupboard.register(Building.class);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    public static SQLiteDatabase getDb() {
        return getInstance().getWritableDatabase();
    }
}
