/*
 * Maps a street row for Cupboard and builds the full-text query that finds street ids. A search
 * result is a Street whose building field holds the code the user picked, and that code is not
 * stored. copy duplicates all five fields, so a result can get its own building without changing a
 * shared object.
 */
package com.telvavik.dorletro.data.database;

import nl.qbusict.cupboard.annotation.Column;
import nl.qbusict.cupboard.annotation.Ignore;

/**
 * A street of the streets database (addresses.sqlite3), or a street the user typed in. A row with
 * an empty name is a settlement whose buildings have no street. Lower weight sorts first.
 */
public class Street {

    public static final String COLUMN_ID = "_id";

    @Column(COLUMN_ID)
    private long id;

    private String name;

    private String cityName;

    private int weight;

    /**
     * Not stored: the building code picked for this street in a search.
     */
    @Ignore
    private String building;

    public Street() {
    }

    public Street(String name) {
        this.name = name;
    }

    /**
     * Every field is copied, including the unstored building. For example, a copy of street 42
     * with building "5" starts with id 42 and building "5" and can then be changed on its own.
     */
    public static Street copy(Street street) {
        Street copy = new Street(street.name);
        copy.id = street.id;
        copy.cityName = street.cityName;
        copy.weight = street.weight;
        copy.building = street.building;
        return copy;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    /**
     * The full-text table over the streets: its docid is the street's _id, and name and cityName
     * hold the lowercase names with ё written as е.
     */
    public static class Fts {

        public static final String TABLE_NAME = "StreetFts";

        /**
         * A query for the ids of the streets whose names match the full-text text, bound as its
         * first argument. Type 0 takes the streets, type 1 the settlements (rows without a street
         * name). A building code, when given, keeps only the streets that have it and is bound as
         * the second argument.
         */
        public static String getStreetQuery(String text, String building, int type) {
            // Example: with building null and type 0, the SQL ends in "MATCH ? AND name <> ''" and
            // has one placeholder. A building adds "AND docid IN (SELECT ... = ?)", so callers
            // must bind two arguments in that order. Any type other than 0 picks "= ''".
            return "SELECT docid FROM " + TABLE_NAME + " WHERE " + TABLE_NAME + " MATCH ? AND name "
                    + (type == 0 ? "<>" : "=") + " ''"
                    + (building == null ? "" : " AND docid IN (SELECT " + Building.COLUMN_STREET_ID + " FROM "
                    + Building.TABLE_NAME + " WHERE " + Building.COLUMN_CODE_LOWERCASE + " = ?)");
        }
    }
}
