/*
 * Runs a user's way from the menu to the checkout and on through delivery, payment and card form
 * screens, for the checkout and payment tests. The constructor copies every byte of standard
 * output into a buffer so sign-in codes the server prints can be read later; close must be called
 * to give the real stream back. orderFromMenu fills the cart, gets past validation and the auth
 * screen, and waits until the checkout has its prices. The choose and open methods each start from
 * the checkout's containers and return the screen they land on. sendCardForm acts as the card page
 * does, and server reads the signed-in user's data straight from the test server's API.
 */
package com.telvavik.dorletro.presentation.ui.checkout;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.telvavik.dorletro.AppHost;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.auth.AuthActivity;
import com.telvavik.dorletro.presentation.ui.cardpayment.CardPaymentActivity;
import com.telvavik.dorletro.presentation.ui.cart.CartActivity;
import com.telvavik.dorletro.presentation.ui.checkout.paymentmethod.PaymentMethodActivity;
import com.telvavik.dorletro.presentation.ui.checkout.shipping.ShippingActivity;
import com.telvavik.dorletro.presentation.ui.checkout.shipping.map.MapActivity;
import com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.AddressSearchActivity;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;
import com.telvavik.dorletro.utils.Prefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * A user's way from the app's start to the checkout and through its screens, for the checkout and
 * payment tests; it also reads what the stand-in server keeps for the signed-in user.
 */
public final class CheckoutFlow {
    private final AppHost host;
    /**
     * The stream in place when the flow was made; close puts it back and every byte is still
     * written to it.
     */
    private final PrintStream systemOut = System.out;
    /**
     * All output since the flow was made; smsCode searches it for codes.
     */
    private final ByteArrayOutputStream serverOutput = new ByteArrayOutputStream();

    /** Watches standard output, where the server prints the sign-in codes. */
    public CheckoutFlow(AppHost host) {
        this.host = host;
        // Writes each byte to both the buffer and the real output, so the console still shows
        // everything.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                serverOutput.write(b);
                systemOut.write(b);
            }
        }, true));
    }

    public void close() {
        System.setOut(systemOut);
    }

    /** Launches the app, puts count of the dish in the cart, orders and signs in. */
    public CheckoutActivity openCheckout(String dish, int count) {
        host.launch();
        return orderFromMenu(dish, count);
    }

    /** From the menu: puts count of the dish and one of each other in the cart and orders, signing in when asked. */
    public CheckoutActivity orderFromMenu(String dish, int count, String... others) {
        // The ellipsis argument means others may be empty; each listed dish is added once after
        // count of the first.
        MenuActivity menu = host.untilScreen(MenuActivity.class);
        // A row with a name view inside the list means the dishes have been drawn.
        host.until(() -> menu.findViewById(R.id.menu_recycler).findViewById(R.id.name) != null, "the menu's dishes");
        for (int i = 0; i < count; i++) {
            addDish(dish);
        }
        for (String other : others) {
            addDish(other);
        }
        host.top().findViewById(R.id.cart).performClick();
        CartActivity cart = host.untilScreen(CartActivity.class);
        // The button takes taps once the cart's price is worked out; until then a user taps again,
        // but not through the overlay that covers the cart while it is being validated.
        host.until(() -> {
            // Done as soon as any other screen is on top, whether the auth screen or the checkout.
            if (host.top() != cart) return true;
            if (cart.findViewById(R.id.blocking_view) == null) cart.findViewById(R.id.order_button).performClick();
            return false;
        }, "the next screen after the cart");
        // The auth screen only shows up when no one is signed in yet; a second order skips it.
        if (host.top() instanceof AuthActivity) {
            AuthActivity auth = (AuthActivity) host.top();
            ((EditText) auth.findViewById(R.id.auth_name)).setText("Анна");
            ((EditText) auth.findViewById(R.id.masked_edit_text)).setText("9991234567");
            ((CheckBox) auth.findViewById(R.id.privacy_checkbox)).setChecked(true);
            auth.findViewById(R.id.get_code).performClick();
            // Waits both for a printed code and for the code field, since the code can be typed
            // only once that field shows.
            host.until(() -> smsCode() != null && auth.findViewById(R.id.code).isShown(), "the SMS code");
            ((EditText) auth.findViewById(R.id.code)).setText(smsCode());
        }
        CheckoutActivity checkout = host.untilScreen(CheckoutActivity.class);
        // An empty total or a hidden bonus box means the checkout is still loading.
        host.until(() -> ((TextView) checkout.findViewById(R.id.total)).length() > 0
                && checkout.findViewById(R.id.checkBonus).isShown(), "the checkout's prices and points");
        return checkout;
    }

    private String smsCode() {
        // The code is the digits after a phone with a leading +; every match is read and the last
        // one kept, so the newest code wins after more than one sign-in.
        Matcher m = Pattern.compile("SMS code for \\+\\d+: (\\d+)").matcher(serverOutput.toString());
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    /**
     * Walks the adapter one position at a time, scrolling each into view, because rows further
     * down are not drawn until then.
     */
    private void addDish(String name) {
        RecyclerView list = host.top().findViewById(R.id.menu_recycler);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            host.settle(30);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView title = holder == null ? null : holder.itemView.findViewById(R.id.name);
            if (title != null && name.contentEquals(title.getText())) {
                // A tap at 90% of the counter's width lands on its plus side.
                tap(holder.itemView.findViewById(R.id.morph), 0.9f);
                host.settle(30);
                return;
            }
        }
        // The dish was not found in any row; the message includes the current screen for the
        // failure report.
        throw new AssertionError("no dish " + name + " on " + host.describe());
    }

    /** Delivery to the first address the map's search finds for the query. */
    public CheckoutActivity chooseDelivery(String query) {
        // Goes from the checkout to the shipping screen, then the map, then address search, and
        // back the same way.
        host.top().findViewById(R.id.shippingContainer).performClick();
        host.untilScreen(ShippingActivity.class);
        host.until(() -> host.top().findViewById(R.id.address) != null, "the delivery form");
        host.top().findViewById(R.id.address).performClick();
        host.untilScreen(MapActivity.class).findViewById(R.id.addressButton).performClick();
        AddressSearchActivity search = host.untilScreen(AddressSearchActivity.class);
        ((EditText) search.findViewById(R.id.queryView)).setText(query);
        RecyclerView results = search.findViewById(R.id.recycler);
        // Waits for at least two results before taking the first one.
        host.until(() -> results.findViewHolderForAdapterPosition(0) != null
                && results.getAdapter().getItemCount() > 1, "the found addresses");
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.untilScreen(MapActivity.class).findViewById(R.id.acceptButton).performClick();
        host.untilScreen(ShippingActivity.class);
        // The address field fills in only after the chosen address is accepted, so it must not be
        // empty before pressing done.
        host.until(() -> !((EditText) host.top().findViewById(R.id.address)).getText().toString().isEmpty(), "the checked address");
        host.top().findViewById(R.id.address_done).performClick();
        return host.untilScreen(CheckoutActivity.class);
    }

    /** Opens the shipping screen on its pickup tab. */
    public ShippingActivity openPickup() {
        host.top().findViewById(R.id.shippingContainer).performClick();
        ShippingActivity shipping = host.untilScreen(ShippingActivity.class);
        ViewPager pager = shipping.findViewById(R.id.viewPager);
        host.until(() -> pager.getAdapter() != null, "the shipping tabs");
        // Page 1 of the pager is its second tab, the pickup one.
        pager.setCurrentItem(1);
        host.settle(300);
        return shipping;
    }

    /** Opens the payment methods and taps the given one. */
    public PaymentMethodActivity openPayment() {
        host.top().findViewById(R.id.paymentContainer).performClick();
        PaymentMethodActivity payment = host.untilScreen(PaymentMethodActivity.class);
        // The settle lets the list of methods and saved cards start loading before callers use
        // them.
        host.settle(300);
        return payment;
    }

    /** Pays in cash, with change from the given amount. */
    public CheckoutActivity chooseCash(String change) {
        openPayment().findViewById(R.id.cashButton).performClick();
        // Clicks the change option whose text matches exactly; the choice closes the screen and
        // the checkout comes back.
        for (View option : host.top().findViewById(R.id.changeOptionsContainer).getTouchables()) {
            if (change.contentEquals(((TextView) option).getText())) option.performClick();
        }
        return host.untilScreen(CheckoutActivity.class);
    }

    public CheckoutActivity choosePayment(int buttonId) {
        // The button id is one of the payment method screen's buttons, such as the card or Google
        // Pay one.
        openPayment().findViewById(buttonId).performClick();
        return host.untilScreen(CheckoutActivity.class);
    }

    /**
     * Waits for the card form in the payment screen's web view and sends it, as its page does:
     * the browser goes to the form's action with the payment id.
     */
    public CardPaymentActivity sendCardForm(String previousForm) throws IOException {
        CardPaymentActivity payment = host.untilScreen(CardPaymentActivity.class);
        WebView web = payment.findViewById(R.id.webView);
        // previousForm is null for the first form; a retry passes the old URL so this waits for a
        // different one.
        host.until(() -> shadowOf(web).getLastLoadedUrl() != null
                && !shadowOf(web).getLastLoadedUrl().equals(previousForm), "the card form");
        URL form = new URL(shadowOf(web).getLastLoadedUrl());
        String page;
        // Fetches the form page over HTTP from the URL the web view was given.
        try (InputStream in = form.openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
        Matcher id = Pattern.compile("name=\"payment_id\" value=\"([^\"]+)\"").matcher(page);
        // Both the form's action and the payment id hidden field are needed to build the next URL.
        if (!action.find() || !id.find()) throw new AssertionError("no card form in " + page);
        // Hands the action URL, resolved against the form's address and given the payment id, to
        // the screen's WebViewClient as if the browser were going there.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new URL(form, action.group(1) + "?payment_id=" + id.group(1)).toString());
        return payment;
    }

    /** A tap at the given share of the view's width, half way down. */
    public static void tap(View view, float xShare) {
        // Press and release are 10 ms apart at the same point, e.g. a share of 0.9 on a 100 px
        // view taps at x = 90.
        float x = view.getWidth() * xShare;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** What the stand-in server answers the signed-in user for a path under /api/. */
    public static JsonNode server(String path) {
        try {
            // Uses the signed-in user's token from Prefs, so the answer is only for that user.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.PORT + "/api/" + path).openConnection();
            connection.setRequestProperty("Authorization", "Bearer " + Prefs.getString("AUTH_TOKEN"));
            try (InputStream in = connection.getInputStream()) {
                return new ObjectMapper().readTree(in);
            }
        } catch (IOException e) {
            // Wrapped unchecked so callers, including the lambdas passed to host.until, need not
            // handle IOException.
            throw new UncheckedIOException(e);
        }
    }
}
