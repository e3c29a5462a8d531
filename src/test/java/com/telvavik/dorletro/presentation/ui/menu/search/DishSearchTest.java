/*
 * Tests the menu's dish search end to end through AppHost and a StubServer. openSearch launches
 * the app, waits for a known dish and opens the search bar, then returns the query field. The
 * tests type queries and read the screen through host.describe(). They open a found dish, reuse
 * and clear the history, see recommendations when nothing matches, and pick tags on TagsActivity.
 * The last two tests call SearchMenu directly against the stored menu, to check modifier groups
 * and exact tag-id matching. Waits poll with host.until, except where a fixed host.settle gives a
 * late result time to show before its absence is asserted.
 */
package com.telvavik.dorletro.presentation.ui.menu.search;

import static com.telvavik.dorletro.AppHost.find;
import static com.telvavik.dorletro.AppHost.click;
import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.annimon.stream.Stream;
import com.telvavik.dorletro.AppHost;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.data.database.core.DatabaseHelper;
import com.telvavik.dorletro.domain.menu.SearchMenu;
import com.telvavik.dorletro.presentation.ui.dish.ItemDetailActivity;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;
import com.telvavik.dorletro.presentation.ui.tags.TagsActivity;
import com.telvavik.dorletro.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 3: dish search with its history, recommendations and tag filter. */
@RunWith(RobolectricTestRunner.class)
public class DishSearchTest {
    /**
     * server, host and menu are set by openSearch, which every test calls first.
     */
    private StubServer server;
    private AppHost host;
    private MenuActivity menu;

    @After
    public void stopServer() {
        // Null when a test fails before openSearch starts the server.
        if (server != null) server.stop();
    }

    private EditText openSearch() throws Exception {
        server = AppHost.startServer();
        host = new AppHost();
        host.launch();
        menu = host.untilScreen(MenuActivity.class);
        // Waiting for a known dish ensures the menu has loaded before the search opens.
        host.until(() -> host.describe().contains("Шаурма классическая"), "the menu's dishes");
        menu.findViewById(R.id.searchBar).performClick();
        // The query field exists only while the search is open; after going back it is gone again.
        host.until(() -> menu.findViewById(R.id.query) != null, "the search");
        return menu.findViewById(R.id.query);
    }

    @Test
    public void searchOpensDishAndKeepsHistory() throws Exception {
        EditText query = openSearch();
        query.setText("сыр");
        host.until(() -> host.describe().contains("Шаурма сырная"), "the dishes found");
        assertTrue(host.describe(), host.describe().contains("Шаурма «Халапеньо»"));
        assertFalse(host.describe(), host.describe().contains("Шаурма классическая"));

        click(find(menu.findViewById(R.id.recycler), "Шаурма сырная"));
        ItemDetailActivity detail = host.untilScreen(ItemDetailActivity.class);
        host.until(() -> host.describe().contains("Курица, сыр чеддер, огурцы, чесночный соус"), "the dish");
        // A dish opened from search results shows a pager with that one dish only, under the
        // "Поиск блюд" title.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("Поиск блюд", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        host.back();
        host.untilScreen(MenuActivity.class);

        // Clearing the query brings back the history list, which now holds "сыр".
        query.setText("");
        host.until(() -> find(menu.findViewById(R.id.recycler), "сыр") != null, "the history");
        host.back();
        host.until(() -> menu.findViewById(R.id.query) == null, "the menu");
        menu.findViewById(R.id.searchBar).performClick();
        // The history is kept after the search is closed and opened again.
        host.until(() -> find(menu.findViewById(R.id.recycler), "сыр") != null, "the history kept");

        EditText again = menu.findViewById(R.id.query);
        click(find(menu.findViewById(R.id.recycler), "сыр"));
        // Tapping a history entry puts its text back into the query field.
        assertEquals("сыр", again.getText().toString());
        host.until(() -> host.describe().contains("Шаурма сырная"), "the history's dishes");

        again.setText("");
        host.until(() -> host.describe().contains("Очистить историю поиска"), "the history");
        click(find(menu.findViewById(R.id.recycler), "Очистить историю поиска"));
        // Clearing the history hides the list, since an empty query now has nothing to show.
        host.until(() -> !menu.findViewById(R.id.recycler).isShown(), "the history cleared");
    }

    @Test
    public void nothingFoundShowsRecommendations() throws Exception {
        EditText query = openSearch();
        query.setText("пицца");
        host.until(() -> host.describe().contains("Возможно, вам понравится"), "the recommendations");
        // A query with no matches shows the nothing-found message together with recommended
        // dishes, such as the fries.
        assertTrue(host.describe(), host.describe().contains("Ничего не найдено") && host.describe().contains("Картофель фри"));

        query.setText("-");
        // For "-", neither the nothing-found message nor the recommendations may appear.
        host.until(() -> !host.describe().contains("Ничего не найдено"), "the empty result");
        assertFalse(host.describe(), host.describe().contains("Картофель фри"));
    }

    @Test
    public void tagsChosenOverAQueryShowTheirMatchesNotRecommendations() throws Exception {
        EditText query = openSearch();
        query.setText("шаурма");
        host.until(() -> host.describe().contains("Шаурма классическая"), "the dishes found");
        menu.findViewById(R.id.filterButton).performClick();
        TagsActivity tags = host.untilScreen(TagsActivity.class);
        host.until(() -> host.describe().contains("Новинка"), "the tags");
        click(find(tags.findViewById(R.id.tagsContainer), "Новинка"));
        click(find(tags.findViewById(R.id.tagsContainer), "Вегетарианское"));
        tags.findViewById(R.id.acceptButton).performClick();
        host.untilScreen(MenuActivity.class);
        // The filter button's label carries the number of chosen tags.
        host.until(() -> host.describe().contains("Фильтр по тегам: 2"), "the two tags");
        // Absence cannot be polled, so a fixed wait lets any late recommendations arrive before
        // asserting they are not shown.
        host.settle(500);
        assertTrue(host.describe(), host.describe().contains("Лимонад") && !host.describe().contains("Возможно, вам понравится"));

        // Recommendations that an older search's empty result asked for arrive after the matches.
        ItemSearchFragment search = (ItemSearchFragment) menu.getSupportFragmentManager()
                .findFragmentByTag(MenuActivity.TAG_ITEM_SEARCH_FRAGMENT);
        // Asking for recommendations directly stands for a late reply to an older empty search; it
        // must not replace the tag matches.
        search.getPresenter().loadRecomendations();
        host.settle(500);
        assertTrue(host.describe(), host.describe().contains("Лимонад") && !host.describe().contains("Возможно, вам понравится"));
    }

    @Test
    public void tagFilterNarrowsResults() throws Exception {
        EditText query = openSearch();
        menu.findViewById(R.id.filterButton).performClick();
        TagsActivity tags = host.untilScreen(TagsActivity.class);
        host.until(() -> host.describe().contains("Вегетарианское"), "the tags");
        click(find(tags.findViewById(R.id.tagsContainer), "Острое"));
        assertTrue(host.describe(), host.describe().contains("Выбрано: 1"));
        View vegetarian = (View) find(tags.findViewById(R.id.tagsContainer), "Вегетарианское").getParent();
        // Once "Острое" is chosen, "Вегетарианское" is expected to become disabled, as no spicy
        // dish carries it.
        host.until(() -> !vegetarian.isEnabled(), "no spicy dish is vegetarian");
        tags.findViewById(R.id.acceptButton).performClick();

        host.untilScreen(MenuActivity.class);
        host.until(() -> host.describe().contains("Шаурма острая"), "the spicy dishes");
        assertTrue(host.describe(), host.describe().contains("Шаурма «Халапеньо»"));
        assertFalse(host.describe(), host.describe().contains("Шаурма сырная"));
        assertEquals("Фильтр по тегам: 1", ((Button) menu.findViewById(R.id.filterButton)).getText().toString());

        query.setText("говядин");
        // Query text and tags both narrow the results, so only dishes that match the text and the
        // spicy tag remain.
        host.until(() -> !host.describe().contains("Шаурма острая"), "the text and tag filter");
        assertTrue(host.describe(), host.describe().contains("Шаурма «Халапеньо»"));
        query.setText("");
        // Emptying the text keeps the tag filter in force.
        host.until(() -> host.describe().contains("Шаурма острая"), "the tag alone");

        menu.findViewById(R.id.filterButton).performClick();
        tags = host.untilScreen(TagsActivity.class);
        tags.findViewById(R.id.clearButton).performClick();
        host.until(() -> host.describe().contains("Выберите теги"), "the cleared tags");
        tags.findViewById(R.id.acceptButton).performClick();
        host.untilScreen(MenuActivity.class);
        // With no tags, the button's label loses its count.
        host.until(() -> ((Button) menu.findViewById(R.id.filterButton)).getText().toString().equals("Фильтр по тегам"), "no filter");
        // With an empty query and no tags, no results are listed.
        host.until(() -> !host.describe().contains("Шаурма острая"), "no results");
    }

    @Test
    public void everyDishFoundKeepsTheModifiersOfAGroupItShares() throws Exception {
        openSearch();
        // SearchMenu reads the stored menu, so this waits until the search finds shawarmas there.
        host.until(() -> !search("шаурма", new ArrayList<>()).isEmpty(), "the stored menu");

        List<MenuItem> withAdditions = Stream.of(search("шаурма", new ArrayList<>()))
                .filter(dish -> dish.getModifierGroupIds().contains(2L)).toList();
        // Five found shawarmas refer to modifier group 2, and each must carry all 3 of that
        // group's modifiers.
        assertEquals(5, withAdditions.size());
        for (MenuItem dish : withAdditions) {
            assertEquals(dish.getName(), 3, Stream.of(dish.getModifierGroups()).filter(group -> group.getId() == 2)
                    .findFirst().get().getModifiers().size());
        }
    }

    @Test
    public void aTagMatchesItsOwnIdAndNotALongerOneHoldingIt() throws Exception {
        openSearch();
        host.until(() -> !search("лимонад", new ArrayList<>()).isEmpty(), "the stored menu");
        MenuItem lemonade = search("лимонад", new ArrayList<>()).get(0);
        // Tag 14 holds the digit 4 as text, but it is a different tag from 4.
        lemonade.setTagIds(Arrays.asList(14L, 2L));
        cupboard().withDatabase(DatabaseHelper.getDb()).put(lemonade);

        List<MenuItem> fresh = search("", new ArrayList<>(Arrays.asList(4L)));
        // Searching by tag 4 must not match the lemonade through tag 14, and must still find a
        // dish that really has tag 4.
        assertFalse(Stream.of(fresh).anyMatch(dish -> dish.getServerId() == lemonade.getServerId()));
        assertTrue(Stream.of(fresh).anyMatch(dish -> dish.getName().equals("Шаурма сырная")));
    }

    private static List<MenuItem> search(String query, List<Long> tags) {
        // Runs the search use case on the calling thread and returns its first emitted list.
        return new SearchMenu(null, null).buildUseCaseObservable(SearchMenu.Params.forSearch(query, tags)).blockingFirst();
    }
}
