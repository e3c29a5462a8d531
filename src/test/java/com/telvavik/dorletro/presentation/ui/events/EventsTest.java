/*
 * Opens EventsActivity from the menu's drawer and checks that news arrive newest first, load a
 * second page and open a detail dialog when tapped. It also checks that promotions show only an
 * empty text once the stub server has stopped. open creates the server and host lazily on its
 * first call, so the promotions test's second call reuses them and only navigates again.
 */
package com.telvavik.dorletro.presentation.ui.events;

import static org.junit.Assert.assertEquals;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.telvavik.dorletro.AppHost;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;
import com.telvavik.dorletro.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 14: news and promotions, paged lists and the detail sheet. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private StubServer server;
    private AppHost host;

    @After
    public void stopServer() {
        // The server is null when the test failed before open started it.
        if (server != null) server.stop();
    }

    @Test
    public void newsShowNewestFirstLoadTheNextPageAndOpenTheirSheet() throws Exception {
        EventsActivity news = open("Новости");
        host.until(() -> host.describe().contains("[Новости] [01.08.2024] [Мы в Твери]"), "the newest news first");
        RecyclerView list = news.findViewById(R.id.eventList);
        // twelve news: ten on the first page, the two oldest on the second
        host.until(() -> items(list).size() == 12, "the second page");
        assertEquals("Завтраки до полудня", items(list).get(11).getTitle());

        // The first child is the newest item, whose text the dialog is expected to show.
        list.getChildAt(0).performClick();
        host.until(() -> host.describe().contains("dialog: [Мы в Твери] [Доставляем по центру Твери за 45 минут.]"), "the sheet");
        ShadowDialog.getLatestDialog().findViewById(R.id.closeButton).performClick();
        host.until(() -> !ShadowDialog.getLatestDialog().isShowing(), "the sheet closed");
    }

    @Test
    public void promotionsThatCannotLoadShowTheEmptyText() throws Exception {
        open("Акции");
        host.until(() -> host.describe().contains("Скидка 15% на первый заказ"), "the promotions");
        host.back();
        host.untilScreen(MenuActivity.class);
        // Stopping the server makes the next load fail. The exact equals check below proves that
        // nothing from the first visit is shown again.
        server.stop();

        open("Акции");
        host.until(() -> host.describe().equals("EventsActivity: [Акции] [Акций пока нет]"), "the empty text");
    }

    private EventsActivity open(String item) throws Exception {
        // The host is null only on the first call in a test, so later calls just go back through
        // the drawer.
        if (host == null) {
            server = AppHost.startServer();
            host = new AppHost();
            host.launch();
        }
        host.untilScreen(MenuActivity.class);
        // Waiting for the dishes makes sure the drawer is tapped only after the menu has finished
        // loading.
        host.until(() -> host.describe().contains("Шаурма классическая"), "the menu's dishes");
        host.tapDrawerItem(item);
        return host.untilScreen(EventsActivity.class);
    }

    @SuppressWarnings("unchecked")
    private static List<EventViewModel> items(RecyclerView list) {
        // getCurrentList is null until a list is submitted, so it is mapped to an empty list and
        // the size can be polled from the start.
        List<EventViewModel> items = ((PagedListAdapter<EventViewModel, ?>) list.getAdapter()).getCurrentList();
        return items == null ? List.of() : items;
    }
}
