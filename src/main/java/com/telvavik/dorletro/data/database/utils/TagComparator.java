/*
 * Supplies comparators that order tags, and bare tag ids, by id from highest to lowest.
 */
package com.telvavik.dorletro.data.database.utils;

import com.telvavik.dorletro.data.database.Tag;

import java.util.Comparator;

public class TagComparator {

    public static Comparator<Tag> getTagComarator() {
        // Subtracting t1's id from t2's puts larger ids first: ids 3 and 7 give 7 - 3 = 4, so 7
        // sorts before 3.
        return (t1, t2) -> (int) (t2.getId() - t1.getId());
    }

    public static Comparator<Long> getTagIdComparator() {
        return (aLong, aLong2) -> (int) (aLong2 - aLong);
    }

}
