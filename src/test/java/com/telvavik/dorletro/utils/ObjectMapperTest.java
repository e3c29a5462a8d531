/*
 * Tests of ObjectMapper.map, which copies the server's JSON models onto the stored entities. The
 * JSON is read with Jackson into the api models first, then mapped onto a fresh region, menu item,
 * modifier group or order and its item. The tests check the fields map derives rather than copies:
 * day keys, centre, price, tag order, search text, selection type, address, payment and item
 * price. Several map twice into the same entity to show what a second map keeps or replaces.
 */
package com.telvavik.dorletro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.module.kotlin.KotlinModule;
import com.telvavik.dorletro.data.api.models.MenuItemJson;
import com.telvavik.dorletro.data.api.models.ModifierGroupJson;
import com.telvavik.dorletro.data.api.models.ModifierSelectionType;
import com.telvavik.dorletro.data.api.models.OrderJson;
import com.telvavik.dorletro.data.api.models.RegionJson;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.data.database.ModifierGroup;
import com.telvavik.dorletro.data.database.Order;
import com.telvavik.dorletro.data.database.OrderItem;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.data.database.WorkingHour;
import com.telvavik.dorletro.entity.PaymentMethodType;
import com.telvavik.dorletro.entity.ShippingType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** The server's JSON, read as ApiServiceFactory reads it, mapped onto the stored entities. */
@RunWith(RobolectricTestRunner.class)
public class ObjectMapperTest {
    /**
     * With FAIL_ON_UNKNOWN_PROPERTIES off, the JSON may hold fields the models lack.
     * READ_UNKNOWN_ENUM_VALUES_AS_NULL turns an enum text the model doesn't know into null instead
     * of an error.
     */
    private final com.fasterxml.jackson.databind.ObjectMapper jackson = new com.fasterxml.jackson.databind.ObjectMapper()
            .registerModule(new KotlinModule())
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);

    @Test
    public void regionDaysAreKeyedByTheirPlaceInTheWeekAndAMissingCentreKeepsTheOldOne() throws Exception {
        // Takes the second region of the startup data as a mutable tree, so center_point can be
        // removed from it later.
        ObjectNode tver = (ObjectNode) jackson.readTree(getClass().getResourceAsStream("/server/startup.json")).get("regions").get(1);
        Region region = new Region();
        ObjectMapper.map(region, jackson.treeToValue(tver, RegionJson.class));

        // Days are keyed by their place in the week from 1 to 7, so key 1 closes at 22:00, key 5
        // at 23:00 and key 7 opens at 11:00, as the data gives them.
        Map<Integer, WorkingHour> hours = region.getShippingMethod(ShippingType.DELIVERY).getWorkingHours();
        assertEquals("22:00", hours.get(1).getIntervals().get(0).getToStr());
        assertEquals("23:00", hours.get(5).getIntervals().get(0).getToStr());
        assertEquals("11:00", hours.get(7).getIntervals().get(0).getFromStr());
        // 60 is the order-on-time offset from opening that the data holds for delivery.
        assertEquals(60, region.getShippingMethod(ShippingType.DELIVERY).getOrderOnTime().getOffsetFromStart());

        // Mapping again without center_point must leave the centre from the first map, 56.859611,
        // in place instead of clearing it.
        tver.remove("center_point");
        ObjectMapper.map(region, jackson.treeToValue(tver, RegionJson.class));
        assertEquals(56.859611, region.getCenter().getLatitude(), 1e-6);
    }

    @Test
    public void menuItemPriceMayUseACommaTagsGoLargestFirstAndSearchTextHasNoYo() throws Exception {
        MenuItem item = new MenuItem();
        ObjectMapper.map(item, jackson.readValue("{\"id\": 3, \"name\": \"Ёжик\", \"description\": \"Пирожное с ёлочкой\", \"price\": \"120,50\","
                + " \"menu_tags_ids\": [2, 5], \"image\": {\"main_url\": \"/m.png\", \"thumb_url\": \"/t.png\"}}", MenuItemJson.class));

        // compareTo is used because BigDecimal.equals also compares scale; the text "120,50", with
        // a comma, must give 120.50.
        assertEquals(0, new BigDecimal("120.50").compareTo(item.getPrice()));
        // Tags [2, 5] are stored largest first, as [5, 2].
        assertEquals(Arrays.asList(5L, 2L), item.getTagIds());
        // The lowercase copies also turn ё into е, so "Ёжик" gives "ежик".
        assertEquals("ежик", item.getNameLowercase());
        assertEquals("пирожное с елочкой", item.getDescriptionLowercase());

        // A second map without menu_tags_ids must clear the earlier [5, 2] to an empty list, not
        // keep it.
        ObjectMapper.map(item, jackson.readValue("{\"id\": 3, \"name\": \"Ёжик\", \"description\": \"\", \"price\": \"120\","
                + " \"image\": {\"main_url\": \"/m.png\", \"thumb_url\": \"/t.png\"}}", MenuItemJson.class));
        assertEquals(Collections.emptyList(), item.getTagIds());
    }

    @Test
    public void modifierGroupWithoutSelectionTypeIsAnd() throws Exception {
        ModifierGroup group = new ModifierGroup();
        ObjectMapper.map(3, group, jackson.readValue("{\"id\": 1, \"modifiers\": [201]}", ModifierGroupJson.class));
        // With no modifier_selection_type the group falls back to AND; the lowercase text
        // or_required then maps onto OR_REQUIRED.
        assertEquals(ModifierSelectionType.AND, group.getSelectionType());

        ObjectMapper.map(3, group, jackson.readValue("{\"id\": 1, \"modifiers\": [201], \"modifier_selection_type\": \"or_required\"}", ModifierGroupJson.class));
        assertEquals(ModifierSelectionType.OR_REQUIRED, group.getSelectionType());
    }

    @Test
    public void orderTakesItsAddressZoneAndPaymentAndItemsKeepOnlyEntriesWithAModifier() throws Exception {
        // The second order item modifier has no modifier object, so it is the one to be dropped;
        // the first, a master modifier priced 300, is kept.
        OrderJson json = jackson.readValue("{\"id\": 7, \"number\": \"1007\", \"status\": \"new\", \"total_sum\": 746.5,"
                + " \"shipping_method\": {\"id\": 1, \"type\": \"delivery\", \"geo_zone\": {\"id\": 1},"
                + "   \"delivery_address\": {\"city\": \"Москва\", \"street\": \"Тверская улица\", \"building\": \"5\"}},"
                + " \"payment_method\": {\"type\": \"online_card\"},"
                + " \"order_items\": [{\"id\": 1, \"count\": 2, \"menu_item\": {\"id\": 1, \"name\": \"Шаурма\", \"price\": \"250.00\"},"
                + "   \"order_item_modifiers\": [{\"count\": 1, \"modifier\": {\"id\": 201, \"name\": \"Большая\", \"price\": 300, \"master\": true}},"
                + "     {\"count\": 2}]}]}", OrderJson.class);
        Order order = new Order();
        OrderItem item = new OrderItem();

        ObjectMapper.map(order, json);
        ObjectMapper.map(item, json.getItems().get(0));

        assertEquals(ShippingType.DELIVERY, order.getShippingType());
        assertEquals("5", order.getAddress().getBuilding());
        // The geozone id comes from shipping_method.geo_zone and lands on the address; the type
        // texts delivery and online_card become their enums.
        assertEquals(Long.valueOf(1), order.getAddress().getGeozoneId());
        assertEquals(PaymentMethodType.ONLINE_CARD, order.getPaymentMethod());
        assertEquals(1, item.getModifiers().size());
        assertTrue(item.getModifiers().get(0).isMaster());
        // The item's single price is expected to be 300, the master modifier's price, and not the
        // dish's 250.00.
        assertEquals(0, new BigDecimal("300").compareTo(item.getOneItemPrice()));
    }
}
