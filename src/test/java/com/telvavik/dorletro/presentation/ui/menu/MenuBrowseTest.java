/*
 * Two tests of the main menu screen. The first registers a dial handler for one phone number, then
 * checks that the banner pager advances by itself, that the group list expands and scrolls the
 * dishes, and that the drawer's call button sends a dial intent, which host.external records. The
 * second rewrites working hours in the app's database so that it is closed now. It then reopens
 * the menu through the drawer three times, expecting a preorder offer, then a closed notice, then
 * no dialog at all. startMenu, reopenMenu and openDrawer share the host, and frames advances the
 * main looper.
 */
package com.telvavik.dorletro.presentation.ui.menu;

import static com.telvavik.dorletro.AppHost.find;
import static com.telvavik.dorletro.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.telvavik.dorletro.AppHost;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.core.DatabaseHelper;
import com.telvavik.dorletro.presentation.ui.about.AboutAppActivity;
import com.telvavik.dorletro.presentation.ui.activity.NavigationActivity;
import com.telvavik.dorletro.server.StubServer;
import com.telvavik.dorletro.utils.Utils;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 2: the menu with its groups, banners, drawer, call button and "closed now" dialog. */
@RunWith(RobolectricTestRunner.class)
public class MenuBrowseTest {
    private StubServer server;
    private AppHost host;

    @After
    public void stopServer() {
        // The server is null when the test failed before startMenu assigned it.
        if (server != null) server.stop();
    }

    private MenuActivity startMenu() throws Exception {
        server = AppHost.startServer();
        host = new AppHost();
        host.launch();
        MenuActivity menu = host.untilScreen(MenuActivity.class);
        host.until(() -> host.describe().contains("Шаурма классическая"), "the menu's dishes");
        return menu;
    }

    @Test
    public void groupsBannersDrawerAndCall() throws Exception {
        // Registering an activity for ACTION_DIAL with this exact number lets a lookup for a
        // dialer succeed in the test environment.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+74951234567")), dialer);
        MenuActivity menu = startMenu();
        host.until(() -> host.describe().contains("Скидка 15% на первый заказ"), "the banners");

        ViewPager banners = menu.findViewById(R.id.pager);
        int banner = banners.getCurrentItem();
        // 5000 ms of looper time must move the banner pager forward by exactly one page.
        frames(5000);
        assertEquals(banner + 1, banners.getCurrentItem());

        // This button opens the list of menu groups over the dishes.
        menu.findViewById(R.id.menu).performClick();
        host.until(() -> host.describe().contains("Десерты"), "the menu groups");
        // Tapping a parent group expands it, so its two subgroups appear in the description.
        click(find(menu.findViewById(R.id.group_list), "Шаурма"));
        frames(300);
        assertTrue(host.describe(), host.describe().contains("Классическая") && host.describe().contains("Острая"));
        // Choosing the dessert group scrolls the dishes down to desserts, so the first shawarma
        // dish is no longer shown.
        click(find(menu.findViewById(R.id.group_list), "Десерты"));
        frames(500);
        assertTrue(host.describe(), host.describe().contains("Пахлава"));
        assertFalse(host.describe(), host.describe().contains("Шаурма классическая"));
        menu.findViewById(R.id.menu).performClick();
        host.until(() -> host.describe().contains("Десерты"), "the menu groups");
        // The parent group may or may not still be expanded when the list reopens, so it is
        // expanded again only if the subgroup is missing.
        if (find(menu.findViewById(R.id.group_list), "Классическая") == null) {
            click(find(menu.findViewById(R.id.group_list), "Шаурма"));
            frames(300);
        }
        // Choosing the first subgroup must scroll the dishes back to the very top.
        click(find(menu.findViewById(R.id.group_list), "Классическая"));
        frames(500);
        assertTrue("the first group scrolls back up: " + host.describe(), host.describe().contains("Шаурма классическая"));

        openDrawer(menu);
        assertTrue(host.describe(), host.describe().contains("Мои заказы") && host.describe().contains("Позвонить в службу доставки"));
        menu.findViewById(R.id.callDeliveryServiceButton).performClick();
        // The call is checked by the recorded intent: its action and its exact tel URI.
        host.until(() -> !host.external.isEmpty(), "the call");
        assertEquals(Intent.ACTION_DIAL, host.external.get(0).getAction());
        assertEquals("tel:+74951234567", host.external.get(0).getDataString());
    }

    @Test
    public void closedNowOffersPreorderOrShowsClosedOnce() throws Exception {
        startMenu();
        assertFalse("Moscow delivery runs all day", host.describe().contains(" dialog: "));

        // Today's and tomorrow's hours of both shipping methods become one minute, half a day away
        // (Moscow, UTC+3); the day after keeps its hours for preorders.
        DateTime now = Utils.getCorrectCurrentTime(10800);
        // The times are formatted as HH:mm, so for example 09:00 now gives an interval of 21:00 to
        // 21:01.
        DatabaseHelper.getDb().execSQL("UPDATE WorkingInterval SET fromStr = ?, toStr = ? WHERE workingHourId IN "
                        + "(SELECT _id FROM WorkingHour WHERE dayOfWeek IN (?, ?))",
                new Object[]{now.plusHours(12).toString("HH:mm"), now.plusHours(12).plusMinutes(1).toString("HH:mm"),
                        now.getDayOfWeek(), now.plusDays(1).getDayOfWeek()});
        reopenMenu();
        // OrderOnTime is still enabled here, so the menu offers a preorder instead of saying it is
        // closed.
        assertTrue(host.describe(), host.describe().contains("dialog: [Принимаем предзаказы] [Привезём к выбранному времени]"));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();

        // Disabling every OrderOnTime row removes preorders. The next menu shows the closed
        // notice, whose opening time comes from a day whose hours were left alone.
        DatabaseHelper.getDb().execSQL("UPDATE OrderOnTime SET enabled = 0");
        reopenMenu();
        assertTrue(host.describe(), host.describe().contains("dialog: [Сейчас мы закрыты] [Откроемся в 10:00]"));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        frames(300);
        assertFalse(host.describe(), host.describe().contains(" dialog: "));

        // A third menu shows no dialog, so the closed notice must not come back once it has been
        // dismissed.
        reopenMenu();
        assertFalse("shown once", host.describe().contains(" dialog: "));
    }

    /** Leaves the menu through the drawer and comes back to a new one. */
    private void reopenMenu() {
        // The current screen is cast because reopenMenu may start from any NavigationActivity.
        openDrawer((NavigationActivity<?>) host.top());
        click(find(host.top().findViewById(R.id.navigationView), "О приложении"));
        openDrawer(host.untilScreen(AboutAppActivity.class));
        click(find(host.top().findViewById(R.id.navigationView), "Меню"));
        host.untilScreen(MenuActivity.class);
        host.until(() -> host.describe().contains("Шаурма классическая"), "the menu's dishes");
        // 300 ms of settling gives the new menu time to show a dialog before the caller reads the
        // description.
        host.settle(300);
    }

    /** Taps the toolbar's menu icon and lets the drawer slide out. */
    private void openDrawer(NavigationActivity<?> screen) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // The toolbar's navigation icon is an ImageButton child, and clicking every such child
        // opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        // The loop runs for at most 100 frames of 16 ms, 1.6 s, and stops as soon as the drawer
        // reports open. computeScroll steps its slide, which otherwise advances only while
        // drawing.
        for (int i = 0; i < 100 && !screen.getDrawerLayout().isDrawerOpen(Gravity.START); i++) {
            frames(16);
            screen.getDrawerLayout().computeScroll();
        }
    }

    private void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
