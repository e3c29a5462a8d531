/*
 * Builds the MenuItem, Modifier and CartItem values that the cart and calculator tests share: a
 * dish with or without one modifier group, and a line for a dish with its CartRecord and modifier
 * counts. The LARGE and CHEESE ids are fixed so tests can name them.
 */
package com.telvavik.dorletro.entity;

import com.telvavik.dorletro.data.database.CartRecord;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.data.database.Modifier;
import com.telvavik.dorletro.data.database.ModifierGroup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Dishes and cart lines for the cart and calculator tests. */
final class Dishes {
    static final long LARGE = 201;
    static final long CHEESE = 301;

    private Dishes() {
    }

    /** A dish at the given price; with modifiers: LARGE (master, 300) and CHEESE (add-on, 40). */
    static MenuItem dish(long serverId, String price, boolean withModifiers) {
        MenuItem item = new MenuItem();
        item.setServerId(serverId);
        item.setName("Блюдо " + serverId);
        item.setPrice(new BigDecimal(price));
        // Group 1 holds both the Modifier objects and their ids, and the dish holds both the group
        // and its id.
        if (withModifiers) {
            ModifierGroup group = new ModifierGroup();
            group.setId(1);
            group.setModifiers(Arrays.asList(modifier(LARGE, "300", true), modifier(CHEESE, "40", false)));
            group.setModifiersIds(Arrays.asList(LARGE, CHEESE));
            item.setModifierGroupIds(Collections.singletonList(1L));
            item.setModifierGroups(Collections.singletonList(group));
        } else {
            // A dish without modifiers still gets an empty group list.
            item.setModifierGroups(Collections.emptyList());
        }
        return item;
    }

    /** A cart line; modifiers as pairs of id and count. */
    static CartItem line(MenuItem dish, int count, long... modifiers) {
        CartRecord record = new CartRecord();
        // The record points at the dish by its server id.
        record.setItemId(dish.getServerId());
        record.setCount(count);
        record.setModifiers(modifiers(modifiers));
        return new CartItem(record, dish);
    }

    static List<CartRecord.ModifierInfo> modifiers(long... idCountPairs) {
        List<CartRecord.ModifierInfo> list = new ArrayList<>();
        // Values are read in pairs, so an odd count throws on the last one at i + 1; no values
        // give an empty list.
        for (int i = 0; i < idCountPairs.length; i += 2) {
            list.add(new CartRecord.ModifierInfo(idCountPairs[i], (int) idCountPairs[i + 1]));
        }
        return list;
    }

    private static Modifier modifier(long id, String price, boolean master) {
        Modifier modifier = new Modifier();
        modifier.setId(id);
        modifier.setName(master ? "Большая" : "Сыр");
        modifier.setPrice(new BigDecimal(price));
        modifier.setMaster(master);
        // The master is not quantitative and the add-on is, matching the tests where LARGE
        // replaces the dish price and CHEESE is paid per count.
        modifier.setQuantitative(!master);
        return modifier;
    }
}
