/*
 * Starts a StubServer for each test and fetches data through the app's services. The first test
 * saves startup data and reads back the current region's name, centre, pickup hours and
 * order-on-time settings. It then switches the region and fetches again. The second test loads the
 * discount calculator and prices a cart built in memory. After each test, the calculator's context
 * is cleared so discount state never carries into the next test.
 */
package com.telvavik.dorletro.data.apiservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvavik.dorletro.AppHost;
import com.telvavik.dorletro.data.database.CartRecord;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.data.database.StartupShippingMethod;
import com.telvavik.dorletro.entity.CartItem;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.entity.DiscountCalculator;
import com.telvavik.dorletro.entity.ShippingType;
import com.telvavik.dorletro.server.StubServer;
import com.telvavik.dorletro.utils.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Collections;

/** Startup data and the cart calculator, fetched through the app's Retrofit services from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartupServiceTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        DiscountCalculator.getInstance().clearContext();
    }

    @Test
    public void startupIsSavedAndTheCurrentRegionReadsBackWithItsHoursAndOrderOnTime() {
        StartupService.getInstance().updateStartupData().blockingFirst();

        // With no region chosen before, saving startup data selects region 1.
        assertEquals(1L, Prefs.getRegionId());
        Region region = StartupService.getInstance().getCurrentRegion().blockingFirst();
        assertEquals("Москва", region.getName());
        assertEquals(55.755826, region.getCenter().getLatitude(), 1e-6);
        StartupShippingMethod pickup = region.getShippingMethod(ShippingType.PICKUP);
        assertEquals(7, pickup.getWorkingHours().size());
        // Index 3 is the fourth day in the list, and its first interval ends at 22:00.
        assertEquals("22:00", pickup.getWorkingHours().get(3).getIntervals().get(0).getToStr());
        assertTrue(pickup.getOrderOnTime().isEnabled());
        assertEquals(15, pickup.getOrderOnTime().getIntervalMinutes());

        // Choosing region 2 and fetching again makes the current region the other one.
        Prefs.setRegionId(2);
        StartupService.getInstance().updateStartupData().blockingFirst();
        assertEquals("Тверь", StartupService.getInstance().getCurrentRegion().blockingFirst().getName());
    }

    @Test
    public void calculatorFromTheServerPricesTheCart() {
        StartupService.getInstance().loadCalculator().blockingFirst();
        // The item is never stored; the cart needs only its server id and price.
        MenuItem baklava = new MenuItem();
        baklava.setServerId(12);
        baklava.setPrice(new BigDecimal("130.00"));
        CartRecord record = new CartRecord();
        record.setCount(4);
        CartManager cart = new CartManager();
        // Four at 130.00 make 520.00, and the first-order 15% takes off 78.00, leaving 442.00.
        // BigDecimal.equals also compares scale, so the expected value is written with two
        // decimals.
        cart.setItems(Collections.singletonList(new CartItem(record, baklava)));

        // a first order: 15% off
        assertEquals(new BigDecimal("442.00"), cart.calculatePrice().getDiscountedPrice());
    }
}
