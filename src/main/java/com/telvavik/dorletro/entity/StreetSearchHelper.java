/*
 * Searches the local streets database for typed addresses. When the input ends in a house number
 * or a comma, it expands matching streets into one entry per building. searchStreet normalises and
 * tokenises the text and runs two full-text street queries inside a deferred Observable. It then
 * filters the streets against the tokens and queries buildings for the remaining street ids. The
 * result is a list of street copies, each carrying a building code.
 */
package com.telvavik.dorletro.entity;

import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.telvavik.dorletro.data.database.Building;
import com.telvavik.dorletro.data.database.Street;
import com.telvavik.dorletro.data.database.StreetsDatabaseHelper;
import com.telvavik.dorletro.utils.Utils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.DatabaseCompartment;

import timber.log.Timber;

public class StreetSearchHelper {

    /**
     * Applied to each of the two street queries separately, so up to 50 streets can come back.
     */
    private static final int LIMIT_STREETS = 25;
    /**
     * Removes д or Д, optionally followed by one punctuation mark and a space, when a digit
     * follows; so д.5 and д 5 both become 5.
     */
    private static final String BUILDING_PREFIX_REGEXP = "[дД][.,;:/]?\\s?(?=\\d)";
    /**
     * Example: Main st, 12 splits into main, st and 12.
     */
    private static final String WORD_DELIMITER = "([,.;:]?\\s|\\s?[,.;:])";
    private static final String DASHES_REGEXP = "[-–—]";
    private static StreetSearchHelper instance;

    public static StreetSearchHelper getInstance() {
        if (instance == null)
            instance = new StreetSearchHelper();

        return instance;
    }

    /**
     * Example: for Main st, 12 the last token 12 has a digit, so building mode is on. The street
     * search then runs on Main st, with 12 removed, and buildings are matched against 12.
     */
    public Observable<List<Street>> searchStreet(String query) {
        query = query.replaceAll(BUILDING_PREFIX_REGEXP, "");
        String[] tokens = splitString(query);
        boolean isBuilding = tokens.length > 1 && tokens[tokens.length - 1].matches(".*\\d.*");
        String lastPart = isBuilding ? tokens[tokens.length - 1] : null;
        // A trailing comma and space also asks for buildings. For Main st, the tokens are only
        // main and st, so lastPart stays null, building is empty and every building of the
        // matching streets is listed.
        isBuilding |= query.endsWith(", ");
        String input = (lastPart == null || !isBuilding) ? query : query.replace(lastPart, "");
        boolean finalIsBuilding = isBuilding;
        String building = lastPart != null ? lastPart : "";

            return searchStreet(input, null)
                    .map(streets -> Stream.of(streets).collect(Collectors.toMap(Street::getId, p -> p)))
                    .map(v -> {
                        if (finalIsBuilding) {
                            List<Street> res = Stream.of(v.values())
                                    .filter(p -> isQueryMatchesStreet(tokens, p, !building.isEmpty()))
                                    .toList();

                            // If no street passes the token filter, or outside building mode,
                            // every street found is returned without a building.
                            if (res != null && res.size() > 0) {
                                List<Building> buildings = searchBuildingSync(Stream.of(res)
                                        .map(Street::getId)
                                        .toList(),
                                        building);
                                return Stream.of(buildings)
                                        .map(b -> {
                                            // Copying leaves the street in the map unchanged, so
                                            // several buildings on one street each get their own
                                            // entry.
                                            Street p = Street.copy(v.get(b.getStreetId()));
                                            p.setBuilding(b.getCode());
                                            return p;
                                        })
                                        .toList();
                            }
                        }
                        return new ArrayList<>(v.values());
                    });
    }

    /**
     * Tokens that equal a street-name word count for the street, others for the city; with
     * skipLast the final token is ignored. A street matches when every name word was hit. With no
     * name hits, it matches only if it has no name and every city word was typed. Example: tokens
     * main, st, 12 with skipLast match Main St.
     */
    public boolean isQueryMatchesStreet(String[] tokens, Street address, boolean skipLast) {
        String[] streetName = splitString(address.getName());
        String[] cityName = splitString(address.getCityName());
        List<String> matchStreet = new ArrayList<>();
        List<String> matchCity = new ArrayList<>();
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            // Если ввели номер дома то в название улицы он не должен попасть.
            if (i >= tokens.length - 1 && skipLast)
                break;

            if (Stream.of(streetName).anyMatch(s -> token.equals(s)))
                matchStreet.add(token);
            else
                matchCity.add(token);
        }

        if (matchStreet.size() > 0)
            return matchStreet.size() >= streetName.length
                    && Stream.of(streetName)
                             .allMatch(matchStreet::contains);

        return TextUtils.isEmpty(address.getName())
                && matchCity.size() >= cityName.length
                && Stream.of(cityName).allMatch(matchCity::contains);
    }

    /**
     * Dashes are deleted, not turned into spaces, so north-east becomes the single token
     * northeast.
     */
    private String[] splitString(String str) {
        return Utils.replaceRussianLetters(str.toLowerCase())
                    .replaceAll(DASHES_REGEXP, "")
                    .split(WORD_DELIMITER);
    }

    /**
     * Runs only when the Observable is subscribed. Commas are dropped and hyphens and slashes
     * become spaces. Every space, and the end after a word character, then becomes *, so main st
     * turns into main*st*.
     */
    private Observable<List<Street>> searchStreet(String query, String building) {
        return Observable.fromCallable(() ->
        {
            String text = Utils.replaceRussianLetters(query)
                         .replaceAll(",", "")
                         .replaceAll("[-\\/]", " ")
                         .replaceAll("((\\s)|((?<=\\w)$))", "*")
                         .toLowerCase();

            Timber.d("search address: %s", text);

            String street = "_id IN (" + Street.Fts.getStreetQuery(text, building, 0) + ")";
            String build = "_id IN (" + Street.Fts.getStreetQuery(text, building, 1) + ")";

            DatabaseCompartment.QueryBuilder<Street> queryBuilder = StreetsDatabaseHelper.getInstance()
                                                                                         .getCupboard()
                                                                                         .query(Street.class)
                                                                                         .limit(LIMIT_STREETS)
                                                                                         .orderBy("weight");

            // The same builder serves both selections; the second query's rows are appended after
            // the first, each ordered by weight.
            List<Street> result = queryBuilder.withSelection(street, text).list();
            result.addAll(queryBuilder.withSelection(build, text).list());

            return result;
        });
    }

    private List<Building> searchBuildingSync(List<Long> streetIds, String query) {
        String text = "SELECT * FROM " + Building.TABLE_NAME + " WHERE streetId IN (" + TextUtils.join(",", streetIds) + ")";
        // The building text is bound as query arguments, in placeholder order
        List<String> args = new ArrayList<>();
        String buildingSubstring = " AND codeLowercase LIKE ? ";
        // With an empty building text the LIKE filter is left out, and a single space stands in so
        // the instr placeholder still gets an argument.
        if (!query.equals("")) {
            text += buildingSubstring;
            args.add("%" + query + "%");
        } else
            query = " ";
        // From API 21, rows sort by where the text first appears in code, then by code's leading
        // number. For 12 the codes 12 and 12a come before 112.
        if (Build.VERSION.SDK_INT >= 21) {
            text += " ORDER BY instr(code, ?), " + " CAST(code AS INTEGER) LIMIT 25;";
            args.add(query);
        } else {
            text += " ORDER BY code LIMIT 25;";
        }

        Cursor cursor = StreetsDatabaseHelper.getInstance().getReadableDatabase().rawQuery(text, args.toArray(new String[0]));
        return StreetsDatabaseHelper.getInstance().getCursorCupboard(cursor).list(Building.class);
    }
}
