/*
 * Drives the app from the menu through online payment and checks what the StubServer stores for
 * each order. Every test starts a fresh server and a CheckoutFlow, which takes over standard
 * output to read sign-in codes. checkoutPaidBy builds the usual order of five Чизкейк with
 * delivery and picks a payment button. The tests then either mark the order paid on the server
 * before the card form is sent, or leave it unpaid so the payment fails. The Google Pay tests set
 * the wallet's answer through PaymentsClient.setPaymentDataForTests and clear it again in stop.
 */
package com.telvavik.dorletro.presentation.ui.cardpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.android.gms.wallet.PaymentsClient;
import com.telvavik.dorletro.AppHost;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.ErrorActivity;
import com.telvavik.dorletro.presentation.ui.checkout.CheckoutActivity;
import com.telvavik.dorletro.presentation.ui.checkout.CheckoutFlow;
import com.telvavik.dorletro.presentation.ui.checkout.CheckoutSuccessActivity;
import com.telvavik.dorletro.presentation.ui.checkout.paymentmethod.PaymentMethodActivity;
import com.telvavik.dorletro.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: paying online, by the card form with its status checks and retry, or by Google Pay. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {
    /**
     * Wallet answer handed to PaymentsClient so Google Pay can be offered and chosen; the token is
     * itself a JSON string, hence the double escaping.
     */
    private static final String GOOGLE_PAY_DATA =
            "{\"paymentMethodData\": {\"tokenizationData\": {\"token\": \"{\\\"signature\\\": \\\"test\\\"}\"}}}";
    private StubServer server;
    private final AppHost host = new AppHost();
    private CheckoutFlow flow;

    @Before
    public void start() throws Exception {
        server = AppHost.startServer();
        flow = new CheckoutFlow(host);
    }

    /**
     * Clears the wallet answer first so a Google Pay test cannot leak it into the next one, then
     * gives back standard output before stopping the server.
     */
    @After
    public void stop() {
        PaymentsClient.setPaymentDataForTests(null);
        flow.close();
        server.stop();
    }

    /**
     * Every card and Google Pay test starts from this same cart and delivery address, so the order
     * numbers and server state they assert on are the same each time.
     */
    private CheckoutActivity checkoutPaidBy(int paymentButton) {
        flow.openCheckout("Чизкейк", 5);
        flow.chooseDelivery("Тверская 5");
        return flow.choosePayment(paymentButton);
    }

    @Test
    public void cardPaidOnTheFormShowsPaidOrder() throws Exception {
        CheckoutActivity checkout = checkoutPaidBy(R.id.onlineCardButton);
        assertTrue(host.describe(), host.describe().contains("[Картой онлайн]"));
        assertTrue(host.describe(), host.describe().contains("[Оплатить]"));
        checkout.findViewById(R.id.payButton).performClick();
        host.untilScreen(CardPaymentActivity.class);
        // The order exists on the server once the card screen opens, before any payment, and
        // /orders/0 is the only order at this point.
        long orderId = CheckoutFlow.server("orders").at("/orders/0/id").asLong();
        assertEquals("not_confirmed", CheckoutFlow.server("orders").at("/orders/0/status").asText());

        // Marking the order paid before the form is sent makes the payment check succeed; passing
        // null saves no card.
        server.markPaid(orderId, null);
        flow.sendCardForm(null);
        host.untilScreen(CheckoutSuccessActivity.class);
        host.until(() -> host.describe().contains("Заказ №1001 оплачен и принят"), "the paid order");
        // Payment moves the order from "not_confirmed" to "new".
        assertEquals("new", CheckoutFlow.server("orders").at("/orders/0/status").asText());
    }

    @Test
    public void failedPaymentIsRetriedWithANewOrder() throws Exception {
        checkoutPaidBy(R.id.onlineCardButton).findViewById(R.id.payButton).performClick();
        // Nothing was marked paid, so sending the form leads to the failed-payment screen.
        CardPaymentActivity payment = flow.sendCardForm(null);
        // Kept so the retry can wait for a different form URL instead of re-sending this one.
        String firstForm = shadowOf((WebView) payment.findViewById(R.id.webView)).getLastLoadedUrl();
        // The payment is in progress at first, then fails.
        ErrorActivity error = host.untilScreen(ErrorActivity.class);
        assertTrue(host.describe(), host.describe().contains("Оплата не прошла"));
        // The error screen's main button retries the payment, which creates a new order rather
        // than reusing the first.
        error.findViewById(R.id.mainButton).performClick();

        host.untilScreen(CardPaymentActivity.class);
        // Waits until the first listed order has id 2, meaning the retry's order has reached the
        // server.
        host.until(() -> CheckoutFlow.server("orders").at("/orders/0/id").asLong() == 2, "the new order");
        server.markPaid(2, null);
        // Passing the first form's URL makes sendCardForm wait until the web view loads the new
        // order's form.
        flow.sendCardForm(firstForm);
        host.untilScreen(CheckoutSuccessActivity.class);
        host.until(() -> host.describe().contains("Заказ №1002 оплачен и принят"), "the paid order");
        // Only the retried order is listed, and its number is 1002 rather than 1001.
        assertEquals(1, CheckoutFlow.server("orders").get("orders").size());
    }

    @Test
    public void failedPaymentThenCashPlacesTheOrder() throws Exception {
        checkoutPaidBy(R.id.onlineCardButton).findViewById(R.id.payButton).performClick();
        flow.sendCardForm(null);
        // button1 on the error screen goes back to the checkout instead of retrying the card.
        host.untilScreen(ErrorActivity.class).findViewById(R.id.button1).performClick();
        host.untilScreen(CheckoutActivity.class);
        flow.chooseCash("1000 ₽").findViewById(R.id.payButton).performClick();
        host.untilScreen(CheckoutSuccessActivity.class);
        // The order switched to cash is stored with payment type "cash" after the failed card
        // attempt.
        assertEquals("cash", CheckoutFlow.server("orders").at("/orders/0/payment_method/type").asText());
    }

    @Test
    public void googlePayNotPossibleIsNotOfferedNorCharged() throws Exception {
        flow.openCheckout("Чизкейк", 5);
        flow.chooseDelivery("Тверская 5");
        PaymentMethodActivity methods = flow.openPayment();
        // With no wallet answer set, the Google Pay button is hidden on the payment method screen.
        assertFalse(methods.findViewById(R.id.androidPayButton).isShown());
        host.back();

        // Offered while the wallet can pay, but no longer able to when the order is sent.
        PaymentsClient.setPaymentDataForTests(GOOGLE_PAY_DATA);
        CheckoutActivity checkout = flow.choosePayment(R.id.androidPayButton);
        // Clearing the wallet answer after choosing Google Pay makes the wallet unable to pay when
        // the order is sent.
        PaymentsClient.setPaymentDataForTests(null);
        checkout.findViewById(R.id.payButton).performClick();
        host.until(() -> host.describe().contains("Google Pay недоступен на этом устройстве"), "the notice");
        // The order exists but stays "not_confirmed", so nothing was charged.
        assertEquals("not_confirmed", CheckoutFlow.server("orders").at("/orders/0/status").asText());
    }

    @Test
    public void googlePayTokenRefusedByTheServerShowsTheError() throws Exception {
        // Set before checkout so the Google Pay button is shown and the payment goes through to
        // the server.
        PaymentsClient.setPaymentDataForTests(GOOGLE_PAY_DATA);
        checkoutPaidBy(R.id.androidPayButton).findViewById(R.id.payButton).performClick();
        host.untilScreen(ErrorActivity.class);
        assertTrue(host.describe(), host.describe().contains("Оплата не прошла"));
        // The order is kept with payment type "google_pay" even though the server turned the
        // payment down.
        assertEquals("google_pay", CheckoutFlow.server("orders").at("/orders/0/payment_method/type").asText());
    }
}
