/*
 * Tests the cart from dishes added in the menu to the checkout screen, reading prices, counts and
 * stored cart rows. Each test clears the stored cart and SessionCache and starts a fresh
 * StubServer, so no earlier test's cart or codes carry over. Standard output is wrapped to collect
 * the sign-in codes the server prints, which both sign-in helpers use. Prices come from the
 * screen's text fields, e.g. four Чизкейк at 170 ₽ give 680 ₽, a 102 ₽ (15%) first-order discount
 * and 578 ₽ to pay. Some tests change the server's menu in place through reflection to cause
 * stop-list or price-change answers at validation.
 */
package com.telvavik.dorletro.presentation.ui.cart;

import static com.telvavik.dorletro.AppHost.find;
import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.chip.Chip;
import com.telvavik.dorletro.AppHost;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.apiservices.AuthenticationService;
import com.telvavik.dorletro.data.database.CartRecord;
import com.telvavik.dorletro.data.database.core.DatabaseHelper;
import com.telvavik.dorletro.data.repositories.promo_codes.SessionCache;
import com.telvavik.dorletro.presentation.ui.ErrorActivity;
import com.telvavik.dorletro.presentation.ui.auth.AuthActivity;
import com.telvavik.dorletro.presentation.ui.checkout.CheckoutActivity;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;
import com.telvavik.dorletro.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Job 6: the cart, from dishes added in the menu to the checkout screen. */
@RunWith(RobolectricTestRunner.class)
public class CartCheckoutTest {
    private static final String PHONE = "9991234567";
    /**
     * The real standard output, restored after each test and used as the target of the wrapping
     * stream.
     */
    private final PrintStream out = System.out;
    /**
     * Sign-in codes in the order the server printed them; the helpers always use the first.
     */
    private final List<String> smsCodes = new ArrayList<>();
    private StubServer server;
    private AppHost host;

    @Before
    public void startServer() throws Exception {
        // Only println(String) is overridden, so a code line is captured only if the server prints
        // it that way; the last word of the line is taken as the code.
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                if (line.startsWith("SMS code for ")) smsCodes.add(line.substring(line.lastIndexOf(' ') + 1));
                super.println(line);
            }
        });
        // Removes every CartRecord so the cart starts empty whatever the last test left in the
        // database.
        cupboard().withDatabase(DatabaseHelper.getDb()).delete(CartRecord.class, null);
        SessionCache.getInstance().clear();
        server = AppHost.startServer();
        host = new AppHost();
    }

    @After
    public void stopServer() {
        server.stop();
        System.setOut(out);
    }

    @Test
    public void cartFromMenuToCheckout() {
        startApp();
        addFromMenu("Чизкейк", 4);
        addFromMenu("Пахлава", 1);
        CartActivity cart = openCart();
        assertEquals("4", count(cart, "Чизкейк"));
        // Four Чизкейк at 170 ₽ plus one Пахлава at 130 ₽ give 810 ₽; 15% off is 121.5 ₽, leaving
        // 688.5 ₽.
        assertPrices(cart, "810 ₽", "121.5 ₽", "688.5 ₽");
        assertEquals("Скидка на первый заказ", text(cart, R.id.discountName));

        // The recommended drinks scroll sideways, hence horizontal scrolling to find the row.
        View recommended = findScrolling(cart.findViewById(R.id.recommendListView), "Морс клюквенный", true);
        tap(inRow(recommended, R.id.morphingButton), true);
        host.until(() -> count(cart, "Морс клюквенный") != null, "the recommended drink in the cart");
        // The 90 ₽ drink raises the full price to 900 ₽ while the discount stays 121.5 ₽, so 778.5
        // ₽ remains.
        assertPrices(cart, "900 ₽", "121.5 ₽", "778.5 ₽");

        tap(inRow(find(cart.findViewById(R.id.cart_recycler), "Пахлава"), R.id.morph), false);
        // A minus tap leaves the Пахлава row on screen with count "0" instead of removing it.
        host.settle(300);
        assertEquals("0", count(cart, "Пахлава"));
        // Without Пахлава: 770 ₽ full, 15% of the remaining 680 ₽ of dishes is 102 ₽, so 668 ₽.
        assertPrices(cart, "770 ₽", "102 ₽", "668 ₽");

        cart.findViewById(R.id.order_button).performClick();
        // The test has not signed in, so ordering opens the auth screen first.
        signInOnAuthScreen();
        host.untilScreen(CheckoutActivity.class);
        host.until(() -> host.describe().contains("4 × 170 ₽"), "the cart on the checkout screen");
        assertTrue(host.describe(), host.describe().contains("1 × 90 ₽"));
        assertFalse(host.describe(), host.describe().contains("Пахлава"));
        // Only the cheesecake and the drink are stored; the row with count zero is not.
        assertEquals(2, cupboard().withDatabase(DatabaseHelper.getDb()).query(CartRecord.class).list().size());
    }

    @Test
    public void promoCodesRefusedAndAccepted() {
        startApp();
        addFromMenu("Чизкейк", 4);
        CartActivity cart = openCart();
        assertPrices(cart, "680 ₽", "102 ₽", "578 ₽");

        applyCode(cart, "NOPE");
        host.until(() -> host.describe().contains("Промокод «NOPE» не найден"), "the refusal");
        // The settle and the empty chip container below show that this code is not added.
        applyCode(cart, "SUMMER2020");
        host.settle(500);
        ViewGroup chips = cart.findViewById(R.id.promoCodeContainer);
        assertEquals(0, chips.getChildCount());

        applyCode(cart, "shaurma10");
        host.until(() -> chips.getChildCount() == 1, "the code's chip");
        // The 10% code takes 578 ₽ down to 578 × 0.9 = 520.2 ₽.
        host.until(() -> "520.2 ₽".equals(text(cart, R.id.total)), "the price with the code");
        assertEquals("Скидка на первый заказ\nСкидка 10% по промокоду", text(cart, R.id.discountName));
        // The code field is emptied once the code is accepted.
        assertEquals("", text(cart, R.id.promoCodeView));

        ((Chip) chips.getChildAt(0)).performCloseIconClick();
        // Closing the chip drops the code and brings back the first-order price of 578 ₽.
        host.until(() -> "578 ₽".equals(text(cart, R.id.total)), "the price without the code");
        assertEquals(0, chips.getChildCount());
    }

    @Test
    public void unavailableDishIsDroppedAtValidation() throws Exception {
        // Signing in first means the order button goes straight to validation instead of the auth
        // screen.
        signInAsTheAuthScreenDoes();
        startApp();
        addFromMenu("Чизкейк", 4);
        addFromMenu("Пахлава", 1);
        CartActivity cart = openCart();
        assertPrices(cart, "810 ₽", "121.5 ₽", "688.5 ₽");

        ((ObjectNode) serverMenu().get("stop_lists")).putArray("1").add(12);
        // With id 12 put on the stop list under key "1", validation is expected to drop the
        // Пахлава row.
        cart.findViewById(R.id.order_button).performClick();
        host.until(() -> host.describe().contains("Некоторых блюд сейчас нет"), "the unavailable dishes message");
        // Back to the four cheesecakes alone: 680 ₽ less 102 ₽ is 578 ₽.
        host.until(() -> "578 ₽".equals(text(cart, R.id.total)), "the price without the dropped dish");
        assertTrue(inRow(find(cart.findViewById(R.id.cart_recycler), "Пахлава"), R.id.notAvailable).isShown());
        assertEquals("4", count(cart, "Чизкейк"));
        // The dropped dish is removed from the stored cart while its row stays marked unavailable.
        assertEquals(1, cupboard().withDatabase(DatabaseHelper.getDb()).query(CartRecord.class).list().size());

        // A second tap, with nothing unavailable left, goes on to the checkout.
        cart.findViewById(R.id.order_button).performClick();
        host.untilScreen(CheckoutActivity.class);
        host.until(() -> host.describe().contains("4 × 170 ₽"), "the cart on the checkout screen");
        assertFalse(host.describe(), host.describe().contains("Пахлава"));
    }

    @Test
    public void changedPriceIsShownBeforeCheckout() throws Exception {
        signInAsTheAuthScreenDoes();
        startApp();
        addFromMenu("Чизкейк", 4);
        CartActivity cart = openCart();
        assertPrices(cart, "680 ₽", "102 ₽", "578 ₽");

        for (JsonNode dish : serverMenu().get("menu_items")) {
            // Raising the price to 180 ₽ makes the server's total 4 × 180 = 720 ₽, less 15%, that
            // is 612 ₽.
            if (dish.get("name").asText().equals("Чизкейк")) ((ObjectNode) dish).put("price", "180.00");
        }
        cart.findViewById(R.id.order_button).performClick();
        ErrorActivity warning = host.untilScreen(ErrorActivity.class);
        assertTrue(host.describe(), host.describe().contains("[Цены изменились] [Сумма заказа теперь 612.00 ₽]"));
        // The main button of the price warning goes on to the checkout with the new sum.
        warning.findViewById(R.id.mainButton).performClick();
        host.untilScreen(CheckoutActivity.class);
    }

    @Test
    public void belowMinimumTheOrderWaitsAndEmptyingClosesTheCart() {
        startApp();
        addFromMenu("Айран", 1);
        CartActivity cart = openCart();
        // A single Айран is below the minimum, and the order button's title says so.
        assertEquals("Минимальная сумма заказа 200 ₽", text(cart, R.id.order_button_title));

        cart.findViewById(R.id.order_button).performClick();
        host.settle(500);
        // The tap does nothing: the cart stays the top screen.
        assertTrue(host.describe(), host.top() == cart);

        tap(inRow(find(cart.findViewById(R.id.cart_recycler), "Айран"), R.id.morph), false);
        // Taking away the only dish closes the cart and returns to the menu.
        host.untilScreen(MenuActivity.class);
        assertEquals(0, cupboard().withDatabase(DatabaseHelper.getDb()).query(CartRecord.class).list().size());
    }

    /** Signs in through the app's AuthenticationService, as the auth screen does, before the app starts. */
    private void signInAsTheAuthScreenDoes() {
        // The phone is sent with the leading 7; the code is read from smsCodes, so this relies on
        // the server having printed it by the time the blocking request returns.
        AuthenticationService auth = AuthenticationService.getInstance();
        String request = auth.requestAuth("7" + PHONE).blockingFirst().getId();
        auth.confirmPhone(request, "7" + PHONE, "Анна", smsCodes.get(0)).blockingFirst();
    }

    /**
     * Reads StubServer's private "menu" field; the tests edit the returned node in place and
     * expect the server's next answers to show the change.
     */
    private JsonNode serverMenu() throws ReflectiveOperationException {
        Field menu = StubServer.class.getDeclaredField("menu");
        menu.setAccessible(true);
        return (JsonNode) menu.get(server);
    }

    private void startApp() {
        host.launch();
        host.untilScreen(MenuActivity.class);
        // Waiting for a known dish's name confirms that the menu has loaded and been drawn.
        host.until(() -> host.describe().contains("Шаурма классическая"), "the menu's dishes");
    }

    private void addFromMenu(String dish, int times) {
        // The dish's row is found once; every tap goes to the plus half of the same row's counter.
        View name = findScrolling(host.top().findViewById(R.id.menu_recycler), dish, false);
        for (int i = 0; i < times; i++) {
            tap(inRow(name, R.id.morph), true);
            // A short settle between taps lets each change be handled before the next tap.
            host.settle(50);
        }
    }

    private CartActivity openCart() {
        host.top(MenuActivity.class).findViewById(R.id.cart).performClick();
        CartActivity cart = host.untilScreen(CartActivity.class);
        // A price ending in ₽ means the cart has worked out its sum; the extra settle lets the
        // rest of the screen catch up.
        host.until(() -> text(cart, R.id.total).endsWith("₽"), "the cart's price");
        host.settle(300);
        return cart;
    }

    private void assertPrices(CartActivity cart, String full, String discount, String total) {
        // Only the total is waited for, since it is updated after the cart loads; the other two
        // fields are then checked directly.
        host.until(() -> total.equals(text(cart, R.id.total)), "the price " + total + "; it is " + text(cart, R.id.total));
        assertEquals(full, text(cart, R.id.oldPrice));
        assertEquals(discount, text(cart, R.id.discountPrice));
    }

    private void applyCode(CartActivity cart, String code) {
        ((TextView) cart.findViewById(R.id.promoCodeView)).setText(code);
        // The code is typed straight into the field and sent with the accept button, without a
        // keyboard.
        cart.findViewById(R.id.acceptCodeButton).performClick();
    }

    /** Fills in the auth screen that the cart opened, with the code the server printed. */
    private void signInOnAuthScreen() {
        Activity auth = host.untilScreen(AuthActivity.class);
        ((TextView) auth.findViewById(R.id.auth_name)).setText("Анна");
        ((TextView) auth.findViewById(R.id.masked_edit_text)).setText(PHONE);
        ((CheckBox) auth.findViewById(R.id.privacy_checkbox)).setChecked(true);
        // Asking for a code makes the server print it, and the code field then appears.
        auth.findViewById(R.id.get_code).performClick();
        host.until(() -> !smsCodes.isEmpty() && auth.findViewById(R.id.code).isShown(), "the code form");
        ((TextView) auth.findViewById(R.id.code)).setText(smsCodes.get(0));
    }

    /**
     * Gives null when the dish has no row in the cart, which lets callers wait for a row to
     * appear.
     */
    private String count(CartActivity cart, String dish) {
        View name = find(cart.findViewById(R.id.cart_recycler), dish);
        return name == null ? null : String.valueOf(((TextView) inRow(name, R.id.count)).getText());
    }

    /**
     * Works for any TextView, including buttons and EditTexts, and gives their text as a String.
     */
    private static String text(Activity screen, int id) {
        return String.valueOf(((TextView) screen.findViewById(id)).getText());
    }

    /** Scrolls the list until the text shows. */
    private View findScrolling(RecyclerView list, String text, boolean horizontal) {
        // Each poll checks for the text first and otherwise scrolls 200 px sideways or 300 px
        // down, so rows are drawn one screen at a time until the text appears.
        host.until(() -> {
            if (find(list, text) != null) return true;
            list.scrollBy(horizontal ? 200 : 0, horizontal ? 0 : 300);
            return false;
        }, text);
        return find(list, text);
    }

    /** The view with the given id in the nearest ancestor of a view that holds one: a control of a list row. */
    private static View inRow(View view, int id) {
        while (view.findViewById(id) == null) view = (View) view.getParent();
        // Climbs one parent at a time, so the control found is the one in the same row as the
        // given view.
        return view.findViewById(id);
    }

    /** A tap on a counter button: its right half adds, its left half takes away. */
    private void tap(View button, boolean plus) {
        // Both events carry the same time and place, giving a quick tap in the middle of the
        // chosen half: 75% of the width to add, 25% to take away.
        long now = SystemClock.uptimeMillis();
        float x = button.getWidth() * (plus ? 0.75f : 0.25f);
        float y = button.getHeight() / 2f;
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        host.settle(100);
    }
}
