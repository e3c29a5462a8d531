/*
 * Places an order for a signed-in user through the app's services, then drives the orders screens
 * against the stub server. It covers the list row, the order detail with its status steps,
 * repeating an order into the cart and deleting it. Each test gets its user and one delivery order
 * from signedInWithOrder, which starts the server and stores it in a field so the @After method
 * can stop it. The helpers openOrders and confirm wait for their screen or dialog before
 * returning, so the tests can read the views right away.
 */
package com.telvavik.dorletro.presentation.ui.orders;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telvavik.dorletro.AppHost;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.apiservices.MenuService;
import com.telvavik.dorletro.data.apiservices.OrderService;
import com.telvavik.dorletro.data.database.Address;
import com.telvavik.dorletro.data.database.CartRecord;
import com.telvavik.dorletro.data.database.core.DatabaseHelper;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.entity.OrderDetails;
import com.telvavik.dorletro.entity.PaymentMethodType;
import com.telvavik.dorletro.entity.ShippingType;
import com.telvavik.dorletro.presentation.ui.ErrorActivity;
import com.telvavik.dorletro.presentation.ui.auth.AuthSignInTest;
import com.telvavik.dorletro.presentation.ui.cart.CartActivity;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;
import com.telvavik.dorletro.presentation.ui.order.OrderActivity;
import com.telvavik.dorletro.server.StubServer;
import com.telvavik.dorletro.utils.Prefs;

import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Collections;

/** Job 10: the signed-in user's orders: list, detail with status steps, delete, repeat. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobTest {
    private StubServer server;

    @After
    public void stopServer() {
        // Stops the server after every test, so the next test starts its own from scratch.
        if (server != null) server.stop();
    }

    @Test
    public void listDetailAndRepeat() throws Exception {
        AppHost host = signedInWithOrder();
        OrdersActivity orders = openOrders(host);
        // The list's first child view is the only order placed, and the click below goes to a view
        // inside it.
        View row = ((RecyclerView) orders.findViewById(R.id.recyclerView)).getChildAt(0);
        // describe() output is passed as the assertion message, so a failure prints what the
        // screen showed.
        assertTrue(host.describe(), host.describe().contains("[Новый] [№ 1001] [Доставка] [Наличными курьеру]"));

        row.findViewById(R.id.contentContainer).performClick();
        OrderActivity detail = host.untilScreen(OrderActivity.class);
        // The step bar and texts are read only after the activity holds a non-null order.
        host.until(() -> detail.getOrder() != null, "the order");
        // A new order lights none of the three step labels, so step() returns 0, and it can still
        // be cancelled.
        assertEquals(0, step(detail));
        assertTrue(detail.findViewById(R.id.cancelButton).isShown());
        assertTrue(host.describe(), host.describe().contains("[Шаурма сырная] [3 × 270 ₽]"));
        assertTrue(host.describe(), host.describe().contains("[Доставка] [Тверская улица, 3] [Наличными курьеру]"));

        // Repeating the order opens the cart with the same dish at the same count and unit price.
        detail.findViewById(R.id.repeatOrderButton).performClick();
        host.untilScreen(CartActivity.class);
        host.until(() -> host.describe().contains("[Шаурма сырная] [270 ₽] [3]"), "the order's dishes in the cart");
    }

    @Test
    public void deleteFromTheList() throws Exception {
        AppHost host = signedInWithOrder();
        OrdersActivity orders = openOrders(host);
        ((RecyclerView) orders.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.removeButton).performClick();
        confirm(host);

        // The empty-list message is read from resources, so the check does not depend on its
        // wording.
        host.until(() -> host.describe().contains(orders.getString(R.string.empty_orders_message)), "the order gone");
        // Refreshes from the server and then reads the local database on an io thread, so the
        // assertion proves the server and the database both have no order left.
        assertTrue(OrderService.getInstance().getOrdersFromServer().flatMap(done -> OrderService.getInstance().getOrdersFromDb())
                .subscribeOn(Schedulers.io()).blockingFirst().isEmpty());
    }

    @Test
    public void orderBeingCookedShowsItsStepAndIsNotDeleted() throws Exception {
        AppHost host = signedInWithOrder();
        // The stub server moves the order on before the list opens, so the list shows it in its
        // cooking state.
        server.ageOrder(1, 6);
        openOrders(host);
        assertTrue(host.describe(), host.describe().contains("[Готовится]"));
        ((RecyclerView) host.top().findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.contentContainer).performClick();
        OrderActivity detail = host.untilScreen(OrderActivity.class);
        host.until(() -> detail.getOrder() != null, "the order");
        // One lit label means the first step. At that step the cancel button is hidden.
        assertEquals(1, step(detail));
        assertFalse(detail.findViewById(R.id.cancelButton).isShown());

        // Deleting from the detail screen's menu, unlike from the list, reaches the server's
        // refusal for an order that is cooking.
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        confirm(host);
        host.untilScreen(ErrorActivity.class);
        assertTrue(host.describe(), host.describe().contains("[Заказ уже готовится]"));
        // The refused delete leaves the one local order in place.
        assertEquals(1, OrderService.getInstance().getOrdersFromDb().blockingFirst().size());
    }

    /**
     * Starts the server before the app launches and signs in before the order is placed, so the
     * order belongs to that user.
     */
    private AppHost signedInWithOrder() throws Exception {
        server = AppHost.startServer();
        AppHost host = new AppHost();
        host.launch();
        host.untilScreen(MenuActivity.class);
        AuthSignInTest.signIn(host, "Анна", "9161234567");
        placeOrder(3, 3);
        return host;
    }

    private static OrdersActivity openOrders(AppHost host) {
        // The drawer label comes from the top activity's resources, which matches whatever
        // language the strings are in.
        host.tapDrawerItem(host.top().getString(R.string.my_orders));
        OrdersActivity orders = host.untilScreen(OrdersActivity.class);
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        // The list is filled asynchronously, so callers get the activity only once it has at least
        // one row.
        host.until(() -> list.getChildCount() > 0, "the orders listed");
        return orders;
    }

    private static void confirm(AppHost host) {
        // Waits for the confirmation dialog's title in describe() before clicking, because
        // getLatestDialog may still be an older dialog.
        host.until(() -> host.describe().contains("dialog: [Удалить заказ?]"), "the deletion asked");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** The step the detail's step bar shows: its labels light up one by one from step 1. */
    private static int step(OrderActivity detail) {
        // Counts the lit labels: none lit gives 0, and the first lit gives 1.
        int step = 0;
        for (int id : new int[] {R.id.text1, R.id.text2, R.id.text3}) {
            // A label counts as lit when its text colour equals the active step colour.
            if (((TextView) detail.findViewById(id)).getCurrentTextColor() == detail.getColor(R.color.OrderStatusDottedLineActive)) step++;
        }
        return step;
    }

    /** Places a delivery order of count dishes as checkout does: the cart validated, the order created, the cart emptied. */
    public static void placeOrder(long dishId, int count) throws InterruptedException {
        CartManager cart = new CartManager();
        // Loads existing cart records first, so the added item joins the stored cart rather than
        // an empty in-memory one.
        cart.loadCartRecordsFromDb().blockingFirst();
        CartRecord added = cart.addItemWithCount(MenuService.getInstance().getMenuItemFromDbWithServerIdSync(dishId), count).getCartRecord();
        // Polls every 10 ms until the added record has an id. The loop has no limit, so a record
        // that never gets an id blocks the test.
        while (added.getId() == null) {
            Thread.sleep(10);
        }
        // Validation runs on an io thread and is awaited before the order details are filled from
        // the validated cart.
        MenuService.getInstance().validateCart(cart, Collections.emptyList(), true).subscribeOn(Schedulers.io()).blockingFirst();
        OrderDetails details = Prefs.getOrderDetails();
        Address address = new Address();
        address.setAddress("Тверская улица, 3");
        address.setCity("Москва");
        address.setStreet("Тверская улица");
        address.setBuilding("3");
        details.setAddress(address);
        details.setShippingType(ShippingType.DELIVERY);
        details.setPaymentMethod(PaymentMethodType.CASH);
        details.setComment("");
        // The total uses the discounted price and totalItems the undiscounted one. With zero
        // discount both are 3 × 270 = 810.
        details.setTotalSum(cart.calculatePrice().getDiscountedPrice());
        details.setTotalItems(cart.calculatePrice().getPrice());
        details.setTotalDiscount(BigDecimal.ZERO);
        Prefs.setOrderDetails(details);
        // createOrder reads the details stored in Prefs just before, so setOrderDetails must come
        // first.
        OrderService.getInstance().createOrder(Collections.emptyList()).subscribeOn(Schedulers.io()).blockingFirst();
        // Clears the stored details and, next line, deletes every CartRecord row (null selection),
        // as finished checkout leaves no cart.
        Prefs.setOrderDetails(null);
        cupboard().withDatabase(DatabaseHelper.getDb()).delete(CartRecord.class, null);
    }
}
