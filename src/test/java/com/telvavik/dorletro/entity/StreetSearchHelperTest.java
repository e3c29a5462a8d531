/*
 * Searches the streets database shipped in the app assets through StreetSearchHelper and checks
 * the names and buildings returned for three kinds of query. Before each test the asset is copied
 * to the app's database path; search blocks on the first result of the search.
 */
package com.telvavik.dorletro.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.annimon.stream.Stream;
import com.telvavik.dorletro.data.database.Street;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The street search over the streets database that the splash copies from the assets. */
@RunWith(RobolectricTestRunner.class)
public class StreetSearchHelperTest {

    @Before
    public void copyStreetsDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Copied before every test, replacing any earlier copy at that path.
        FileUtils.copyInputStreamToFile(app.getAssets().open("addresses.sqlite3"), app.getDatabasePath("addresses.sqlite3"));
    }

    @Test
    public void streetWithBuildingListsItsBuildingsThatHoldTheNumber() {
        List<Street> found = search("Москва, Тверская улица, д. 1");

        // The typed number 1 lists the street's buildings whose numbers hold it, in the order 1,
        // 10, 11, 12.
        assertEquals(Arrays.asList("1", "10", "11", "12"), Stream.of(found).map(Street::getBuilding).toList());
        assertEquals("Тверская улица", found.get(0).getName());
    }

    @Test
    public void streetWithoutBuildingListsTheStreet() {
        List<Street> found = search("арбат");

        // The lower-case query still matches, and a street-only match has no building.
        assertEquals(Collections.singletonList("улица Арбат"), Stream.of(found).map(Street::getName).toList());
        assertNull(found.get(0).getBuilding());
    }

    @Test
    public void numberAfterPartOfTheStreetNameListsTheStreetOnly() {
        List<Street> found = search("тверская 5");

        // Part of the name followed by a number gives the street alone, with no building.
        assertEquals(Collections.singletonList("Тверская улица"), Stream.of(found).map(Street::getName).toList());
        assertNull(found.get(0).getBuilding());
    }

    private static List<Street> search(String query) {
        return StreetSearchHelper.getInstance().searchStreet(query).blockingFirst();
    }
}
