/*
 * Drives the app against a StubServer through AppHost: from the menu to the about screen, its
 * licence and delivery-terms web pages, and the feedback form. The form is filled with a reason,
 * an email, a message and a gallery photo whose pick is answered by hand, and the test checks the
 * JSON the server records. A second test shows the send button waiting for a valid email and the
 * server refusing a blank message. Each test starts the server and app through openAbout, and the
 * server is stopped afterwards.
 */
package com.telvavik.dorletro.presentation.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.telvavik.dorletro.AppHost;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.ErrorActivity;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;
import com.telvavik.dorletro.presentation.ui.webview.WebViewActivity;
import com.telvavik.dorletro.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Job 16: about, its web pages, feedback with an attachment, success. */
@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackTest {
    private StubServer server;
    private AppHost host;

    @After
    public void stopServer() {
        // server is still null if a test failed before openAbout started it.
        if (server != null) server.stop();
    }

    @Test
    public void licenceThenFeedbackWithAPhotoReachesTheServer() throws Exception {
        AboutAppActivity about = openAbout();
        about.findViewById(R.id.licence).performClick();
        WebViewActivity page = host.untilScreen(WebViewActivity.class);
        assertTrue(host.describe(), host.describe().startsWith("WebViewActivity: [Лицензионное соглашение]"));
        // The page loads the URL held in the licence_agreement_url string.
        assertEquals(about.getString(R.string.licence_agreement_url), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // Back returns to the same about activity, whose feedback button openForm then taps.
        host.back();
        host.untilScreen(AboutAppActivity.class);

        FeedbackActivity feedback = openForm(about, "Доставка");
        type(feedback, "user@example.ru", "Курьер приехал быстро");
        Uri photo = Uri.parse("content://media/external/images/media/1");
        // The photo's content URI must resolve before the attachment is picked.
        galleryHolds(photo);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        feedback.findViewById(R.id.new_attachment).performClick();
        host.until(() -> !host.external.isEmpty(), "the gallery");
        // The first intent AppHost recorded as leaving the app is answered with OK and the photo
        // URI, as the gallery would answer it.
        shadowOf(feedback).receiveResult(host.external.get(0), Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(2, ((ViewGroup) feedback.findViewById(R.id.attachments_container)).getChildCount());
        feedback.findViewById(R.id.send_button).performClick();

        host.untilScreen(FeedbackSuccessActivity.class);
        JsonNode sent = server.feedbacks().get(0);
        // The server receives the reason's code, not its shown label.
        assertEquals("delivery", sent.path("reason_code").asText());
        assertEquals("Курьер приехал быстро", sent.path("message").asText());
        assertEquals(1, sent.path("attachments").size());
        // Closing the success screen goes back to the about screen, not to the form.
        host.top().findViewById(R.id.close2).performClick();
        host.untilScreen(AboutAppActivity.class);
    }

    @Test
    public void sendWaitsForAnEmailAndTheServerRefusesABlankMessage() throws Exception {
        FeedbackActivity feedback = openForm(openAbout(), "Другое");
        // An email without a dot after the @ keeps send disabled; with one, send is enabled
        // although the message is only spaces, so it is the server that refuses the blank message.
        type(feedback, "user@example", "   ");
        assertFalse(feedback.findViewById(R.id.send_button).isEnabled());
        type(feedback, "user@example.ru", "   ");
        assertTrue(feedback.findViewById(R.id.send_button).isEnabled());
        feedback.findViewById(R.id.send_button).performClick();

        host.untilScreen(ErrorActivity.class);
        assertTrue(host.describe(), host.describe().contains("Не удалось отправить отзыв"));
        assertTrue(server.feedbacks().isEmpty());
    }

    @Test
    public void deliveryTermsOpenTheRegionsPage() throws Exception {
        openAbout();
        host.tapDrawerItem("Условия доставки");
        WebViewActivity page = host.untilScreen(WebViewActivity.class);
        WebView view = page.findViewById(R.id.webView);
        // The web view loads the delivery page from the local StubServer some time after the
        // screen opens, so the test waits for its URL.
        host.until(() -> "http://127.0.0.1:8089/pages/delivery.html".equals(shadowOf(view).getLastLoadedUrl()), "the region's page");
        assertTrue(host.describe(), host.describe().startsWith("WebViewActivity: [Условия доставки]"));
    }

    private AboutAppActivity openAbout() throws Exception {
        server = AppHost.startServer();
        host = new AppHost();
        host.launch();
        host.untilScreen(MenuActivity.class);
        // The drawer is used only after the menu shows its dishes.
        host.until(() -> host.describe().contains("Шаурма классическая"), "the menu's dishes");
        host.tapDrawerItem("О приложении");
        return host.untilScreen(AboutAppActivity.class);
    }

    private FeedbackActivity openForm(AboutAppActivity about, String reason) {
        about.findViewById(R.id.feedback).performClick();
        FeedbackActivity feedback = host.untilScreen(FeedbackActivity.class);
        // The reasons arrive after the form opens; every row whose label equals the reason is
        // tapped.
        host.until(() -> host.describe().contains(reason), "the reasons");
        ViewGroup reasons = feedback.findViewById(R.id.reasons_container);
        for (int i = 0; i < reasons.getChildCount(); i++) {
            TextView view = reasons.getChildAt(i).findViewById(R.id.reason);
            if (view.getText().toString().equals(reason)) view.performClick();
        }
        return feedback;
    }

    private static void type(Activity form, String email, String message) {
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.message)).setText(message);
    }

    /** The gallery's provider, serving one picture. */
    private static void galleryHolds(Uri photo) throws Exception {
        // The provider answers only getType, as image/png; the bytes come from the input stream
        // registered for the URI below.
        ShadowContentResolver.registerProviderInternal(photo.getAuthority(), new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public String getType(Uri uri) { return "image/png"; }
            @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        // The picture is read from the StubServer's data images directory, relative to the working
        // directory.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(Files.readAllBytes(Paths.get("stubs/server/data/images/photo.png"))));
    }
}
