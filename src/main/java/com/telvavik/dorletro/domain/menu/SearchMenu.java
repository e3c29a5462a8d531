/*
 * Searches stored menu items by free text and tag ids, then fills each hit with its menu group and
 * modifier groups. A deferred callable first builds an SQL selection from the query tokens and the
 * sorted tag ids. It loads at most 100 rows, drops duplicates, keeps only items holding every
 * token and orders them. The list then goes through attachGroupsAndModifiers, which pairs it with
 * a map of all groups and loads modifier groups and their modifiers inside one transaction.
 * Nothing runs until subscription, so all of it happens on the scheduler that execute subscribes
 * on.
 */
package com.telvavik.dorletro.domain.menu;

import android.text.TextUtils;

import com.annimon.stream.Stream;
import com.telvavik.dorletro.data.database.MenuGroup;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.data.database.Modifier;
import com.telvavik.dorletro.data.database.ModifierGroup;
import com.telvavik.dorletro.data.database.core.DatabaseHelper;
import com.telvavik.dorletro.data.database.utils.TagComparator;
import com.telvavik.dorletro.domain.core.PostExecutionThread;
import com.telvavik.dorletro.domain.core.ThreadExecutor;
import com.telvavik.dorletro.domain.core.UseCaseObservable;
import com.telvavik.dorletro.utils.Utils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.qbusict.cupboard.CupboardFactory;

public class SearchMenu extends UseCaseObservable<List<MenuItem>, SearchMenu.Params> {

    /**
     * Gson stores tag ids as "[5,15]". With both brackets made commas each id stands between two
     * commas, so ",5," matches id 5 and not 15 or 51.
     */
    private static final String TAG_IDS_LIST = "replace(replace(tagIds, '[', ','), ']', ',')";

    public SearchMenu(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    @Override
    public Observable<List<MenuItem>> buildUseCaseObservable(Params params) {
        // Both Params fields are dereferenced without checks, so params, its query and its tags
        // must all be non-null.
        return searchMenuItem(params.query, params.tags);
    }


    private Observable<List<MenuItem>> searchMenuItem(String query, List<Long> tags) {
        // fromCallable defers the sorting and every query until subscription instead of running
        // them when the method is called.
        return Observable.fromCallable(() -> {
            // This sorts the caller's own list in place, because Params keeps the list it was
            // given. The sorted order fixes the order of the AND clauses.
            Collections.sort(tags, TagComparator.getTagIdComparator());
            Iterator<Long> iterator = tags.iterator();
            StringBuilder tagIdsQuery = new StringBuilder();
            // Builds the tail of the tag ids condition. For ids 5 and 12 it gives "%,5,%" AND
            // TAG_IDS_LIST LIKE "%,12,%", and the leading "TAG_IDS_LIST LIKE " is added below.
            if (iterator.hasNext()) {
                tagIdsQuery.append("\"%,");
                tagIdsQuery.append(iterator.next());
                tagIdsQuery.append(",%\"");
                while (iterator.hasNext()) {
                    tagIdsQuery.append(" AND " + TAG_IDS_LIST);
                    tagIdsQuery.append(" LIKE \"%,");
                    tagIdsQuery.append(iterator.next());
                    tagIdsQuery.append(",%\"");
                }
            }
            // Lowercasing lines the tokens up with the nameLowercase and descriptionLowercase
            // columns they are matched against.
            String cleanQuery = Utils.replaceRussianLetters(query.toLowerCase());
            // Strips leading whitespace and every single or double quote, then folds runs of two
            // or more whitespace characters into one space, leaving trailing whitespace. For "
            // green 'tea'  " this gives "green tea ".
            cleanQuery = cleanQuery.replaceAll("(^\\s+)|([\\'\\\"])", "").replaceAll("\\s\\s+", " ");
            // "green tea " splits into ["green","tea"] because split drops trailing empty strings.
            // An empty query still yields [""], which the loop below skips.
            String[] queryTokens = cleanQuery.split("\\s");
            List<String> tokenPatterns = new ArrayList<>();
            List<String> placeholders = new ArrayList<>();
            for (String token : queryTokens) {
                if (!token.isEmpty()) {
                    tokenPatterns.add("%" + token + "%");
                    placeholders.add("?");
                }
            }
            // For two tokens this gives "? OR ?".
            String queryCondition = TextUtils.join(" OR ", placeholders);
            List<String> selectionArgs = new ArrayList<>();
            String selection;
            // These branches test the token list, not the raw query. Each text branch uses
            // queryCondition twice, so the patterns are added twice: two tokens give four
            // selection arguments.
            if (!tags.isEmpty() && !tokenPatterns.isEmpty()) {
                selection = String.format("(nameLowercase LIKE %s OR descriptionLowercase LIKE %s) ", queryCondition, queryCondition) + " AND " + "(" + TAG_IDS_LIST + " LIKE " + tagIdsQuery.toString() + ")";
                selectionArgs.addAll(tokenPatterns);
                selectionArgs.addAll(tokenPatterns);
            } else if (!tokenPatterns.isEmpty()) {
                selection = String.format("nameLowercase LIKE %s OR descriptionLowercase LIKE %s", queryCondition, queryCondition);
                selectionArgs.addAll(tokenPatterns);
                selectionArgs.addAll(tokenPatterns);
            } else if (!tags.isEmpty()) {
                selection = TAG_IDS_LIST + " LIKE " + tagIdsQuery.toString();
            } else {
                // With neither tokens nor tags no menu items are queried, but the empty list still
                // passes through attachGroupsAndModifiers.
                return new ArrayList<MenuItem>();
            }
            // limit(100) applies before deduplication and token filtering, so fewer than 100 items
            // can come back even when more rows match.
            List<MenuItem> result = CupboardFactory.cupboard().withDatabase(DatabaseHelper.getDb()).query(MenuItem.class)
                    .withSelection(selection, selectionArgs.toArray(new String[0])).limit(100).list();
            // The HashSet drops items that are equal under MenuItem's equals and hashCode and
            // loses their order. The sort that follows sets the final order.
            result = removeDuplicateItems(result);
            return sortSearchResults(queryTokens, result);
        }).flatMap(menuItems -> attachGroupsAndModifiers(menuItems));
    }

    private List<MenuItem> removeDuplicateItems(List<MenuItem> input) {
        HashSet<MenuItem> hs = new HashSet<>();
        hs.addAll(input);
        return new ArrayList<>(hs);
    }

    private List<MenuItem> sortSearchResults(String[] queryTokens, List<MenuItem> result) {
        // Keeps only items whose name or description contains every token, which is stricter than
        // the SQL, where any one token is enough. In the tags-only case with an empty query the
        // only token is "", which every string contains, so no item is dropped.
        result = Stream.of(result).filter(menuItem ->
                Stream.of(queryTokens).allMatch(s ->
                        menuItem.getNameLowercase().contains(s) || menuItem.getDescriptionLowercase().contains(s))).toList();
        // Items whose name holds more tokens come first, and ties sort by lowercase name. With
        // tokens ["chicken","soup"], "chicken soup" scores 2 and precedes "soup of the day", which
        // scores 1 and has "chicken" only in its description.
        Collections.sort(result, (lhs, rhs) -> {
            long countInFirst = Stream.of(queryTokens).filter(s -> lhs.getNameLowercase().contains(s)).count();
            long countInSecond = Stream.of(queryTokens).filter(s -> rhs.getNameLowercase().contains(s)).count();
            if (countInFirst != countInSecond) {
                return countInFirst > countInSecond ? -1 : 1;
            }
            return lhs.getNameLowercase().compareTo(rhs.getNameLowercase());
        });
        return result;
    }

    private Observable<List<MenuItem>> attachGroupsAndModifiers(final List<MenuItem> menuItems) {
        return Observable.just(menuItems)
                .zipWith(getMenuGroupsFromDb(), (menuItems1, menuGroupMap) -> {
                    for (MenuItem menuItem : menuItems1) {
                        MenuGroup menuGroup = menuGroupMap.get(menuItem.getMenuGroupId());
                        menuItem.setMenuGroup(menuGroup);
                    }
                    return menuItems1;
                }).map(menuItems1 -> {
                    // The transaction's db argument is unused, because each lookup gets
                    // DatabaseHelper.getDb() itself. setModifiers changes the items in place, so
                    // the same list is returned afterwards.
                    DatabaseHelper.executeInTransaction(db -> {
                        for (MenuItem menuItem : menuItems1) {
                            setModifiers(menuItem);
                        }
                    });
                    return menuItems1;
                });
    }

    public Observable<Map<Long, MenuGroup>> getMenuGroupsFromDb() {
        return Observable.fromCallable(() -> {
            // The HashMap keyed by id keeps no order, and a repeated id keeps the later row.
            List<MenuGroup> menuGroups = CupboardFactory.cupboard().withDatabase(DatabaseHelper.getDb()).query(MenuGroup.class)
                    .orderBy("orderPosition").list();
            Map<Long, MenuGroup> menuGroupMap = new HashMap<>();
            for (MenuGroup menuGroup : menuGroups) {
                menuGroupMap.put(menuGroup.getId(), menuGroup);
            }
            return menuGroupMap;
        });
    }

    private void setModifiers(MenuItem menuItem) {
        // A null id list gives the item an empty list, so callers can iterate its modifier groups
        // without a null check. That list from Collections.emptyList cannot be added to.
        if (menuItem.getModifierGroupIds() != null) {
            menuItem.setModifierGroups(getModifierGroups(menuItem.getModifierGroupIds()));
        } else {
            menuItem.setModifierGroups(Collections.emptyList());
        }
    }

    private List<ModifierGroup> getModifierGroups(List<Long> modifierGroupIds) {
        // The ids are joined straight into the SQL text, so ids [7,3] give the selection "_id IN
        // (7,3)".
        String selection = "_id IN (" + TextUtils.join(",", modifierGroupIds)+ ")";
        List<ModifierGroup> modifierGroups = CupboardFactory.cupboard().withDatabase(DatabaseHelper.getDb()).query(ModifierGroup.class)
                .withSelection(selection).list();
        // The IN query has no ORDER BY, so the groups are re-sorted by their position in
        // modifierGroupIds. For [7,3], group 7 has index 0 and so comes before group 3.
        Collections.sort(modifierGroups, (o1, o2) ->
                Integer.compare(modifierGroupIds.indexOf(o1.getId()), modifierGroupIds.indexOf(o2.getId()))
        );
        // Each group costs one extra modifier query.
        for (ModifierGroup modifierGroup : modifierGroups) {
            modifierGroup.setModifiers(getModifiers(modifierGroup));
        }
        return modifierGroups;
    }

    /**
     * A modifier is stored once, whichever dishes list its group, so the group's own ids pick it.
     */
    private List<Modifier> getModifiers(ModifierGroup modifierGroup) {
        List<String> ids = Stream.of(modifierGroup.getModifiersIds()).map(String::valueOf).toList();
        // Here the ids are bound as arguments: ids [4,9] give "_id IN (?,?)" with the args "4" and
        // "9", and the rows come back ordered by position.
        return CupboardFactory.cupboard().withDatabase(DatabaseHelper.getDb()).query(Modifier.class)
                .withSelection("_id IN (" + TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ")", ids.toArray(new String[0]))
                .orderBy("position").list();
    }

    /**
     * Params can only be built through forSearch. It keeps the given query string and tag list
     * without copying them, so the search sorts that same list.
     */
    public static final class Params {
        private final String query;
        private final List<Long> tags;

        private Params(String query, List<Long> tags) {
            this.query = query;
            this.tags = tags;
        }

        public static Params forSearch(String query, List<Long> tags) {
            return new Params(query, tags);
        }

    }

}
