/*
 * Checks the bonus points screen against a StubServer. Signing in from the screen's empty state
 * brings up a balance and a first history entry, and a history of 21 entries loads over more than
 * one page with none repeated. The server is stopped after each test.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvavik.dorletro.AppHost;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.auth.AuthActivity;
import com.telvavik.dorletro.presentation.ui.auth.AuthSignInTest;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;
import com.telvavik.dorletro.presentation.ui.orders.OrdersJobTest;
import com.telvavik.dorletro.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** Job 13: the bonus points balance and its history, page by page. */
@RunWith(RobolectricTestRunner.class)
public class BonusPointsJobTest {
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void signInFromTheScreenShowsBalanceAndHistory() throws Exception {
        AppHost host = start();
        host.tapDrawerItem(host.top().getString(R.string.bonus_points));
        BonusPointsHistoryActivity bonus = host.untilScreen(BonusPointsHistoryActivity.class);
        // Signed out, the screen shows loginState and a button leading to the auth form.
        host.until(() -> bonus.findViewById(R.id.loginState).isShown(), "the sign-in offer");

        bonus.findViewById(R.id.bonusEmptyStateButton).performClick();
        AuthSignInTest.signInOn(host, host.untilScreen(AuthActivity.class), "Анна", "9161234567");
        host.untilScreen(BonusPointsHistoryActivity.class);
        // After sign-in the same screen shows a balance of 100.0 and the welcome entry of + 100.
        host.until(() -> host.describe().contains("[100.0] [Приветственные баллы]"), "the balance and history");
        assertTrue(host.describe(), host.describe().contains("[+ 100]"));
        assertFalse(bonus.findViewById(R.id.loginState).isShown());
    }

    @Test
    public void historyLoadsPageAfterPage() throws Exception {
        AppHost host = start();
        AuthSignInTest.signIn(host, "Анна", "9161234567");
        // Twenty orders each add a history entry to the welcome one, 21 in all.
        for (int i = 0; i < 20; i++) {
            OrdersJobTest.placeOrder(3, 3);
        }
        host.tapDrawerItem(host.top().getString(R.string.bonus_points));
        RecyclerView list = host.untilScreen(BonusPointsHistoryActivity.class).findViewById(R.id.bonusPointsList);
        host.until(() -> list.getAdapter().getItemCount() == 21, "both pages");
        // After the count reaches 21, the test settles for 500 and checks that it stays at 21, so
        // no page is added twice.
        host.settle(500);
        assertEquals(21, list.getAdapter().getItemCount());

        Set<String> messages = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is bound into a fresh holder off screen, so every entry's text is read
            // even where the list does not draw it.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            messages.add(((TextView) holder.itemView.findViewById(R.id.bonusOrderNumber)).getText().toString());
        }
        // 21 different texts mean no entry was loaded twice.
        assertEquals(21, messages.size());
        assertTrue(messages.contains("Приветственные баллы"));
    }

    private AppHost start() throws Exception {
        server = AppHost.startServer();
        AppHost host = new AppHost();
        host.launch();
        host.untilScreen(MenuActivity.class);
        return host;
    }
}
