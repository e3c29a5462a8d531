/*
 * Robolectric tests that drive the app through AppHost against a StubServer, checking whether a
 * chosen address is served. Most tests start the server, launch the host, wait for the menu and
 * add a dish so that the region-check dialog appears. They then follow its check button into the
 * map or the street search. Map tests synthesize a drag whose pixel offset is computed from the
 * current camera, wait for the reverse-geocoded address text, press accept, and assert on the
 * resulting screen and on what Prefs stored. One test only round-trips a ShippingMethod through
 * Gson.
 */
package com.telvavik.dorletro.presentation.ui.region_check;

import static com.telvavik.dorletro.AppHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.telvavik.dorletro.AppHost;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.api.models.GeozoneJson;
import com.telvavik.dorletro.data.api.models.ShippingMethod;
import com.telvavik.dorletro.presentation.ui.ErrorActivity;
import com.telvavik.dorletro.presentation.ui.checkout.shipping.StreetSearchActivity;
import com.telvavik.dorletro.presentation.ui.checkout.shipping.map.MapActivity;
import com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.AddressSearchActivity;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;
import com.telvavik.dorletro.server.StubServer;
import com.telvavik.dorletro.utils.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;

/** Job 7: is my address served? The menu's region check, the map, the address and street searches. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryCheckTest {
    /**
     * Stays null in tests that never start a server, such as the Gson round trip, which is why
     * stopServer checks it before stopping.
     */
    private StubServer server;
    /**
     * Replaced by a new AppHost when a test simulates a later session on the same server.
     */
    private AppHost host;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void addressOnTheMapInTheZoneIsServed() throws Exception {
        MapActivity map = openMap();
        dragMapTo(map, 55.7640, 37.6350);
        // The map shows the address with a space before the comma, while the success screen shows
        // it without one, and each is matched as it appears. Waiting here makes the accept click
        // act on the address resolved for the dragged position.
        host.until(() -> host.describe().contains("Мясницкая улица , 4"), "the address under the camera");
        map.findViewById(R.id.acceptButton).performClick();

        RegionSuccessActivity success = host.untilScreen(RegionSuccessActivity.class);
        String screen = host.describe();
        assertTrue(screen, screen.contains("Доставляем по адресу Москва Мясницкая улица, 4"));
        assertTrue(screen, screen.contains("500 ₽") && screen.contains("60 мин"));
        // Accepting persists the address: the building and the latitude, compared within 1e-6
        // because it is a double.
        assertEquals("4", Prefs.getUserAddress().getBuilding());
        assertEquals(55.7640, Prefs.getUserAddress().getCoordinates().getLatitude(), 1e-6);

        success.findViewById(R.id.okButton).performClick();
        host.untilScreen(MenuActivity.class);
        // After the short settle, the latest dialog, which is the region check shown earlier, must
        // no longer be showing on the menu.
        host.settle(200);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aGeozoneWrittenByItsAdapterReadsBackWithItsPriceAndTime() {
        GeozoneJson zone = new GeozoneJson();
        zone.setId(3L);
        zone.setMinDeliveryPrice(new BigDecimal("500"));
        zone.setDeliveryTimeInt(45);
        ShippingMethod method = new ShippingMethod();
        method.setGeozone(zone);

        // Serializes the method to JSON and parses it back, so the geozone goes through Gson in
        // both directions.
        GeozoneJson read = new Gson().fromJson(new Gson().toJson(method), ShippingMethod.class).getGeozone();
        // compareTo ignores scale, so a value read back as 500.0 still matches 500, where equals
        // would fail.
        assertEquals(0, new BigDecimal("500").compareTo(read.getMinDeliveryPrice()));
        assertEquals(45, read.getDeliveryTimeInt());
    }

    @Test
    public void addressOfAnotherRegionSwitchesTheRegionOnConsent() throws Exception {
        MapActivity map = openMap();
        dragMapTo(map, 56.8605, 35.8960);
        host.until(() -> host.describe().contains("Тверь Советская улица , 5"), "the address in Tver");
        map.findViewById(R.id.acceptButton).performClick();

        RegionChangeActivity change = host.untilScreen(RegionChangeActivity.class);
        assertTrue(host.describe(), host.describe().contains("«Тверь»"));
        change.findViewById(R.id.okButton).performClick();

        host.untilScreen(RegionSuccessActivity.class);
        String screen = host.describe();
        assertTrue(screen, screen.contains("Тверь Советская улица, 5") && screen.contains("400 ₽") && screen.contains("45 мин"));
        // Consenting switches the stored region id to 2. The decline test below expects it to stay
        // 1.
        assertEquals(2L, Prefs.getRegionId());
    }

    @Test
    public void declinedRegionChangeKeepsTheRegion() throws Exception {
        MapActivity map = openMap();
        dragMapTo(map, 56.8605, 35.8960);
        host.until(() -> host.describe().contains("Тверь"), "the address in Tver");
        map.findViewById(R.id.acceptButton).performClick();
        host.untilScreen(RegionChangeActivity.class).findViewById(R.id.cancelButton).performClick();

        host.untilScreen(ErrorActivity.class);
        assertTrue(host.describe(), host.describe().contains("Регион не изменён"));
        assertEquals(1L, Prefs.getRegionId());
        // Declining the change stores no address at all.
        assertNull(Prefs.getUserAddress());
    }

    @Test
    public void addressOutsideEveryZoneIsNotServed() throws Exception {
        MapActivity map = openMap();
        dragMapTo(map, 55.8915, 37.4450);
        host.until(() -> host.describe().contains("Химки"), "the address in Khimki");
        map.findViewById(R.id.acceptButton).performClick();

        host.untilScreen(ErrorActivity.class);
        assertTrue(host.describe(), host.describe().contains("Сюда мы пока не доставляем"));
        assertNull(Prefs.getUserAddress());
    }

    @Test
    public void placeWithoutBuildingsCannotBeChecked() throws Exception {
        MapActivity map = openMap();
        dragMapTo(map, 55.60, 37.60);
        host.until(() -> host.describe().contains("Адрес не найден"), "the answer of the reverse geocoder");
        // When the geocoder finds nothing, the accept button stays disabled, so the flow cannot go
        // further.
        assertFalse(map.findViewById(R.id.acceptButton).isEnabled());
    }

    @Test
    public void addressSearchByTextMovesTheMap() throws Exception {
        MapActivity map = openMap();
        map.findViewById(R.id.addressButton).performClick();
        AddressSearchActivity search = host.untilScreen(AddressSearchActivity.class);
        ((EditText) search.findViewById(R.id.queryView)).setText("Пятницкая 7");
        // Typing starts the geocoder search. The first result row is clicked only after its text
        // appears.
        host.until(() -> host.describe().contains("Пятницкая улица, 7"), "the geocoder's answer");
        ((RecyclerView) search.findViewById(R.id.recycler)).getChildAt(0).performClick();

        // The search returns to the same MapActivity instance, so the earlier map reference is
        // still used for accept.
        host.untilScreen(MapActivity.class);
        host.until(() -> host.describe().contains("Москва Пятницкая улица , 7"), "the address on the map");
        map.findViewById(R.id.acceptButton).performClick();
        host.untilScreen(RegionSuccessActivity.class);
        assertTrue(host.describe(), host.describe().contains("Пятницкая улица, 7"));
    }

    @Test
    public void myLocationButtonShowsTheDevicesAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the map opens, and the device position is placed
        // afterwards, before the location button is used.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapActivity map = openMap();
        AppHost.placeDevice(55.7610, 37.6460);

        View button = map.findViewById(R.id.locButton);
        host.until(button::isShown, "the location button");
        button.performClick();
        host.until(() -> host.describe().contains("улица Покровка , 4"), "the device's address");
    }

    @Test
    public void streetSearchWithBuildingIsServed() throws Exception {
        server = AppHost.startServer();
        host = new AppHost();
        host.launch();
        MenuActivity menu = host.untilScreen(MenuActivity.class);
        Resources base = menu.getResources();
        // Swaps the activity's mResources by reflection for a Resources wrapper, so that
        // R.bool.support_map_address reads false. The check then leads to StreetSearchActivity
        // instead of the map, as awaited below.
        ReflectionHelpers.setField(AppCompatActivity.class, menu, "mResources",
                new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        // The flag id always yields false, whatever the XML holds. Every other id
                        // falls through to the real value.
                        return id != R.bool.support_map_address && super.getBoolean(id);
                    }
                });
        showRegionCheck().findViewById(R.id.check).performClick();
        StreetSearchActivity search = host.untilScreen(StreetSearchActivity.class);
        ((EditText) search.findViewById(R.id.query)).setText("улица Арбат 1");
        RecyclerView list = search.findViewById(R.id.recycler);
        // Waits for more than one row. The first row is then expected to be the entry with the
        // building number.
        host.until(() -> list.getChildCount() > 1, "the buildings");
        assertEquals("улица Арбат, 1", ((TextView) list.getChildAt(0).findViewById(R.id.description)).getText().toString());
        list.getChildAt(0).performClick();

        host.untilScreen(RegionSuccessActivity.class);
        assertTrue(host.describe(), host.describe().contains("Доставляем по адресу улица Арбат, 1"));
        assertEquals("1", Prefs.getUserAddress().getBuilding());
    }

    @Test
    public void dismissedBannerIsNotOfferedInLaterSessions() throws Exception {
        server = AppHost.startServer();
        host = new AppHost();
        host.launch();
        host.untilScreen(MenuActivity.class);
        Dialog dialog = showRegionCheck();
        dialog.findViewById(R.id.dismiss).performClick();
        host.until(() -> !dialog.isShowing(), "the dismissal");

        // A fresh AppHost on the still-running server simulates a later session with the stored
        // preferences.
        host = new AppHost();
        host.launch();
        host.untilScreen(MenuActivity.class);
        addFromMenu("Айран");
        host.settle(300);
        // If no new dialog was shown, getLatestDialog still returns the dismissed one, which is
        // not showing, so the assertion holds.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Starts its own server and host, so a test calling it must not start them again. It returns
     * only after the address at the region's centre shows, so drags begin from a known camera.
     */
    private MapActivity openMap() throws Exception {
        server = AppHost.startServer();
        host = new AppHost();
        host.launch();
        host.untilScreen(MenuActivity.class);
        showRegionCheck().findViewById(R.id.check).performClick();
        MapActivity map = host.untilScreen(MapActivity.class);
        host.until(() -> host.describe().contains("Никольская улица"), "the address at the region's centre");
        return map;
    }

    /** Adds a dish from the menu: the region check follows. */
    private Dialog showRegionCheck() {
        addFromMenu("Айран");
        // Both conditions are needed: a dialog may exist from earlier and no longer be showing.
        host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "the region check");
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Scrolls until a TextView with the dish text is in the view tree. It then climbs to the
     * nearest ancestor holding R.id.morph and taps that control at three quarters of its width,
     * centred vertically.
     */
    private void addFromMenu(String dish) {
        Activity menu = host.top();
        RecyclerView list = find(menu.getWindow().getDecorView(), RecyclerView.class, null);
        host.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, "the menu");
        // Scrolls one position per step and settles 50 ms, so the RecyclerView can lay out the new
        // rows before the search repeats.
        for (int i = 0; find(menu.getWindow().getDecorView(), TextView.class, dish) == null; i++) {
            list.scrollToPosition(i);
            host.settle(50);
        }
        View row = find(menu.getWindow().getDecorView(), TextView.class, dish);
        while (row.findViewById(R.id.morph) == null) row = (View) row.getParent();
        View morph = row.findViewById(R.id.morph);
        touch(morph, MotionEvent.ACTION_DOWN, morph.getWidth() * 0.75f, morph.getHeight() / 2f);
        touch(morph, MotionEvent.ACTION_UP, morph.getWidth() * 0.75f, morph.getHeight() / 2f);
    }

    /** Drags the map so that its centre comes to the point (Web Mercator, 512 pixels for the world at zoom 0). */
    private void dragMapTo(MapActivity map, double latitude, double longitude) {
        MapView view = map.findViewById(R.id.map);
        MapboxMap[] mapboxMap = new MapboxMap[1];
        // The callback stores the map in a one-element array, because a lambda can only capture
        // effectively final locals.
        view.getMapAsync(ready -> mapboxMap[0] = ready);
        host.until(() -> mapboxMap[0] != null, "the map");
        CameraPosition camera = mapboxMap[0].getCameraPosition();
        // Example: at zoom 10 this gives 360 / (512 × 1024) ≈ 0.000687 degrees per pixel.
        double degreesPerPixel = 360.0 / (512.0 * Math.pow(2, camera.zoom));
        // A positive dy drags the content down, which moves the centre north. Latitude degrees are
        // scaled by the cosine of the current latitude. Example: 0.01° north at zoom 10 and
        // latitude 60 (cos 0.5) gives 0.01 / 0.000343 ≈ 29 px.
        float dy = (float) ((latitude - camera.target.getLatitude())
                / (degreesPerPixel * Math.cos(Math.toRadians(camera.target.getLatitude()))));
        // Longitude has the opposite sign: to move the centre 0.01° east at zoom 10, the finger
        // moves about 14.6 px left.
        float dx = (float) ((camera.target.getLongitude() - longitude) / degreesPerPixel);
        // The gesture starts at (100, 100) inside the view. Move and up both end at the same
        // offset, so the drag covers exactly dx and dy.
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
        touch(view, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same instant, with no meta state.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
