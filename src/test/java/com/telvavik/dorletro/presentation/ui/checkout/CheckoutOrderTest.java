/*
 * Checks the checkout from the cart to an order stored on the StubServer and the success screen.
 * Each test starts a fresh server and a CheckoutFlow, which gets to the checkout, and then sets
 * delivery or pickup, payment, contacts, points or time. Results are read through
 * CheckoutFlow.server, so the asserts cover what was really sent and not only what the screen
 * showed. Prices follow the first-order discount: five Чизкейк at 170 ₽ come to 850 ₽, less 15%,
 * that is 722.5 ₽. Some tests change the server's pickup hours before the checkout opens.
 */
package com.telvavik.dorletro.presentation.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.telvavik.dorletro.AppHost;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.cardpayment.CardPaymentActivity;
import com.telvavik.dorletro.presentation.ui.checkout.shipping.ShippingActivity;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;
import com.telvavik.dorletro.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/** Job 8: checkout from the cart to an order on the server and the success screen. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutOrderTest {
    private StubServer server;
    private final AppHost host = new AppHost();
    private CheckoutFlow flow;

    @Before
    public void start() throws Exception {
        server = AppHost.startServer();
        flow = new CheckoutFlow(host);
    }

    @After
    public void stop() {
        flow.close();
        server.stop();
    }

    @Test
    public void deliveryOrderWithContactsReachesServerAndSuccessScreen() throws Exception {
        flow.openCheckout("Чизкейк", 5);
        flow.chooseDelivery("Тверская 5");
        // Cash with change from 1000 ₽, then the contact screen, where the user name is changed.
        flow.chooseCash("1000 ₽").findViewById(R.id.contactContainer).performClick();
        ChangeNameActivity name = host.untilScreen(ChangeNameActivity.class);
        ((EditText) name.findViewById(R.id.name)).setText("Борис");
        // Going back from the name screen keeps the new name.
        host.back();
        CheckoutActivity checkout = host.untilScreen(CheckoutActivity.class);
        // A tap on the plus side of the persons counter; the order is then stored with 3 persons.
        CheckoutFlow.tap(checkout.findViewById(R.id.morph), 0.9f);
        ((EditText) checkout.findViewById(R.id.comment)).setText("Домофон не работает");
        assertTrue(host.describe(), host.describe().contains("[Москва Тверская улица, 5]"));
        assertTrue(host.describe(), host.describe().contains("1000 ₽"));

        checkout.findViewById(R.id.payButton).performClick();
        host.untilScreen(CheckoutSuccessActivity.class);
        host.until(() -> host.describe().contains("Заказ №1001 принят — доставим примерно за 60 мин."), "the order's number");

        JsonNode order = CheckoutFlow.server("orders").get("orders").get(0);
        assertEquals("delivery", order.at("/shipping_method/type").asText());
        assertEquals("5", order.at("/shipping_method/delivery_address/building").asText());
        assertEquals("cash", order.at("/payment_method/type").asText());
        // The change amount chosen is sent as the charge.
        assertEquals(1000, order.get("charge").asInt());
        assertEquals("Борис", order.get("user_name").asText());
        assertEquals(3, order.get("number_of_persons").asInt());
        assertEquals("Домофон не работает", order.get("comment").asText());
        // Five Чизкейк: 850 ₽ less 15% is 722.5 ₽.
        assertEquals(722.5, order.get("total_sum").asDouble(), 0.001);
    }

    @Test
    public void twoOrdersInARowReturnToTheMenu() throws Exception {
        // The app is launched only once; each round starts again from the menu reached with the
        // success screen's OK button.
        host.launch();
        for (int i = 0; i < 2; i++) {
            // Five Чизкейк and one Пахлава each time; only the first round needs to sign in.
            flow.orderFromMenu("Чизкейк", 5, "Пахлава");
            flow.chooseDelivery("Тверская 5").findViewById(R.id.payButton).performClick();
            host.untilScreen(CheckoutSuccessActivity.class).findViewById(R.id.okButton).performClick();
            host.untilScreen(MenuActivity.class);
            host.settle(300);
        }
        assertEquals(2, CheckoutFlow.server("orders").get("orders").size());
    }

    @Test
    public void bonusPointsLowerTheTotalAndAreSpent() throws Exception {
        CheckoutActivity checkout = flow.openCheckout("Чизкейк", 5);
        ((CheckBox) checkout.findViewById(R.id.checkBonus)).setChecked(true);
        flow.chooseDelivery("Тверская 5");
        // With the points box ticked, 722.5 ₽ less 100 ₽ gives 622.5 ₽.
        host.until(() -> host.describe().contains("[622.5 ₽]"), "the total less 100 points");

        checkout.findViewById(R.id.payButton).performClick();
        host.untilScreen(CheckoutSuccessActivity.class);

        assertEquals(622.5, CheckoutFlow.server("orders").at("/orders/0/total_sum").asDouble(), 0.001);
        // The spent points have been taken off the client's balance on the server.
        assertEquals(31, CheckoutFlow.server("region").at("/client/points").asInt());
    }

    @Test
    public void pickupFromAPointAtAChosenTime() throws Exception {
        // The test expects pickup points to be listed with these hours, as the wait below needs.
        server.setWorkingHours("pickup", "00:00", "00:00");
        CheckoutActivity checkout = flow.openCheckout("Чизкейк", 2);
        ShippingActivity shipping = flow.openPickup();
        RecyclerView points = shipping.findViewById(R.id.recyclerView);
        host.until(() -> points.getChildCount() > 1, "the pickup points");
        for (int i = 0; i < points.getChildCount(); i++) {
            // Finds the point by its address text among the drawn rows; choosing it returns to the
            // checkout.
            if (AppHost.texts(points.getChildAt(i)).contains("Тверская улица, 8")) points.getChildAt(i).performClick();
        }
        host.untilScreen(CheckoutActivity.class);
        assertTrue(host.describe(), host.describe().contains("[Самовывоз] [Тверская улица, 8]"));

        checkout.findViewById(R.id.timeContainer).performClick();
        // The time sheet is a dialog fragment, found by its tag once the time container is tapped.
        host.until(() -> checkout.getSupportFragmentManager().findFragmentByTag("timeChooseDialog") != null, "the time dialog");
        View sheet = checkout.getSupportFragmentManager().findFragmentByTag("timeChooseDialog").getView();
        RecyclerView times = sheet.findViewById(R.id.secondList);
        host.until(() -> times.getAdapter() != null && times.getAdapter().getItemCount() > 0, "the free times");
        // Keeps the time the sheet already has picked, once the list of free times has loaded.
        sheet.findViewById(R.id.time_done).performClick();
        // A chosen time is shown starting with "≈ ".
        host.until(() -> ((TextView) checkout.findViewById(R.id.timeShipping)).getText().toString().startsWith("≈ "), "the chosen time");

        checkout.findViewById(R.id.payButton).performClick();
        host.untilScreen(CheckoutSuccessActivity.class);
        JsonNode order = CheckoutFlow.server("orders").at("/orders/0");
        assertEquals("pickup", order.at("/shipping_method/type").asText());
        // The point on Тверская улица, 8 has id 1 on the server.
        assertEquals(1, order.at("/shipping_method/point/id").asInt());
        // Made for a later time, the order waits instead of going to the kitchen now.
        assertEquals("confirmed", order.get("status").asText());
    }

    @Test
    public void closedPickupOffersNoPoints() throws Exception {
        // The hour is taken at UTC+3 so that the working hours can be set relative to it.
        int hour = ZonedDateTime.now(ZoneOffset.ofHours(3)).getHour();
        // Opening hours from two to three hours later, wrapping past midnight, so pickup is closed
        // now; e.g. at 23:xx they become 01:00–02:00.
        server.setWorkingHours("pickup", String.format("%02d:00", (hour + 2) % 24), String.format("%02d:00", (hour + 3) % 24));
        flow.openCheckout("Чизкейк", 5);
        ShippingActivity shipping = flow.openPickup();
        host.until(() -> shipping.findViewById(R.id.errorLayout).isShown(), "the closed notice");
        // The list of points is hidden while the closed notice is shown.
        assertFalse(shipping.findViewById(R.id.recyclerView).isShown());
        assertTrue(host.describe(), host.describe().contains("Сейчас самовывоз не работает"));
    }

    @Test
    public void orderWithoutShippingIsRefused() throws Exception {
        CheckoutActivity checkout = flow.openCheckout("Чизкейк", 5);
        assertTrue(host.describe(), host.describe().contains("[Способ получения]"));
        checkout.findViewById(R.id.payButton).performClick();
        host.settle(500);
        assertTrue(host.describe(), host.describe().contains("[Выберите способ получения]"));
        // The pay button leaves the user on the checkout with a prompt to pick a shipping method.
        assertTrue(host.top() == checkout);
        // Nothing was sent to the server.
        assertEquals(0, CheckoutFlow.server("orders").get("orders").size());
    }

    @Test
    public void cardSavedByAPaidOrderIsOfferedAndSentNextTime() throws Exception {
        flow.openCheckout("Чизкейк", 5);
        flow.chooseDelivery("Тверская 5");
        flow.choosePayment(R.id.onlineCardButton).findViewById(R.id.payButton).performClick();
        host.untilScreen(CardPaymentActivity.class);
        // The card label given with the payment is what the server keeps as the saved card.
        server.markPaid(CheckoutFlow.server("orders").at("/orders/0/id").asLong(), "Visa •• 4242");
        flow.sendCardForm(null);
        // OK goes back to the menu, where the second order starts, already signed in.
        host.untilScreen(CheckoutSuccessActivity.class).findViewById(R.id.okButton).performClick();

        flow.orderFromMenu("Чизкейк", 5);
        ViewGroup cards = flow.openPayment().findViewById(R.id.cardsContainer);
        host.until(() -> cards.getChildCount() > 0, "the saved cards");
        // The saved card is the first child of the cards container and shows only its label.
        assertEquals("[Visa •• 4242]", AppHost.texts(cards.getChildAt(0)).toString());
        cards.getChildAt(0).performClick();
        CheckoutActivity checkout = host.untilScreen(CheckoutActivity.class);
        assertTrue(host.describe(), host.describe().contains("[Visa •• 4242]"));
        checkout.findViewById(R.id.payButton).performClick();
        // Paying with a saved card still opens the card payment screen.
        host.untilScreen(CardPaymentActivity.class);

        // This is the second order: only it was sent with the saved card, which the id check below
        // needs.
        JsonNode order = CheckoutFlow.server("orders").at("/orders/0");
        assertEquals("online_card", order.at("/payment_method/type").asText());
        assertEquals("card-1", order.at("/payment_method/card/id").asText());
    }
}
