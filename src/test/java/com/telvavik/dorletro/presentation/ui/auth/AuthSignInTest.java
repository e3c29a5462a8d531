/*
 * Drives the whole app through AppHost against a StubServer, started anew by each test that
 * launches the app. Signing in follows the user's path: the drawer's settings item, then the
 * contact button, then AuthActivity. There fill sets the name, the phone and the privacy box, and
 * requestCode taps "get code" and reads the code from standard output, where the server prints it.
 * The tests cover renaming and logging out, a wrong code, refreshing an expired token, ending the
 * session when the refresh token is refused, and a CodeEditText inflated as disabled. signIn and
 * signInOn are public static and can be called from other test classes.
 */
package com.telvavik.dorletro.presentation.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telvavik.dorletro.AppHost;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.apiservices.AuthenticationService;
import com.telvavik.dorletro.presentation.ui.ErrorActivity;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;
import com.telvavik.dorletro.presentation.ui.orders.OrdersActivity;
import com.telvavik.dorletro.presentation.ui.settings.SettingsActivity;
import com.telvavik.dorletro.presentation.ui.settings.SettingsContactActivity;
import com.telvavik.dorletro.presentation.widget.CodeEditText;
import com.telvavik.dorletro.server.StubServer;
import com.telvavik.dorletro.utils.Prefs;

import org.apache.commons.io.output.TeeOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 11: sign in by phone and SMS code, edit the contact name, log out; the session's token refresh. */
@RunWith(RobolectricTestRunner.class)
public class AuthSignInTest {
    /**
     * Set by start(); it stays null in a test that never launches the app.
     */
    private StubServer server;

    @After
    public void stopServer() {
        // The null check covers codeFieldDisabledInItsLayoutInflates, which starts no server.
        if (server != null) server.stop();
    }

    @Test
    public void signInRenameAndLogOut() throws Exception {
        AppHost host = start();
        signIn(host, "Анна", "9161234567");
        SettingsActivity settings = host.top(SettingsActivity.class);
        // describe() renders the screen's texts in brackets, and the 10 typed digits are expected
        // back as "+7 (916) 123-45-67".
        assertTrue(host.describe(), host.describe().contains("[+7 (916) 123-45-67] [Анна]"));

        settings.findViewById(R.id.contactButton).performClick();
        SettingsContactActivity contact = host.untilScreen(SettingsContactActivity.class);
        assertEquals("+7 (916) 123-45-67", ((TextView) contact.findViewById(R.id.phone)).getText().toString());
        ((EditText) contact.findViewById(R.id.name)).setText("Анна Петрова");
        // The new name is checked only after going back, on the settings screen.
        host.back();
        host.untilScreen(SettingsActivity.class);
        assertTrue(host.describe(), host.describe().contains("[Анна Петрова]"));

        settings.findViewById(R.id.contactButton).performClick();
        host.untilScreen(SettingsContactActivity.class).findViewById(R.id.logoutButton).performClick();
        // The log-out button first opens a confirmation dialog, and only the dialog's own button
        // logs out.
        host.until(() -> host.describe().contains("dialog: [Выйти из аккаунта?]"), "the log out asked");
        ShadowDialog.getLatestDialog().findViewById(R.id.logout).performClick();
        host.untilScreen(SettingsActivity.class);
        // After logging out, the settings entry shows the login label again and the stored token
        // is empty.
        assertTrue(host.describe(), host.describe().contains("[" + settings.getString(R.string.login) + "]"));
        assertFalse(AuthenticationService.getInstance().isAuthorized());
        assertTrue(Prefs.getString("AUTH_TOKEN").isEmpty());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        AppHost host = start();
        AuthActivity auth = openSignIn(host);
        fill(auth, "Анна", "9161234567");
        String code = requestCode(host, auth, "9161234567");
        ((EditText) auth.findViewById(R.id.code)).setText(code.equals("0000") ? "1111" : "0000");
        TextView errors = auth.findViewById(R.id.code_errors);
        host.until(() -> errors.getText().length() > 0, "the code refused");

        assertEquals("Неверный код", errors.getText().toString().trim());
        assertTrue(host.top() instanceof AuthActivity);
        assertFalse(AuthenticationService.getInstance().isAuthorized());
    }

    @Test
    public void expiredTokenIsRefreshed() throws Exception {
        AppHost host = start();
        signIn(host, "Анна", "9161234567");
        // The stored token is replaced by a value the server is expected to reject, so loading the
        // orders must get a new token. The assertion after it checks that one was stored.
        Prefs.put("AUTH_TOKEN", "expired");
        host.tapDrawerItem(host.top().getString(R.string.my_orders));
        OrdersActivity orders = host.untilScreen(OrdersActivity.class);
        host.until(() -> host.describe().contains(orders.getString(R.string.empty_orders_message)), "the orders loaded");
        assertNotEquals("expired", Prefs.getString("AUTH_TOKEN"));
        assertTrue(AuthenticationService.getInstance().isAuthorized());
    }

    @Test
    public void refusedRefreshTokenEndsTheSession() throws Exception {
        AppHost host = start();
        signIn(host, "Анна", "9161234567");
        Prefs.put("AUTH_TOKEN", "expired");
        // The refresh token is replaced as well, so getting a new token fails and the app ends on
        // ErrorActivity, signed out.
        Prefs.put("REFRESH_TOKEN", "revoked");
        host.tapDrawerItem(host.top().getString(R.string.my_orders));
        host.untilScreen(ErrorActivity.class);
        assertTrue(host.describe(), host.describe().contains("[Сессия закончилась] [Войдите заново]"));
        assertFalse(AuthenticationService.getInstance().isAuthorized());
    }

    @Test
    public void codeFieldDisabledInItsLayoutInflates() {
        // Builds the view from an attribute set that holds enabled="false", as a layout inflater
        // would pass it.
        CodeEditText code = new CodeEditText(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.enabled, "false").build());
        assertFalse(code.isEnabled());
    }

    private AppHost start() throws Exception {
        server = AppHost.startServer();
        AppHost host = new AppHost();
        host.launch();
        // Tests start from the menu screen, which has the drawer that openSignIn needs.
        host.untilScreen(MenuActivity.class);
        return host;
    }

    /** Signs in from a screen with the drawer, through settings, as a user does; ends on the settings screen. */
    public static void signIn(AppHost host, String name, String phone) {
        // signInOn returns once AuthActivity is no longer on top, and then this waits for settings
        // to show.
        signInOn(host, openSignIn(host), name, phone);
        host.untilScreen(SettingsActivity.class);
    }

    private static AuthActivity openSignIn(AppHost host) {
        host.tapDrawerItem(host.top().getString(R.string.action_settings));
        host.untilScreen(SettingsActivity.class).findViewById(R.id.contactButton).performClick();
        return host.untilScreen(AuthActivity.class);
    }

    /** Fills in the sign-in form, asks for a code and types it in. */
    public static void signInOn(AppHost host, AuthActivity auth, String name, String phone) {
        fill(auth, name, phone);
        ((EditText) auth.findViewById(R.id.code)).setText(requestCode(host, auth, phone));
        host.until(() -> !(host.top() instanceof AuthActivity), "the sign-in");
    }

    private static void fill(AuthActivity auth, String name, String phone) {
        ((EditText) auth.findViewById(R.id.auth_name)).setText(name);
        // The phone input is the masked_edit_text nested inside the auth_phone view.
        EditText phoneEdit = auth.findViewById(R.id.auth_phone).findViewById(R.id.masked_edit_text);
        phoneEdit.requestFocus();
        phoneEdit.setText(phone);
        ((CheckBox) auth.findViewById(R.id.privacy_checkbox)).setChecked(true);
        // The get-code button is expected to be enabled once the name, phone and privacy box are
        // filled.
        assertTrue(auth.findViewById(R.id.get_code).isEnabled());
    }

    /** Taps "get code" and reads the code that the stand-in server prints instead of sending an SMS. */
    private static String requestCode(AppHost host, AuthActivity auth, String phone) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output still reaches the console while a copy goes to the buffer; auto-flush pushes each
        // println through at once.
        System.setOut(new PrintStream(new TeeOutputStream(out, printed), true));
        try {
            auth.findViewById(R.id.get_code).performClick();
            // The phone is put into the regex unescaped, which matches only while the phone holds
            // nothing but digits, as in every call here.
            Pattern line = Pattern.compile("SMS code for \\+7" + phone + ": (\\d+)");
            // The wait also covers the code field becoming visible, so setText does not land on a
            // hidden field.
            host.until(() -> line.matcher(printed.toString()).find() && auth.findViewById(R.id.code).isShown(), "the SMS code");
            // A fresh matcher is used because the one inside the lambda is not kept.
            Matcher matcher = line.matcher(printed.toString());
            matcher.find();
            return matcher.group(1);
        } finally {
            // The finally restores the original System.out even when the wait times out or throws.
            System.setOut(out);
        }
    }
}
