/*
 * Robolectric tests of changing the region from the settings screen. openChooser starts the server
 * and the app, then goes from the menu through the drawer's settings item to the region chooser.
 * Each test stores a user address and taps a region with pick. A new region must clear the address
 * and load that region's menu, while picking the current region must keep the address. The server
 * is held in a field so stopServer can stop it after every test.
 */
package com.telvavik.dorletro.presentation.ui.settings;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvavik.dorletro.AppHost;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.Address;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.data.database.core.DatabaseHelper;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;
import com.telvavik.dorletro.presentation.ui.regionchooser.RegionChooserActivity;
import com.telvavik.dorletro.server.StubServer;
import com.telvavik.dorletro.utils.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 12: settings, choose another region. */
@RunWith(RobolectricTestRunner.class)
public class RegionChooseTest {
    /**
     * Set by openChooser; stays null if a test fails before that, which is why stopServer checks
     * it.
     */
    private StubServer server;
    private AppHost host;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void choosingTverSwitchesRegionAndReloadsItsMenu() throws Exception {
        openChooser();
        // The address is stored only once the chooser is open, so whatever happens to it below
        // comes from the pick.
        Prefs.setUserAddress(new Address());
        pick("Тверь");

        host.untilScreen(SettingsActivity.class);
        host.until(() -> host.describe().contains("Тверь"), "the new region in settings");
        // Id 2 is the region picked here, Тверь; Москва, the starting region, is 1 in the other
        // test.
        assertEquals(2L, Prefs.getRegionId());
        assertNull(Prefs.getUserAddress());
        host.back();
        host.untilScreen(MenuActivity.class);
        // Tver's stop list holds the cheesecake: the menu loaded again for the new region leaves it out
        host.until(() -> menuNames().contains("Шаурма классическая") && !menuNames().contains("Чизкейк"), "Tver's menu");
        // Checks the screen as well as the database, so the reloaded dishes must also reach the
        // view.
        host.until(() -> host.describe().contains("Шаурма классическая"), "the menu on screen");
    }

    @Test
    public void pickingTheCurrentRegionKeepsTheAddress() throws Exception {
        openChooser();
        Prefs.setUserAddress(new Address());
        pick("Москва");

        host.untilScreen(SettingsActivity.class);
        assertEquals(1L, Prefs.getRegionId());
        assertNotNull(Prefs.getUserAddress());
    }

    private void openChooser() throws Exception {
        server = AppHost.startServer();
        host = new AppHost();
        host.launch();
        host.untilScreen(MenuActivity.class);
        host.until(() -> host.describe().contains("Шаурма классическая"), "the menu's dishes");
        host.tapDrawerItem("Настройки");
        SettingsActivity settings = host.untilScreen(SettingsActivity.class);
        host.until(() -> host.describe().contains("Москва"), "the current region");
        settings.findViewById(R.id.regionButton).performClick();
        host.untilScreen(RegionChooserActivity.class);
        host.until(() -> host.describe().contains("Тверь"), "the regions");
    }

    /**
     * Only rows the RecyclerView has laid out are searched, so a region off screen is never
     * clicked and pick returns quietly; the screen checks after it catch that. Every row whose
     * text matches is clicked.
     */
    private void pick(String region) {
        RecyclerView list = host.top().findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView button = list.getChildAt(i).findViewById(R.id.button);
            if (button.getText().toString().equals(region)) button.performClick();
        }
    }

    /**
     * Reads the saved menu straight from the cupboard database, so it shows what was stored for
     * the region, not what is drawn.
     */
    private static List<String> menuNames() {
        List<String> names = new ArrayList<>();
        for (MenuItem item : cupboard().withDatabase(DatabaseHelper.getDb()).query(MenuItem.class).list()) {
            names.add(item.getName());
        }
        return names;
    }
}
