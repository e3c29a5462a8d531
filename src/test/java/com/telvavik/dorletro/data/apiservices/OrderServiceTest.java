/*
 * Each test gets a new StubServer and a session signed in through the app's SMS flow, with the
 * code read from what the server prints. After each test, the server is stopped and the order,
 * cart and menu tables are wiped, so no rows carry into the next test. The tests cover placing an
 * order from a validated cart and reading it back in the list. They also cover a refused access
 * token being refreshed before the call is repeated, and a refused refresh signing the user out.
 */
package com.telvavik.dorletro.data.apiservices;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telvavik.dorletro.AppHost;
import com.telvavik.dorletro.data.api.ApiError;
import com.telvavik.dorletro.data.api.ApiException;
import com.telvavik.dorletro.data.api.models.auth.AuthRequestResponse;
import com.telvavik.dorletro.data.api.models.menu.MenuResponse;
import com.telvavik.dorletro.data.database.Address;
import com.telvavik.dorletro.data.database.CartRecord;
import com.telvavik.dorletro.data.database.MenuGroup;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.data.database.Modifier;
import com.telvavik.dorletro.data.database.ModifierGroup;
import com.telvavik.dorletro.data.database.Order;
import com.telvavik.dorletro.data.database.OrderItem;
import com.telvavik.dorletro.data.database.Tag;
import com.telvavik.dorletro.data.database.core.DatabaseHelper;
import com.telvavik.dorletro.data.mappers.MenuMapper;
import com.telvavik.dorletro.data.repositories.MenuRepositoryImpl;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.entity.FullOrder;
import com.telvavik.dorletro.entity.OrderDetails;
import com.telvavik.dorletro.entity.Price;
import com.telvavik.dorletro.entity.ShippingType;
import com.telvavik.dorletro.server.StubServer;
import com.telvavik.dorletro.utils.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Signing in, ordering and listing orders through the app's services against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderServiceTest {
    /**
     * Stored without the plus sign, which is added wherever the number is printed or confirmed.
     */
    private static final String PHONE = "79161234567";
    private StubServer server;

    @Before
    public void startServerAndSignIn() throws Exception {
        server = AppHost.startServer();
        signIn();
    }

    @After
    public void stopServerAndForgetOrdersAndCart() {
        server.stop();
        for (Class<?> table : Arrays.asList(Order.class, OrderItem.class, CartRecord.class, MenuItem.class, MenuGroup.class,
                ModifierGroup.class, Modifier.class, Tag.class)) {
            // A null selection deletes every row of the table.
            cupboard().withDatabase(DatabaseHelper.getDb()).delete(table, null);
        }
    }

    @Test
    public void orderCreatedFromAValidatedCartIsListed() {
        MenuResponse menu = MenuService.getInstance().getMenuData().blockingFirst();
        // The menu is mapped and saved locally, so the cart can look up item 12 from the database
        // below.
        new MenuRepositoryImpl().convertAndSave(new MenuMapper().map(menu), menu);
        Address address = new Address();
        address.setCity("Москва");
        address.setStreet("Тверская улица");
        address.setBuilding("5");
        // With a stored address, validation leaves the order on delivery, as asserted below.
        Prefs.setUserAddress(address);
        CartManager cart = new CartManager();
        // The cart starts from an empty list, so only the five items added next are in it.
        cart.setItems(new ArrayList<>());
        cart.addItemWithCount(MenuService.getInstance().getMenuItemFromDbWithServerIdSync(12), 5);

        // Validation writes the order details into Prefs, which are read back on the next line.
        MenuService.getInstance().validateCart(cart, Collections.emptyList(), true).blockingFirst();
        OrderDetails details = Prefs.getOrderDetails();
        assertEquals(ShippingType.DELIVERY, details.getShippingType());
        Price price = cart.calculatePrice();
        details.setComment("");
        // The totals come from the cart's own price. createOrder takes only a list, so the
        // completed details must be written back to Prefs first.
        details.setTotalItems(price.getPrice());
        details.setTotalDiscount(price.getDiscount());
        details.setTotalSum(price.getDiscountedPrice());
        Prefs.setOrderDetails(details);
        FullOrder created = OrderService.getInstance().createOrder(Collections.emptyList()).blockingFirst();

        List<FullOrder> listed = OrderService.getInstance().getOrders().blockingFirst().getResult();
        // The server and tables are new for this test, so the new order is the only one listed.
        assertEquals(1, listed.size());
        assertEquals(created.getOrder().getId(), listed.get(0).getOrder().getId());
        assertEquals(5, listed.get(0).getItems().get(0).getCount());
        assertEquals("5", listed.get(0).getOrder().getAddress().getBuilding());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRepeated() {
        // The server rejects this token. The call succeeds only if the service refreshes the token
        // and repeats the call.
        Prefs.put("AUTH_TOKEN", "expired");

        OrderService.getInstance().getOrdersFromServer().blockingFirst();

        assertNotEquals("expired", Prefs.getString("AUTH_TOKEN"));
        assertTrue(AuthenticationService.getInstance().isAuthorized());
    }

    @Test
    public void refusedRefreshSignsOutAndTheCallFailsWithTheServersError() {
        Prefs.put("AUTH_TOKEN", "expired");
        // The refresh token is refused as well, so the refresh cannot recover the session.
        Prefs.put("REFRESH_TOKEN", "gone");

        try {
            OrderService.getInstance().getOrdersFromServer().blockingFirst();
            fail("the orders came without a session");
        } catch (RuntimeException e) {
            // The failure carries the server's refresh error, not the error from the original
            // call.
            assertEquals(ApiError.INVALID_REFRESH_TOKEN, ((ApiException) e.getCause()).getError());
        }
        assertFalse(AuthenticationService.getInstance().isAuthorized());
    }

    /** Signs in as the app does; the code comes from the server's output, where an SMS would bring it. */
    private static void signIn() {
        PrintStream console = System.out;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Autoflush sends each line the server prints into the buffer straight away.
        System.setOut(new PrintStream(output, true));
        AuthRequestResponse request;
        try {
            request = AuthenticationService.getInstance().requestAuth(PHONE).blockingFirst();
        } finally {
            // stdout is restored in finally, so a failed request never leaves the console
            // captured.
            System.setOut(console);
        }
        // The server prints "SMS code for +<phone>: <digits>". The plus is escaped and the digits
        // become group 1.
        Matcher code = Pattern.compile("SMS code for \\+" + PHONE + ": (\\d+)").matcher(new String(output.toByteArray(), StandardCharsets.UTF_8));
        // Fails the setup if the server printed no code for this phone.
        assertTrue(code.find());
        // Confirms with the id from the request and the captured code, which completes the
        // sign-in.
        AuthenticationService.getInstance().confirmPhone(request.getId(), "+" + PHONE, "Анна", code.group(1)).blockingFirst();
    }
}
