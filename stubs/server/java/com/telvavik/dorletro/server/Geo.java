/*
 * The stand-in server's geography: delivery zones (geo_zones/search), the nearest region
 * (region/nearest) and the geocoder (geocoder, geocoder/reverse), all from geo_zones.json and
 * addresses.json.
 */
package com.telvavik.dorletro.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.telvavik.dorletro.server.StubServer.JSON;
import static com.telvavik.dorletro.server.StubServer.error;

final class Geo {
    private final StubServer server;
    private final List<Place> places = new ArrayList<>();

    /** One building of addresses.json: building n lies n steps of latitude north of its street's point. */
    static final class Place {
        long streetId;
        String city;
        String street;
        int building;
        double latitude;
        double longitude;
    }

    Geo(StubServer server) {
        this.server = server;
        double step = server.addresses.get("building_step").asDouble();
        for (JsonNode street : server.addresses.get("streets")) {
            for (int n = 1; n <= street.get("buildings").asInt(); n++) {
                Place place = new Place();
                place.streetId = street.get("id").asLong();
                place.city = street.get("city").asText();
                place.street = street.get("name").asText();
                place.building = n;
                place.latitude = street.get("latitude").asDouble() + n * step;
                place.longitude = street.get("longitude").asDouble();
                places.add(place);
            }
        }
    }

    /** geo_zones/search by coordinates, by city, street and building, or by free text. */
    JsonNode zone(StubServer.Call c, JsonNode region) {
        Place place;
        if (c.query("latitude") != null) {
            place = new Place();
            place.latitude = c.doubleQuery("latitude");
            place.longitude = c.doubleQuery("longitude");
        } else if (c.query("unconfirmed_address") != null) {
            List<Place> found = find(c.query("unconfirmed_address"));
            place = found.isEmpty() ? null : found.get(0);
        } else {
            place = find(c.query("city"), c.query("street"), c.query("building"));
        }
        if (place == null) {
            throw new StubServer.Fail(404, error("geo_zone_not_found", "Адрес не найден", "Проверьте улицу и номер дома"));
        }
        JsonNode zone = zoneFor(region, place.latitude, place.longitude);
        ObjectNode out = JSON.createObjectNode();
        out.putObject("geo_zone").put("id", zone.get("id").asLong())
                .put("min_order_price_for_delivery", zone.get("min_order_price").decimalValue())
                .put("delivery_time", zone.get("delivery_time").asInt());
        return out;
    }

    /** The region's zone that holds the point, or the error that names the region serving it. */
    JsonNode zoneFor(JsonNode region, double latitude, double longitude) {
        JsonNode zone = zoneAt(latitude, longitude);
        if (zone == null) {
            throw new StubServer.Fail(404, error("geo_zone_not_found", "Сюда мы пока не доставляем",
                    "Адрес вне зоны доставки. Заказ можно забрать самовывозом"));
        }
        if (!zone.get("region_id").equals(region.get("id"))) {
            JsonNode other = server.regionById(zone.get("region_id").asLong());
            ObjectNode body = error("geo_zone_not_found", "Адрес в другом регионе",
                    "Этот адрес обслуживает регион «" + other.get("name").asText() + "»");
            ((ObjectNode) body.get("errors").get(0)).putObject("meta").putObject("other_region")
                    .put("id", other.get("id").asInt()).put("name", other.get("name").asText());
            throw new StubServer.Fail(404, body);
        }
        return zone;
    }

    JsonNode zoneById(JsonNode region, long id) {
        for (JsonNode zone : server.zones) {
            if (zone.get("id").asLong() == id && zone.get("region_id").equals(region.get("id"))) {
                return zone;
            }
        }
        return null;
    }

    private JsonNode zoneAt(double latitude, double longitude) {
        for (JsonNode zone : server.zones) {
            if (inside(zone.get("polygon"), latitude, longitude)) {
                return zone;
            }
        }
        return null;
    }

    /** Ray casting over the polygon's [latitude, longitude] corners. */
    private static boolean inside(JsonNode polygon, double latitude, double longitude) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double lat1 = polygon.get(i).get(0).asDouble(), lng1 = polygon.get(i).get(1).asDouble();
            double lat2 = polygon.get(j).get(0).asDouble(), lng2 = polygon.get(j).get(1).asDouble();
            if ((lng1 > longitude) != (lng2 > longitude)
                    && latitude < (lat2 - lat1) * (longitude - lng1) / (lng2 - lng1) + lat1) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** The region whose zone holds the point, else the one with the nearest centre. */
    JsonNode nearestRegion(StubServer.Call c) {
        double latitude = c.doubleQuery("latitude");
        double longitude = c.doubleQuery("longitude");
        JsonNode zone = zoneAt(latitude, longitude);
        JsonNode nearest = zone == null ? null : server.regionById(zone.get("region_id").asLong());
        double best = Double.MAX_VALUE;
        for (JsonNode region : zone == null ? server.startup.get("regions") : JSON.createArrayNode()) {
            double distance = distance(latitude, longitude, region.get("center_point").get("latitude").asDouble(),
                    region.get("center_point").get("longitude").asDouble());
            if (distance < best) {
                best = distance;
                nearest = region;
            }
        }
        return JSON.createObjectNode().put("id", nearest.get("id").asLong()).put("name", nearest.get("name").asText());
    }

    /** geocoder?q&bbox&limit: buildings whose city and street hold every word of q, and its number if any. */
    JsonNode search(StubServer.Call c) {
        String[] box = String.valueOf(c.query("bbox")).split(",");
        int limit = c.intQuery("limit", 20);
        ArrayNode out = JSON.createArrayNode();
        for (Place place : find(String.valueOf(c.query("q")))) {
            if (out.size() < limit && (box.length != 4 || place.longitude >= Double.parseDouble(box[0])
                    && place.latitude >= Double.parseDouble(box[1]) && place.longitude <= Double.parseDouble(box[2])
                    && place.latitude <= Double.parseDouble(box[3]))) {
                out.add(describe(place).put("id", place.streetId + "-" + place.building).put("street", place.street));
            }
        }
        return out;
    }

    /** geocoder/reverse: the nearest building within a kilometre. */
    JsonNode reverse(StubServer.Call c) {
        double latitude = c.doubleQuery("latitude");
        double longitude = c.doubleQuery("longitude");
        Place nearest = null;
        double best = 1000;
        for (Place place : places) {
            double distance = distance(latitude, longitude, place.latitude, place.longitude);
            if (distance <= best) {
                best = distance;
                nearest = place;
            }
        }
        if (nearest == null) {
            throw new StubServer.Fail(404, error("address_not_found", "Адрес не найден", "Рядом нет известных адресов"));
        }
        return describe(nearest).put("id", nearest.streetId * 100 + nearest.building);
    }

    private static ObjectNode describe(Place place) {
        String address = place.street + ", " + place.building;
        return JSON.createObjectNode().put("longitude", place.longitude).put("latitude", place.latitude)
                .put("city", place.city).put("building", String.valueOf(place.building))
                .put("addressWithState", place.city + ", " + address).put("address", address);
    }

    Place find(String city, String street, String building) {
        for (Place place : places) {
            if ((city == null || city.isEmpty() || normalize(city).equals(normalize(place.city)))
                    && normalize(street).equals(normalize(place.street))
                    && String.valueOf(place.building).equals(String.valueOf(building).trim())) {
                return place;
            }
        }
        return null;
    }

    List<Place> find(String text) {
        String number = null;
        List<String> words = new ArrayList<>();
        for (String word : normalize(text).split(" ")) {
            if (word.matches("\\d+")) {
                number = word;
            } else if (word.length() > 1) {
                words.add(word);
            }
        }
        List<Place> found = new ArrayList<>();
        for (Place place : words.isEmpty() ? new ArrayList<Place>() : places) {
            String name = " " + normalize(place.city + " " + place.street);
            boolean matches = number == null || number.equals(String.valueOf(place.building));
            for (String word : words) {
                matches &= name.contains(" " + word);
            }
            if (matches) {
                found.add(place);
            }
        }
        return found;
    }

    private static String normalize(String text) {
        return String.valueOf(text).toLowerCase(Locale.ROOT).replace('ё', 'е').replaceAll("[^\\p{L}\\d]+", " ").trim();
    }

    /** Metres between two points, flat-earth, enough for a city. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dx = (lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2)) * 111320;
        double dy = (lat2 - lat1) * 110540;
        return Math.sqrt(dx * dx + dy * dy);
    }
}
