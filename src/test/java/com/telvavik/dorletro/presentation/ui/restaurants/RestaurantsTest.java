/*
 * Covers the restaurants list sorted by name and by distance, a restaurant's detail, and the call
 * and directions actions, against the stub server. Before the flow starts, the package manager is
 * given a dialer activity and a map app package, so those intents resolve and the app can list
 * them. Intents that leave the app are recorded in host.external and checked in order. A region
 * with a single restaurant opens its detail straight from the drawer. The server and host fields
 * are set by openList or by the test, and the server is stopped after each test.
 */
package com.telvavik.dorletro.presentation.ui.restaurants;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telvavik.dorletro.AppHost;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.Restaurant;
import com.telvavik.dorletro.data.database.core.DatabaseHelper;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;
import com.telvavik.dorletro.presentation.ui.restaurant.RestaurantActivity;
import com.telvavik.dorletro.server.StubServer;
import com.telvavik.dorletro.utils.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 15: restaurants sorted by name or distance, a restaurant's detail, call and directions. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantsTest {
    /**
     * The Robolectric application, used to grant permissions and to shape the package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private AppHost host;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void nearestRestaurantFirstThenCallAndDirections() throws Exception {
        ComponentName dialer = new ComponentName("com.example.dialer", "Dialer");
        // Registers an activity with a default-category filter for ACTION_DIAL on tel URIs, so the
        // call button's intent has a target.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addDataScheme("tel");
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, dial);
        PackageInfo maps = new PackageInfo();
        maps.packageName = "ru.yandex.yandexmaps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        // Installs the map app's package, so the directions dialog lists it by name.
        shadowOf(app.getPackageManager()).installPackage(maps);

        RestaurantsActivity list = openList();
        // Before location is known, the list is sorted by name.
        assertEquals("Дорлетро в парке", rowTitle(list, 0));
        // the user near Pyatnitskaya street, letting the app know where
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission and device position are set before the distance sort is chosen, so the sort
        // can use them at once.
        AppHost.placeDevice(55.7400, 37.6290);
        list.findViewById(R.id.sortByDistanceButton).performClick();
        host.until(() -> rowTitle(list, 0).startsWith("Дорлетро на Пятницкой"), "the nearest restaurant first");
        // The nearest row shows its distance in metres and its metro station.
        assertTrue(host.describe(), host.describe().contains("[222 м] [м. Новокузнецкая]"));
        assertEquals("Дорлетро на Покровке", rowTitle(list, 1));
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        RestaurantActivity restaurant = host.untilScreen(RestaurantActivity.class);
        host.until(() -> host.describe().contains("Пятницкая улица, 4"), "the restaurant's detail");
        ViewPager photos = restaurant.findViewById(R.id.pager);
        // The detail shows exactly one photo page once the adapter and the pager child agree.
        host.until(() -> photos.getAdapter().getCount() == 1 && photos.getChildCount() == 1, "its photo");
        restaurant.findViewById(R.id.callButton).performClick();
        // Each external intent adds one entry. The dialer is the first, and the route is the
        // second.
        host.until(() -> host.external.size() == 1, "the dialer");
        assertEquals("tel:+74951234502", host.external.get(0).getDataString());
        restaurant.findViewById(R.id.directionButton).performClick();
        host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "the map apps");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Яндекс Карты");
        host.until(() -> host.external.size() == 2, "the route in the map app");
        // The route runs from the device position to the restaurant, with coordinates formatted to
        // six decimals.
        assertEquals("yandexmaps://maps.yandex.ru/?rtext=55.740000,37.629000~55.742000,37.629000&rtt=mt",
                host.external.get(1).getDataString());
    }

    @Test
    public void deniedLocationKeepsSortingByName() throws Exception {
        RestaurantsActivity list = openList();
        list.findViewById(R.id.sortByDistanceButton).performClick();
        assertTrue(list.findViewById(R.id.sortByDistanceButton).isSelected());
        // Choosing distance sort without permission asks for it with request code 1. The denial is
        // fed back directly to that callback.
        assertEquals(1, shadowOf(list).getLastRequestedPermission().requestCode);
        list.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});

        // After the denial the selection returns to name sort, and no row shows a distance.
        assertTrue(list.findViewById(R.id.sortByNameButton).isSelected());
        assertFalse(host.describe().contains(" м]"));
        assertEquals("Дорлетро в парке", rowTitle(list, 0));
    }

    @Test
    public void aRegionWithOneRestaurantOpensItFromTheDrawer() throws Exception {
        // The region is set before launch, so the app starts in region 2.
        Prefs.setRegionId(2);
        // as installed afresh: no restaurants kept from before (the database helper outlives a test)
        cupboard().withDatabase(DatabaseHelper.getDb()).delete(Restaurant.class, null);
        server = AppHost.startServer();
        host = new AppHost();
        host.launch();
        host.untilScreen(MenuActivity.class);
        host.tapDrawerItem("Ресторан");
        host.untilScreen(RestaurantActivity.class);
        // The drawer item for a single restaurant opens its detail with pickup shown.
        host.until(() -> host.describe().contains("[Ресторан] [Самовывоз] [Дорлетро в Твери] [Советская улица, 6]"), "Tver's restaurant");
    }

    private RestaurantsActivity openList() throws Exception {
        server = AppHost.startServer();
        host = new AppHost();
        host.launch();
        host.untilScreen(MenuActivity.class);
        // Waits for the menu's dishes before opening the drawer, so the app has finished its
        // start-up load.
        host.until(() -> host.describe().contains("Шаурма классическая"), "the menu's dishes");
        host.tapDrawerItem("Рестораны");
        RestaurantsActivity list = host.untilScreen(RestaurantsActivity.class);
        host.until(() -> ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildCount() > 0, "the restaurants");
        return list;
    }

    private static String rowTitle(RestaurantsActivity list, int row) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Indexes the RecyclerView's attached children, which match adapter positions only while
        // the list is not scrolled.
        return ((TextView) rows.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    private static boolean tap(View view, String text) {
        // Depth-first search for a TextView whose text equals the label, then a click on its
        // nearest clickable ancestor.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            while (!view.isClickable()) view = (View) view.getParent();
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Stops at the first match, so only one view is clicked.
                if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
