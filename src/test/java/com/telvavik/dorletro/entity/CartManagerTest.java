/*
 * Exercises CartManager under Robolectric against the app's real database. Before each test, the
 * CartRecord, MenuItem, ModifierGroup and Modifier tables are emptied, the DiscountCalculator
 * context is cleared and the cart gets an empty list. Dishes and cart lines are then built with
 * the Dishes helpers. The I/O scheduler is swapped for a trampoline so each record write completes
 * inside the call that starts it, and the swap is undone after each test. The tests cover the
 * price and count sums, the cap of 99, the merging of lines with equal modifier sets, lines left
 * at zero, and the reloading of lines from stored records.
 */
package com.telvavik.dorletro.entity;

import static com.telvavik.dorletro.entity.Dishes.CHEESE;
import static com.telvavik.dorletro.entity.Dishes.LARGE;
import static com.telvavik.dorletro.entity.Dishes.dish;
import static com.telvavik.dorletro.entity.Dishes.line;
import static com.telvavik.dorletro.entity.Dishes.modifiers;
import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvavik.dorletro.data.database.CartRecord;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.data.database.Modifier;
import com.telvavik.dorletro.data.database.ModifierGroup;
import com.telvavik.dorletro.data.database.core.DatabaseHelper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

/** CartManager's price and count rules, its lines mirrored to CartRecord rows. */
@RunWith(RobolectricTestRunner.class)
public class CartManagerTest {
    /**
     * JUnit builds a new instance of the class for each test, so these fields are created fresh
     * for every test.
     */
    private final CartManager cart = new CartManager();
    private final MenuItem shawarma = dish(1, "250", true);
    private final MenuItem drink = dish(9, "100", false);

    @Before
    public void emptyCart() {
        // the records' writes run at once, so that each line has its row id when the next call comes
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Cleared so that no discount context set by another test changes the prices asserted
        // here.
        DiscountCalculator.getInstance().clearContext();
        emptyTables();
        // The cart is given a mutable list because adding dishes appends to it.
        cart.setItems(new ArrayList<>());
    }

    @After
    public void resetSchedulersAndTables() {
        // Restores the default schedulers so the trampoline does not carry over into other test
        // classes.
        RxJavaPlugins.reset();
        emptyTables();
    }

    private static void emptyTables() {
        for (Class<?> table : Arrays.asList(CartRecord.class, MenuItem.class, ModifierGroup.class, Modifier.class)) {
            // A null selection deletes every row of the table.
            cupboard().withDatabase(DatabaseHelper.getDb()).delete(table, null);
        }
    }

    @Test
    public void priceTakesMasterModifierAndAddOnsPerCountAndLeavesOutDeletedLines() {
        CartItem deleted = line(dish(5, "1000", false), 1);
        deleted.setDeleted(true);
        cart.setItems(new ArrayList<>(Arrays.asList(line(shawarma, 2, LARGE, 1, CHEESE, 2), line(drink, 1), deleted)));

        // The drink line adds 100, so the two shawarmas with their modifiers make up the other
        // 760, which is 380 each. The deleted 1000 line adds nothing.
        assertEquals(new BigDecimal("860"), cart.calculatePrice().getPrice());
        // 3 is the shawarma line's 2 plus the drink's 1; the deleted line's 1 is not counted.
        assertEquals(3, cart.getTotalCount());
    }

    @Test
    public void countStopsAt99() {
        cart.addItemWithCount(drink, 98);
        cart.addItem(drink);
        // 98 plus one gives 99, and the next addItem leaves the count at 99, still on a single
        // line.
        cart.addItem(drink);

        assertEquals(1, cart.getItems().size());
        assertEquals(99, cart.getCount(drink));
    }

    @Test
    public void sameModifiersInAnyOrderAddToTheirLineOthersMakeANewOne() {
        cart.createNewItem(shawarma, modifiers(LARGE, 1, CHEESE, 2), 1);
        cart.createNewItem(shawarma, modifiers(CHEESE, 2, LARGE, 1), 1);
        cart.createNewItem(shawarma, modifiers(LARGE, 1, CHEESE, 1), 1);
        cart.createNewItem(shawarma, modifiers(LARGE, 1), 1);

        // The first two calls hold the same set in a different order and share one line with a
        // count of 2. A cheese count of 1 and a missing cheese each make a new line, so there are
        // 3 lines and 2+1+1 = 4 shawarmas.
        assertEquals(3, cart.getItems().size());
        assertEquals(2, cart.getItems().get(0).getCartRecord().getCount());
        assertEquals(4, cart.getCount(shawarma));
    }

    @Test
    public void aCountOfTheSameModifiersIsAddedWholeToTheirLine() {
        cart.createNewItem(shawarma, modifiers(LARGE, 1), 2);
        cart.createNewItem(shawarma, modifiers(LARGE, 1), 3);

        assertEquals(1, cart.getItems().size());
        // An equal modifier set adds its whole count to the existing line: 2 + 3 = 5.
        assertEquals(5, cart.getCount(shawarma));
    }

    @Test
    public void oneMoreOfADishInTwoVariantsGoesOnTheFirstVariantOnly() {
        cart.createNewItem(shawarma, modifiers(LARGE, 1), 2);
        cart.createNewItem(shawarma, modifiers(CHEESE, 1), 3);

        cart.addItem(shawarma);

        assertEquals(3, cart.getItems().get(0).getCartRecord().getCount());
        // The one extra shawarma raises the first line from 2 to 3, and the second line keeps its
        // 3, giving 6 in all.
        assertEquals(6, cart.getCount(shawarma));
    }

    @Test
    public void changingModifiersToAnotherLinesMergesTheTwo() {
        cart.createNewItem(shawarma, modifiers(LARGE, 1), 2);
        cart.createNewItem(shawarma, modifiers(CHEESE, 1), 3);
        CartItem second = cart.getItems().get(1);

        cart.saveModifiers(second, modifiers(LARGE, 1));

        // The edited line stays and takes in the first line's count, 3 + 2 = 5, while the first
        // line leaves both the list and the table.
        assertEquals(Arrays.asList(second), cart.getItems());
        assertEquals(5, second.getCartRecord().getCount());
        assertEquals(1, cupboard().withDatabase(DatabaseHelper.getDb()).query(CartRecord.class).list().size());
    }

    @Test
    public void lastOneRemovedKeepsALineAtZeroUntilZeroLinesGo() {
        cart.addItemWithCount(drink, 2);
        cart.removeItem(drink);
        assertEquals(1, cart.getTotalCount());

        // The second removal takes the count to 0 but leaves the line in the cart.
        cart.removeItem(drink);
        assertEquals(1, cart.getItems().size());
        assertEquals(0, cart.getTotalCount());

        // removeZeroCountItems returns an Observable, and blockingFirst waits for it to emit
        // before the assertion.
        cart.removeZeroCountItems().blockingFirst();
        assertTrue(cart.getItems().isEmpty());
    }

    @Test
    public void zeroOfANewDishIsADeletedLine() {
        // Adding a count of 0 for a dish that has no line creates a line marked deleted.
        cart.addItemWithCount(drink, 0);

        assertTrue(cart.hasDeletedItems());
    }

    @Test
    public void loadingLeavesOutDishesGoneFromTheMenuAndModifiersGoneFromTheDish() {
        // The shawarma is stored with its groups and modifiers, but the drink is never stored, so
        // the drink's record refers to a dish missing from the menu.
        cupboard().withDatabase(DatabaseHelper.getDb()).put(shawarma);
        for (ModifierGroup group : shawarma.getModifierGroups()) {
            cupboard().withDatabase(DatabaseHelper.getDb()).put(group);
            cupboard().withDatabase(DatabaseHelper.getDb()).put(group.getModifiers());
        }
        // 999 is a modifier id that the stored shawarma does not have.
        cupboard().withDatabase(DatabaseHelper.getDb()).put(line(shawarma, 1, LARGE, 1, 999, 1).getCartRecord());
        cupboard().withDatabase(DatabaseHelper.getDb()).put(line(drink, 1).getCartRecord());

        cart.loadCartRecordsFromDb().blockingFirst();

        assertEquals(1, cart.getItems().size());
        // Only the stored LARGE survives; the unknown 999 is dropped from the loaded record.
        assertEquals(1, cart.getItems().get(0).getCartRecord().getModifiers().size());
        assertEquals(LARGE, cart.getItems().get(0).getCartRecord().getModifiers().get(0).getId());
    }
}
