/*
 * Runs the app against a stub server, scrolls the menu to a drink and opens its detail pager. It
 * then checks the pager's size, the cart count driven by taps on the count button, the photo
 * gallery dialog, a swipe to a neighbouring dish and the count shown back in the menu. The helpers
 * share the host field: tap and swipe send touches and drags, then advance the paused main looper
 * so animations and posted work finish before the next assertion.
 */
package com.telvavik.dorletro.presentation.ui.dish;

import static com.telvavik.dorletro.AppHost.find;
import static com.telvavik.dorletro.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telvavik.dorletro.AppHost;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.presentation.ui.adapter.DishFragmentPagerAdapter;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;
import com.telvavik.dorletro.presentation.ui.modifiers.EditModifiersActivity;
import com.telvavik.dorletro.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 4: a dish's page, swiping to the next dishes, its photo, and its count in the cart. */
@RunWith(RobolectricTestRunner.class)
public class DishDetailTest {
    private StubServer server;
    private AppHost host;

    @After
    public void stopServer() {
        // The server is null when startServer threw before assigning it, so stopping is skipped.
        if (server != null) server.stop();
    }

    @Test
    public void swipeDishesViewPhotoAndChangeCount() throws Exception {
        server = AppHost.startServer();
        host = new AppHost();
        host.launch();
        MenuActivity menu = host.untilScreen(MenuActivity.class);
        host.until(() -> host.describe().contains("Шаурма классическая"), "the menu's dishes");
        ((RecyclerView) menu.findViewById(R.id.menu_recycler)).scrollToPosition(9);
        host.until(() -> find(menu.findViewById(R.id.menu_recycler), "Морс клюквенный") != null, "the drinks");
        click(find(menu.findViewById(R.id.menu_recycler), "Морс клюквенный"));

        ItemDetailActivity detail = host.untilScreen(ItemDetailActivity.class);
        ViewPager pager = detail.findViewById(R.id.pager);
        TextView group = detail.findViewById(R.id.menu_description);
        // The group label is filled asynchronously, so waiting on it makes sure the page is bound
        // before the pager's state is read.
        host.until(() -> "Напитки".equals(group.getText().toString()), "the drink's page");
        assertEquals("Морс клюквенный", menuItem(pager).getName());
        // The pager holds 13 dishes, not only the one tapped, which is what makes swiping to other
        // dishes possible.
        assertEquals(13, pager.getAdapter().getCount());

        View page = page(pager, "Морс клюквенный");
        // A middle tap puts the first portion in the cart and a tap on the right part adds one: 1,
        // then 2. The left tap below takes one away, leaving 1.
        tap(page.findViewById(R.id.morph), 0.5f);
        tap(page.findViewById(R.id.morph), 0.9f);
        assertEquals(2, detail.getCartManager().getCount(menuItem(pager)));
        assertEquals("2", ((TextView) page.findViewById(R.id.count)).getText().toString());
        tap(page.findViewById(R.id.morph), 0.1f);
        assertEquals(1, detail.getCartManager().getCount(menuItem(pager)));

        View photo = page.findViewById(R.id.dish_img);
        // The click listener is set only once the photo has loaded, so clicking earlier would do
        // nothing.
        host.until(photo::hasOnClickListeners, "the photo");
        photo.performClick();
        host.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.slider) != null, "the gallery");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        // 500 ms of looper time lets the dismissal run before isShowing is checked.
        frames(500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A positive count drags back, so the pager moves to the previous dish, which is in
        // another group, and the group label changes with it.
        swipe(pager, 1);
        assertEquals("Фалафель, 6 шт.", menuItem(pager).getName());
        assertEquals("Закуски", group.getText().toString());
        // For this dish the middle tap opens the modifier screen instead of counting. Coming back
        // leaves the detail screen open.
        tap(page(pager, "Фалафель, 6 шт.").findViewById(R.id.morph), 0.5f);
        host.untilScreen(EditModifiersActivity.class);
        host.back();
        host.untilScreen(ItemDetailActivity.class);

        host.back();
        host.untilScreen(MenuActivity.class);
        // The count of 1 left by the taps above must show in the drink's row of the menu.
        host.until(() -> host.describe().contains("[Морс клюквенный] [Домашний морс, 0,5 л] [1]"), "the count in the menu");
    }

    private static MenuItem menuItem(ViewPager pager) {
        // Reads the adapter item at the pager's current index, so after a swipe it reflects the
        // page the pager settled on.
        return ((DishFragmentPagerAdapter) pager.getAdapter()).getMenuItem(pager.getCurrentItem());
    }

    private static View page(ViewPager pager, String name) {
        // Pages are matched by title, not by index, because the pager's children include the
        // neighbouring pages it keeps attached.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View title = pager.getChildAt(i).findViewById(R.id.item_title);
            if (name.equals(((TextView) title).getText().toString())) return pager.getChildAt(i);
        }
        throw new AssertionError("no page of " + name);
    }

    /** Drags the pages by the pager's width: a positive count goes back. */
    private void swipe(ViewPager pager, int pages) {
        pager.beginFakeDrag();
        // Ten drags of a tenth of the width move one page per count. For example, width 1080 and
        // pages 1 give ten drags of 108 px, 1080 px in all.
        for (int i = 0; i < 10; i++) pager.fakeDragBy(pages * pager.getWidth() / 10f);
        pager.endFakeDrag();
        // 40 frames of 16 ms give 640 ms of looper time. Calling computeScroll by hand steps the
        // pager's settling scroll, which otherwise advances only while drawing.
        for (int i = 0; i < 40; i++) {
            frames(16);
            pager.computeScroll();
        }
    }

    /** Touches a MorphingButton at a fraction of its width: its left, main or right part. */
    private void tap(View button, float x) {
        // Down and up share one time and one point, so the button sees a tap, not a drag. For
        // example, width 300 and x 0.9 touch at 270 px, 10 px from the top.
        long time = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, button.getWidth() * x, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, button.getWidth() * x, 10, 0));
        frames(500);
        host.settle(100);
    }

    private void frames(long millis) {
        // idleFor moves the main looper's clock forward and runs every task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
