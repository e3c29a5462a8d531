/*
 * Sets up the app's main SQLite database through Cupboard and offers transaction helpers around
 * it. initCupboard builds the global Cupboard in CupboardFactory and registers the entities. It
 * must run before the first getDb call, because onCreate and onUpgrade use that global instance
 * when the file is first opened. getInstance lazily creates one shared helper and getDb opens it
 * for writing. hasEntities and the transaction methods build on getDb.
 */
package com.telvavik.dorletro.data.database.core;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.telvavik.dorletro.App;
import com.telvavik.dorletro.data.api.models.CardJson;
import com.telvavik.dorletro.data.api.models.PickupPoint;
import com.telvavik.dorletro.data.database.Address;
import com.telvavik.dorletro.data.database.Banner;
import com.telvavik.dorletro.data.database.BonusPoint;
import com.telvavik.dorletro.data.database.BonusPointsSettings;
import com.telvavik.dorletro.data.database.CartRecord;
import com.telvavik.dorletro.data.database.FeedbackReason;
import com.telvavik.dorletro.data.database.ItemSearchQuery;
import com.telvavik.dorletro.data.database.MenuGroup;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.data.database.Modifier;
import com.telvavik.dorletro.data.database.ModifierGroup;
import com.telvavik.dorletro.data.database.Order;
import com.telvavik.dorletro.data.database.OrderItem;
import com.telvavik.dorletro.data.database.OrderOnTime;
import com.telvavik.dorletro.data.database.PromoAction;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.data.database.RegionLocation;
import com.telvavik.dorletro.data.database.Restaurant;
import com.telvavik.dorletro.data.database.StartupShippingMethod;
import com.telvavik.dorletro.data.database.Tag;
import com.telvavik.dorletro.data.database.WorkingHour;
import com.telvavik.dorletro.data.database.WorkingInterval;

import java.util.List;

import nl.littlerobots.cupboard.tools.gson.GsonFieldConverter;
import nl.littlerobots.cupboard.tools.gson.GsonListFieldConverterFactory;
import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CupboardFactory;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 45;
    private static final String DB_NAME = "app.db";

    /**
     * Set only by initCupboard, so getGson returns null before that call.
     */
    private static Gson gson;

    private static DatabaseHelper instance;

    public static void initCupboard() {
        gson = new Gson();
        // List-typed fields are stored as JSON text through a converter factory that has its own
        // Gson instance. Fields typed Address, PickupPoint or CardJson are also written as JSON
        // into their owner's column, even though Address is registered below as an entity of its
        // own.
        CupboardFactory.setCupboard(new CupboardBuilder().useAnnotations()
                .registerFieldConverterFactory(new GsonListFieldConverterFactory(new Gson()))
                .registerFieldConverter(Address.class, new GsonFieldConverter<>(gson, Address.class))
                .registerFieldConverter(PickupPoint.class, new GsonFieldConverter<>(gson, PickupPoint.class))
                .registerFieldConverter(CardJson.class, new GsonFieldConverter<>(gson, CardJson.class))
                .build());
        // Only registered classes get tables from createTables and upgradeTables.
        CupboardFactory.cupboard().register(Region.class);
        CupboardFactory.cupboard().register(OrderOnTime.class);
        CupboardFactory.cupboard().register(StartupShippingMethod.class);
        CupboardFactory.cupboard().register(PromoAction.class);
        CupboardFactory.cupboard().register(Banner.class);
        CupboardFactory.cupboard().register(MenuItem.class);
        CupboardFactory.cupboard().register(MenuGroup.class);
        CupboardFactory.cupboard().register(CartRecord.class);
        CupboardFactory.cupboard().register(Address.class);
        CupboardFactory.cupboard().register(Order.class);
        CupboardFactory.cupboard().register(OrderItem.class);
        CupboardFactory.cupboard().register(Restaurant.class);
        CupboardFactory.cupboard().register(FeedbackReason.class);
        CupboardFactory.cupboard().register(WorkingHour.class);
        CupboardFactory.cupboard().register(WorkingInterval.class);
        CupboardFactory.cupboard().register(ModifierGroup.class);
        CupboardFactory.cupboard().register(Modifier.class);
        CupboardFactory.cupboard().register(ItemSearchQuery.class);
        CupboardFactory.cupboard().register(BonusPoint.class);
        CupboardFactory.cupboard().register(BonusPointsSettings.class);
        CupboardFactory.cupboard().register(Tag.class);
        CupboardFactory.cupboard().register(RegionLocation.class);
    }

    /**
     * Synchronized so concurrent first calls still create a single helper.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    public static Gson getGson() {
        return gson;
    }

    public static SQLiteDatabase getDb() {
        // The first call opens the file. This runs onCreate for a new database, or onUpgrade when
        // the stored version is below DB_VERSION.
        return getInstance().getWritableDatabase();
    }

    public DatabaseHelper() {
        super(App.instance(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        CupboardFactory.cupboard().withDatabase(db).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cupboard's upgradeTables creates missing tables and adds missing columns for the
        // registered entities.
        CupboardFactory.cupboard().withDatabase(db).upgradeTables();
        // newVersion is always DB_VERSION, 45, so this block runs on every upgrade. It reads all
        // MenuItem rows, sets each server id from its own getter and writes the list back with
        // put.
        if (newVersion >= 18) {
            List<MenuItem> items = CupboardFactory.cupboard().withDatabase(db).query(MenuItem.class).list();
            for (MenuItem item : items) {
                item.setServerId(item.getServerId());
            }
            CupboardFactory.cupboard().withDatabase(db).put(items);
        }
    }

    public static boolean hasEntities(Class clazz) {
        // Fetches at most one row of the class's table, so this is true when that table is not
        // empty.
        return CupboardFactory.cupboard().withDatabase(getDb()).query(clazz).limit(1).get() != null;
    }

    public interface DatabaseTask {
        void execute(SQLiteDatabase db);
    }

    public interface DatabaseTaskWithResult<T> {
        T execute(SQLiteDatabase db);
    }

    /**
     * setTransactionSuccessful runs only if the task returns normally. endTransaction in finally
     * then commits, or rolls back if the task threw, and the exception still reaches the caller.
     */
    public static void executeInTransaction(DatabaseTask task) {
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        try {
            task.execute(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Follows the same commit and rollback rules as executeInTransaction. The result is returned
     * only when the task completes without throwing.
     */
    public static <T> T executeInTransactionForResult(DatabaseTaskWithResult<T> task) {
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        T result;
        try {
            result = task.execute(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }
}
