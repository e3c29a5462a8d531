/*
 * Stores and reads entities through the app's DatabaseHelper with Cupboard. emptyTables runs both
 * before and after each test, so Order rows never leak between tests. The first test puts an Order
 * with a nested address, coordinates, a discount list, enums and prices, then reads it back by id.
 * The second test checks that a transaction that throws keeps none of its rows, and that a
 * committed one returns its result and keeps its row.
 */
package com.telvavik.dorletro.data.database.core;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvavik.dorletro.data.api.models.Coordinates;
import com.telvavik.dorletro.data.database.Address;
import com.telvavik.dorletro.data.database.Order;
import com.telvavik.dorletro.entity.Discount;
import com.telvavik.dorletro.entity.PaymentMethodType;
import com.telvavik.dorletro.entity.ShippingType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Collections;

/** The app database, as the App sets it up: entities stored and read back, transactions. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Before
    @After
    public void emptyTables() {
        // A null selection deletes every order.
        cupboard().withDatabase(DatabaseHelper.getDb()).delete(Order.class, null);
    }

    @Test
    public void orderComesBackWithItsAddressDiscountsEnumsAndPrices() {
        Address address = new Address();
        address.setStreet("Тверская улица");
        address.setBuilding("5");
        address.setGeozoneId(1L);
        address.setCoordinates(new Coordinates(55.7675, 37.605));
        Discount discount = new Discount();
        discount.setId(1);
        discount.setName("Скидка на первый заказ");
        discount.setDiscount(new BigDecimal("114.00"));
        Order order = new Order();
        order.setId(7);
        // The test expects getFinalPrice on the stored order to give back this discounted price.
        order.setDiscountedPrice(new BigDecimal("746.50"));
        order.setShippingType(ShippingType.DELIVERY);
        order.setPaymentMethod(PaymentMethodType.ONLINE_CARD);
        order.setAddress(address);
        order.setDiscounts(Collections.singletonList(discount));
        // The id is set by hand, so the row key is 7 and it is read back with 7L.
        cupboard().withDatabase(DatabaseHelper.getDb()).put(order);

        Order stored = cupboard().withDatabase(DatabaseHelper.getDb()).get(Order.class, 7L);

        // BigDecimal.equals compares scale, so storage must keep the two decimals of 746.50.
        assertEquals(new BigDecimal("746.50"), stored.getFinalPrice());
        assertEquals(ShippingType.DELIVERY, stored.getShippingType());
        assertEquals(PaymentMethodType.ONLINE_CARD, stored.getPaymentMethod());
        assertEquals("5", stored.getAddress().getBuilding());
        assertEquals(Long.valueOf(1), stored.getAddress().getGeozoneId());
        // A delta of 0 requires the coordinate to come back exactly.
        assertEquals(55.7675, stored.getAddress().getCoordinates().getLatitude(), 0);
        assertEquals(new BigDecimal("114.00"), stored.getDiscounts().get(0).getDiscount());
        // The name of the first discount in the list is read back.
        assertEquals("Скидка на первый заказ", stored.getFirstDiscountName());
    }

    @Test
    public void failedTransactionKeepsNothingAndACommittedOneKeepsItsRows() {
        try {
            // The put runs inside the transaction, then the lambda throws. The exception leaves
            // executeInTransaction and is caught here.
            DatabaseHelper.executeInTransaction(db -> {
                cupboard().withDatabase(db).put(order(1));
                throw new IllegalStateException("interrupted");
            });
        } catch (IllegalStateException expected) {
            // the transaction's work is rolled back
        }
        assertFalse(DatabaseHelper.hasEntities(Order.class));

        // The lambda's value is returned. Cupboard's put returns the row id, so this yields 2.
        long id = DatabaseHelper.executeInTransactionForResult(db -> cupboard().withDatabase(db).put(order(2)));

        assertEquals(2L, id);
        assertTrue(DatabaseHelper.hasEntities(Order.class));
        // Order 1 from the rolled-back transaction is still absent after the later commit.
        assertNull(cupboard().withDatabase(DatabaseHelper.getDb()).get(Order.class, 1L));
    }

    /**
     * Only the id is set; every other field keeps its default.
     */
    private static Order order(long id) {
        Order order = new Order();
        order.setId(id);
        return order;
    }
}
