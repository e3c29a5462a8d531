/*
 * Robolectric tests of the app's first start. Each test launches the app through AppHost and
 * follows it to the screen that should come next: the menu with its startup data saved, the offer
 * to change region when the device is elsewhere, or the error screen when no server runs.
 * stopServer checks for null because the error test starts the server only after launch.
 */
package com.telvavik.dorletro.presentation.ui.splash;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.telvavik.dorletro.AppHost;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.data.database.core.DatabaseHelper;
import com.telvavik.dorletro.presentation.ui.ErrorActivity;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;
import com.telvavik.dorletro.presentation.ui.region_check.RegionChangeActivity;
import com.telvavik.dorletro.server.StubServer;
import com.telvavik.dorletro.utils.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the app started from its launcher loads its startup data and opens the menu. */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void startLandsOnMenuWithStartupDataSaved() throws Exception {
        server = AppHost.startServer();
        AppHost host = new AppHost();
        host.launch();
        MenuActivity menu = host.untilScreen(MenuActivity.class);
        host.until(() -> host.describe().contains("Шаурма классическая"), "the menu's dishes");

        assertEquals(1L, Prefs.getRegionId());
        assertTrue(Prefs.getNavigationItems() != null);
        // Every region in the server's startup data must be saved, and that data is expected to
        // hold exactly two.
        assertEquals(2, cupboard().withDatabase(DatabaseHelper.getDb()).query(Region.class).list().size());
        // The addresses.sqlite3 database file must exist in the app's database folder after start.
        assertTrue(menu.getDatabasePath("addresses.sqlite3").exists());
    }

    @Test
    public void deviceInAnotherRegionIsAskedToSwitch() throws Exception {
        server = AppHost.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before launch so the app may read the location placed on the next line.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A point the test expects the app to place in Тверь, not in Москва, the starting region,
        // as the assertion below checks.
        AppHost.placeDevice(56.8596, 35.9119);

        AppHost host = new AppHost();
        host.launch();
        RegionChangeActivity change = host.untilScreen(RegionChangeActivity.class);
        assertTrue(host.describe(), host.describe().contains("Тверь"));
        change.findViewById(com.telvavik.dorletro.R.id.okButton).performClick();

        // Waits only until the change screen has gone, without naming the next one, and then
        // expects region 2 to be stored.
        host.until(() -> !(host.top() instanceof RegionChangeActivity), "the switch");
        assertEquals(2L, Prefs.getRegionId());
    }

    @Test
    public void serverDownShowsErrorAndRetryReachesMenu() throws Exception {
        // No server runs at launch, so the startup load must fail into ErrorActivity; starting the
        // server afterwards and pressing the main button must then reach the menu.
        AppHost host = new AppHost();
        host.launch();
        ErrorActivity error = host.untilScreen(ErrorActivity.class);

        server = AppHost.startServer();
        error.findViewById(com.telvavik.dorletro.R.id.mainButton).performClick();
        host.untilScreen(MenuActivity.class);
    }
}
