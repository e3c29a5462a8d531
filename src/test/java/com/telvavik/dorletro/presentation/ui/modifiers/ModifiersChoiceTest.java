/*
 * Drives the screens for choosing a dish's modifiers through AppHost and a StubServer. chooseFor
 * launches the app and scrolls the menu until the dish's row shows. It then taps the row's
 * MorphingButton and returns the EditModifiersActivity that opens. tap touches a MorphingButton at
 * a fraction of its width, so 0.1, 0.5 and 0.9 reach its left, middle and right parts. The tests
 * check the price shown after each change through price, and cartItem finds the resulting cart
 * line by dish name and "[id x count]" text. One test skips the screens: it edits menu.json, saves
 * it through the repository and reads the modifier order back.
 */
package com.telvavik.dorletro.presentation.ui.modifiers;

import static com.telvavik.dorletro.AppHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.module.kotlin.KotlinModule;
import com.telvavik.dorletro.AppHost;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.api.models.menu.MenuResponse;
import com.telvavik.dorletro.data.apiservices.MenuService;
import com.telvavik.dorletro.data.database.CartRecord;
import com.telvavik.dorletro.data.database.Modifier;
import com.telvavik.dorletro.data.mappers.MenuMapper;
import com.telvavik.dorletro.data.repositories.MenuRepositoryImpl;
import com.telvavik.dorletro.entity.CartItem;
import com.telvavik.dorletro.presentation.ui.cart.CartActivity;
import com.telvavik.dorletro.presentation.ui.dish.CartItemDetailActivity;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;
import com.telvavik.dorletro.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 5: choosing a dish's modifiers before it goes to the cart, and changing them in the cart. */
@RunWith(RobolectricTestRunner.class)
public class ModifiersChoiceTest {
    private StubServer server;
    private AppHost host;
    private MenuActivity menu;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private EditModifiersActivity chooseFor(String dish) throws Exception {
        server = AppHost.startServer();
        host = new AppHost();
        host.launch();
        menu = host.untilScreen(MenuActivity.class);
        RecyclerView dishes = menu.findViewById(R.id.menu_recycler);
        host.until(() -> {
            // Scrolls the list 100 pixels on each poll in which the dish's row is not shown yet.
            if (find(dishes, dish) == null) dishes.scrollBy(0, 100);
            return find(dishes, dish) != null;
        }, dish);
        // cartItem later reads the menu's cart manager, so it must exist before the dish is added.
        host.until(() -> menu.getCartManager() != null, "the cart");
        tap(row(menu, dish).findViewById(R.id.morph), 0.5f);
        EditModifiersActivity choice = host.untilScreen(EditModifiersActivity.class);
        host.until(() -> host.describe().contains("Соус"), "the modifiers");
        return choice;
    }

    @Test
    public void chosenModifiersGoToCartWithTheirPrice() throws Exception {
        EditModifiersActivity choice = chooseFor("Шаурма острая");
        // Cheese counts as 40 a piece: the middle tap adds one and the right-part tap adds a
        // second, so 260 + 2 × 40 = 340.
        assertEquals("260 ₽", price(choice));
        View cheese = row(choice, "Сыр").findViewById(R.id.morphingButton);
        tap(cheese, 0.5f);
        tap(cheese, 0.9f);
        assertEquals("340 ₽", price(choice));
        View meat = row(choice, "Двойное мясо").findViewById(R.id.morphingButton);
        tap(meat, 0.5f);
        tap(meat, 0.9f);
        tap(meat, 0.9f);
        // The third right tap adds nothing, because two portions of meat raise 340 to 520, which
        // is 90 each.
        assertEquals("at most 2", "520 ₽", price(choice));
        tap(meat, 0.1f);
        tap(meat, 0.1f);
        // Two left taps take both portions of meat off, back to 340.
        assertEquals("340 ₽", price(choice));
        click(find(choice.getWindow().getDecorView(), "Сырный"));
        // The cheese sauce replaces the garlic one, for a net change of 30, from 340 to 370.
        assertEquals("one sauce: the garlic one is replaced", "370 ₽", price(choice));
        tap(choice.findViewById(R.id.morph), 0.5f);

        host.untilScreen(MenuActivity.class);
        host.until(() -> cartItem("Шаурма острая", "[203x2, 207x1]") != null, "the dish in the cart");
        // compareTo is used because BigDecimal.equals would also compare the scale, such as 370
        // against 370.00.
        assertEquals(0, new BigDecimal("370").compareTo(cartItem("Шаурма острая", "[203x2, 207x1]").getOneItemPrice()));
    }

    @Test
    public void modifiersAreReadBackInTheirGroupsOrder() throws Exception {
        ObjectMapper jackson = new ObjectMapper().registerModule(new KotlinModule())
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        ObjectNode json = (ObjectNode) jackson.readTree(getClass().getResourceAsStream("/server/menu.json"));
        ((ObjectNode) json.get("modifier_groups").get(1)).putArray("modifiers").add(205).add(203).add(204);
        MenuResponse response = jackson.treeToValue(json, MenuResponse.class);
        new MenuRepositoryImpl().convertAndSave(new MenuMapper().map(response), response);

        List<Modifier> additions = MenuService.getInstance().getMenuItemFromDbWithServerIdSync(1).getModifierGroups().get(1).getModifiers();
        // The modifiers are read back in the order the group lists them, not in the order of their
        // ids.
        assertEquals(Arrays.asList(205L, 203L, 204L), Stream.of(additions).map(Modifier::getId).toList());
    }

    @Test
    public void requiredGroupMustBeChosen() throws Exception {
        EditModifiersActivity choice = chooseFor("Шаурма с говядиной");
        tap(choice.findViewById(R.id.morph), 0.5f);
        // Adding without a size keeps the choice screen on top and marks the size group as
        // required.
        assertTrue(host.describe(), host.top() == choice && host.describe().contains("[Размер] [Обязательно]"));

        click(find(choice.getWindow().getDecorView(), "Большая"));
        assertEquals("370 ₽", price(choice));
        tap(choice.findViewById(R.id.morph), 0.5f);
        host.untilScreen(MenuActivity.class);
        host.until(() -> cartItem("Шаурма с говядиной", "[210x1, 206x1]") != null, "the dish in the cart");
    }

    @Test
    public void cartItemModifiersAreChanged() throws Exception {
        EditModifiersActivity choice = chooseFor("Шаурма сырная");
        tap(row(choice, "Сыр").findViewById(R.id.morphingButton), 0.5f);
        tap(choice.findViewById(R.id.morph), 0.5f);
        host.untilScreen(MenuActivity.class);
        // The middle tap adds one cheese, 203, and the sauce 206 comes already chosen.
        host.until(() -> cartItem("Шаурма сырная", "[203x1, 206x1]") != null, "the dish in the cart");

        menu.findViewById(R.id.cart).performClick();
        CartActivity cart = host.untilScreen(CartActivity.class);
        host.until(() -> find(cart.getWindow().getDecorView(), "Шаурма сырная") != null, "the cart");
        click(find(cart.getWindow().getDecorView(), "Шаурма сырная"));
        CartItemDetailActivity detail = host.untilScreen(CartItemDetailActivity.class);
        host.until(() -> host.describe().contains("[Вы выбрали] [Сыр (+ 40 ₽), Чесночный.]"), "the chosen modifiers");

        detail.findViewById(R.id.modifiers).performClick();
        EditModifiersActivity edit = host.untilScreen(EditModifiersActivity.class);
        host.until(() -> host.describe().contains("[Сыр] [40 ₽] [1]"), "the cart item's modifiers");
        // The edit screen opens with the line's modifiers, at its price of 310.
        assertEquals("310 ₽", price(edit));
        tap(row(edit, "Халапеньо").findViewById(R.id.morphingButton), 0.5f);
        tap(edit.findViewById(R.id.morph), 0.5f);

        host.untilScreen(CartItemDetailActivity.class);
        host.until(() -> host.describe().contains("[Сыр (+ 40 ₽), Халапеньо (+ 30 ₽), Чесночный.]"), "the changed modifiers");
        // Jalapeño adds 30, from 310 to 340; the line keeps its count of 1.
        assertTrue(host.describe(), host.describe().contains("[340 ₽] [1]"));
        tap(detail.findViewById(R.id.morph), 0.9f);
        // A tap on the right part of the detail screen's button raises the count from 1 to 2.
        assertTrue(host.describe(), host.describe().contains("[340 ₽] [2]"));
        host.back();
        host.untilScreen(CartActivity.class);
        host.until(() -> host.describe().contains("[Сыр (+ 40 ₽), Халапеньо (+ 30 ₽), Чесночный.] [340 ₽] [2]"), "the changed cart");
    }

    private static String price(Activity screen) {
        return ((TextView) screen.findViewById(R.id.item_price)).getText().toString();
    }

    /** The menu's cart item of that dish with those modifiers ("[id x count, ...]"), or null. */
    private CartItem cartItem(String dish, String modifiers) {
        // Builds each line's text with List.toString, such as "[203x2, 207x1]", so the ids must
        // come in the order the record holds them.
        for (CartItem item : menu.getCartManager().getItems()) {
            List<String> chosen = new ArrayList<>();
            for (CartRecord.ModifierInfo modifier : item.getCartRecord().getModifiers()) {
                chosen.add(modifier.getId() + "x" + modifier.getCount());
            }
            if (item.getMenuItem().getName().equals(dish) && chosen.toString().equals(modifiers)) return item;
        }
        return null;
    }

    /** The row that shows the text and holds a MorphingButton. */
    private static View row(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        // findViewById searches a view and all its descendants, so the climb stops at the first
        // ancestor that holds either button.
        while (view.findViewById(R.id.morph) == null && view.findViewById(R.id.morphingButton) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Touches a MorphingButton at a fraction of its width: its left, main or right part. */
    private void tap(View button, float x) {
        long time = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so the pair is read as a tap and not as a long press;
        // it lands 10 pixels from the top.
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, button.getWidth() * x, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, button.getWidth() * x, 10, 0));
        // Lets the main looper run the work posted in the next 500 ms of the looper clock before
        // the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        host.settle(100);
    }

    private static void click(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
