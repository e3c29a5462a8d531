/*
 * The stand-in server's shop: calculator script and its context, banners and promo actions,
 * recommendations, promo codes, cart validation, orders with their status, bonus points and the
 * payment stand-in. Totals come from calculator.js, run here with Rhino as the app runs it.
 */
package com.telvavik.dorletro.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static com.telvavik.dorletro.server.StubServer.JSON;
import static com.telvavik.dorletro.server.StubServer.error;
import static com.telvavik.dorletro.server.StubServer.now;

/**
 * Keeps carts, orders, each client's last-cart dish ids and each client's cart id in memory, and
 * answers the shop endpoints from the menu, promotions, promo codes and settings the server holds.
 * Validation matches the requested lines against the region's menu and rejects unknown dishes or
 * modifiers. It then gets totals by evaluating the calculator script with Rhino, enforces the
 * lowest shipping minimum, and stores the cart under the client's cart id. Order creation reads
 * that cart back, checks opening hours, promo codes and the delivery zone's minimum again, and
 * then records points, used codes and order counts on the user. An order's status is never stored:
 * view works it out on each call from the creation, payment and desired times, stepping through
 * the configured order_flow against the current clock. markPaid and age change payment and timing,
 * and GET /payment reports in_progress once after a payment starts, then failure until the order
 * is marked paid.
 */
final class Shop {
    private static final List<String> CANCELABLE = Arrays.asList("new", "not_confirmed", "confirmed", "pending");
    private final StubServer server;
    private final Map<String, Cart> carts = new HashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final Map<String, Set<Long>> lastCarts = new HashMap<>();
    /** Each client's cart id: a validation renews the client's cart under it. */
    private final Map<String, String> cartIds = new HashMap<>();
    private long lastOrderId;

    /** A validated cart: its lines for the calculator and in the cart_items shape. */
    private static final class Cart {
        String id = UUID.randomUUID().toString();
        final ArrayNode calculatorItems = JSON.createArrayNode();
        final ArrayNode items = JSON.createArrayNode();
        StubServer.User user;
        long createdAt;
    }

    private static final class Order {
        long id;
        long regionId;
        StubServer.User user;
        ObjectNode json;
        long createdAt;
        Long desiredAt;
        String shippingType;
        int leadMinutes;
        boolean online;
        boolean paid;
        long paidAt;
        String paymentId;
        int polls;
    }

    Shop(StubServer server) {
        this.server = server;
    }

    // ---- calculator, promotions, recommendations ----

    JsonNode calculator(StubServer.Call c, JsonNode region) {
        ObjectNode out = JSON.createObjectNode().put("function", server.calculator);
        out.set("server_context", context(server.user(c), region));
        return out;
    }

    /** What the script is told about the client: the promo actions open to them and their points. */
    private ObjectNode context(StubServer.User user, JsonNode region) {
        ObjectNode context = JSON.createObjectNode().put("region_id", region.get("id").asLong());
        ArrayNode actions = context.putArray("promo_actions");
        for (JsonNode action : activeActions(user)) {
            ObjectNode out = actions.addObject().put("id", action.get("id").asLong()).put("name", action.get("name").asText())
                    .put("percent", action.path("settings").path("percent").asInt());
            out.set("excluded_menu_item_ids", action.get("excluded_menu_item_ids"));
            out.set("shipping_method_type", action.get("shipping_method_type"));
        }
        ObjectNode points = context.putObject("points");
        if (user != null) {
            points.setAll((ObjectNode) server.settings.get("points_settings"));
            points.put("balance", user.balance());
        }
        points.put("enabled", user != null && server.settings.path("points_settings").path("enabled").asBoolean());
        return context;
    }

    /** first_order until the client's first order, next_order for some days after their last one. */
    private List<JsonNode> activeActions(StubServer.User user) {
        List<JsonNode> active = new ArrayList<>();
        for (JsonNode action : server.promotions.get("promo_actions")) {
            String type = action.get("promo_type").asText();
            if (action.path("active").asBoolean()
                    && (!type.equals("first_order") || user == null || user.ordersMade == 0)
                    && (!type.equals("next_order") || daysLeft(user, action) > 0)) {
                active.add(action);
            }
        }
        return active;
    }

    private static long daysLeft(StubServer.User user, JsonNode action) {
        if (user == null || user.lastOrderAt == 0) {
            return 0;
        }
        long end = user.lastOrderAt + action.path("settings").path("days").asLong() * 86400;
        return Math.max(0, (end - now() + 86399) / 86400);
    }

    /** banners: promo actions marked active for this client, and the banners of the active ones. */
    JsonNode promotions(StubServer.Call c, JsonNode region) {
        StubServer.User user = server.user(c);
        List<JsonNode> active = activeActions(user);
        ObjectNode out = JSON.createObjectNode().put("timestamp", now());
        ArrayNode actions = out.putArray("promo_actions");
        for (JsonNode action : server.promotions.get("promo_actions")) {
            ObjectNode copy = actions.addObject().put("id", action.get("id").asLong()).put("promo_type", action.get("promo_type").asText())
                    .put("active", active.contains(action));
            copy.putObject("settings").put("percent", action.path("settings").path("percent").asInt());
            copy.set("excluded_menu_item_ids", action.get("excluded_menu_item_ids"));
        }
        JsonNode zone = null;
        for (JsonNode candidate : server.zones) {
            if (candidate.get("region_id").equals(region.get("id"))) {
                zone = candidate;
            }
        }
        ArrayNode banners = out.putArray("banners");
        for (JsonNode banner : server.promotions.get("banners")) {
            JsonNode action = null;
            for (JsonNode candidate : active) {
                action = candidate.get("id").equals(banner.get("promo_action_id")) ? candidate : action;
            }
            if (banner.path("promo_action_id").asLong() != 0 && action == null) {
                continue;
            }
            ObjectNode constants = banners.addObject().<ObjectNode>setAll((ObjectNode) banner).putObject("constants");
            if (action != null) {
                constants.put("percent", action.path("settings").path("percent").asInt() + "%")
                        .put("days_left", String.valueOf(daysLeft(user, action)));
            }
            if (zone != null) {
                constants.put("delivery_time", zone.get("delivery_time").asText())
                        .put("min_delivery_price", zone.get("min_order_price").asText() + " ₽");
            }
        }
        return out;
    }

    /** The menu's recommendations that aren't in this client's last cart, best sellers first. */
    JsonNode recommendations(StubServer.Call c, JsonNode region) {
        JsonNode menu = server.menuData(region);
        Set<Long> inCart = lastCarts.getOrDefault(cartKey(c), Collections.emptySet());
        Map<Long, Integer> sold = new HashMap<>();
        for (Order order : orders.values()) {
            order.json.get("order_items").forEach(item -> sold.merge(item.get("menu_item").get("id").asLong(), item.get("count").asInt(), Integer::sum));
        }
        List<JsonNode> items = new ArrayList<>();
        for (JsonNode id : server.menu.get("recommendations")) {
            JsonNode item = find(menu.get("menu_items"), id);
            if (item != null && !inCart.contains(id.asLong())) {
                items.add(item);
            }
        }
        items.sort((a, b) -> sold.getOrDefault(b.get("id").asLong(), 0) - sold.getOrDefault(a.get("id").asLong(), 0));
        ObjectNode out = JSON.createObjectNode();
        out.putArray("menu_items").addAll(items);
        return out;
    }

    private String cartKey(StubServer.Call c) {
        StubServer.User user = server.user(c);
        return user != null ? "user " + user.phone : "device " + c.header("X-User-UUID");
    }

    // ---- promo codes ----

    JsonNode promoCode(StubServer.Call c) {
        JsonNode code = promo(c.query("code"));
        String problem = problem(code, server.user(c));
        ObjectNode out = JSON.createObjectNode();
        out.putObject("promocode").put("id", code.get("id").asLong())
                .put("name", problem != null ? problem : code.get("name").asText())
                .put("status", problem != null ? "error" : "active")
                .put("discount", code.get("discount").asDouble()).put("result", code.get("result").asText());
        return out;
    }

    private JsonNode promo(String text) {
        for (JsonNode code : server.promoCodes) {
            if (code.get("code").asText().equalsIgnoreCase(String.valueOf(text).trim())) {
                return code;
            }
        }
        throw promoFail("Промокод «" + text + "» не найден");
    }

    private static String problem(JsonNode code, StubServer.User user) {
        if (LocalDate.parse(code.get("expires_at").asText()).isBefore(LocalDate.now())) {
            return "Срок действия промокода истёк";
        }
        if (code.path("once_per_client").asBoolean() && user != null && user.usedCodes.contains(code.get("code").asText())) {
            return "Промокод уже использован";
        }
        return null;
    }

    /** The promo code error body: an empty errors list and a promocode message, as ApiUtils reads it. */
    private static StubServer.Fail promoFail(String message) {
        ObjectNode body = JSON.createObjectNode();
        body.putArray("errors");
        body.putObject("promocode").put("message", message);
        return new StubServer.Fail(422, body);
    }

    /** The codes in the calculator's deviceContext form; any code that can't be used fails. */
    private ArrayNode checkCodes(JsonNode texts, StubServer.User user) {
        ArrayNode codes = JSON.createArrayNode();
        for (JsonNode text : texts) {
            JsonNode code = promo(text.asText());
            String problem = problem(code, user);
            if (problem != null) {
                throw promoFail(problem);
            }
            codes.addObject().put("id", code.get("id").asLong()).put("name", code.get("name").asText()).put("status", "ACTIVE")
                    .put("result", code.get("result").asText()).put("discount", code.get("discount").asDouble())
                    .put("code", code.get("code").asText());
        }
        return codes;
    }

    // ---- carts ----

    JsonNode validate(StubServer.Call c, JsonNode region) throws IOException {
        StubServer.User user = server.requireUser(c);
        JsonNode request = c.json();
        JsonNode menu = server.menuData(region);
        ArrayNode codes = checkCodes(request.path("promocodes"), user);
        Cart cart = new Cart();
        ArrayNode available = JSON.createArrayNode();
        boolean unavailable = false;
        for (JsonNode line : request.path("menu_items")) {
            JsonNode item = find(menu.get("menu_items"), line.path("id"));
            if (item != null) {
                available.add(item);
            }
            unavailable |= item == null || !addLine(cart, menu, item, line.path("modifiers"), line.path("count").asInt());
        }
        if (unavailable) {
            ObjectNode body = error("unavailable_menu_items", "Некоторых блюд сейчас нет", "Мы убрали их из корзины, проверьте заказ");
            body.set("menu_items", available);
            throw new StubServer.Fail(422, body);
        }
        ObjectNode totals = calculate(cart.calculatorItems, codes, context(user, region), 0, "", "");
        BigDecimal sum = new BigDecimal(totals.get("total_sum").asText());
        BigDecimal min = null;
        for (JsonNode method : region.get("shipping_methods")) {
            BigDecimal price = method.get("min_order_price").decimalValue();
            min = min == null || price.compareTo(min) < 0 ? price : min;
        }
        if (min != null && sum.compareTo(min) < 0) {
            throw new StubServer.Fail(422, error("insufficient_total_price", "Сумма заказа меньше минимальной",
                    "Минимальная сумма заказа — " + min.toPlainString() + " ₽"));
        }
        cart.user = user;
        cart.createdAt = now();
        cart.id = cartIds.computeIfAbsent(cartKey(c), key -> cart.id);
        carts.put(cart.id, cart);
        Set<Long> ids = new HashSet<>();
        cart.items.forEach(item -> ids.add(item.get("menu_item").get("id").asLong()));
        lastCarts.put(cartKey(c), ids);

        ObjectNode out = JSON.createObjectNode();
        out.putObject("cart").put("id", cart.id)
                .put("total_items", new BigDecimal(totals.get("total_items").asText()))
                .put("total_discounts", new BigDecimal(totals.get("total_discount").asText()))
                .put("total_sum", sum)
                .set("cart_items", cart.items);
        ArrayNode warnings = out.putArray("warnings");
        if (differs(request.get("total_sum"), sum) || differs(request.get("total_items"), new BigDecimal(totals.get("total_items").asText()))) {
            warnings.addObject().put("code", "total_price_changed").put("title", "Цены изменились")
                    .put("description", "Сумма заказа теперь " + sum.toPlainString() + " ₽");
        }
        out.set("shipping_methods", shippingMethods(region));
        ObjectNode defaults = out.putObject("default_values");
        defaults.putObject("payment_method").put("type", "cash");
        for (Order order : orders.values()) {
            if (order.user == user && order.regionId == region.get("id").asLong()) {
                defaults.set("payment_method", order.json.get("payment_method"));
                defaults.set("shipping_method", order.json.get("shipping_method"));
            }
        }
        return out;
    }

    private static boolean differs(JsonNode given, BigDecimal value) {
        return given != null && !given.isNull() && new BigDecimal(given.asText()).compareTo(value) != 0;
    }

    /** Adds a dish with menu prices; false when a modifier isn't one of the dish's. */
    private static boolean addLine(Cart cart, JsonNode menu, JsonNode item, JsonNode modifiers, int count) {
        Set<Long> allowed = new HashSet<>();
        for (JsonNode groupId : item.get("modifier_groups_ids")) {
            JsonNode group = find(menu.get("modifier_groups"), groupId);
            group.get("modifiers").forEach(id -> allowed.add(id.asLong()));
        }
        ObjectNode calculatorItem = JSON.createObjectNode().put("id", item.get("id").asLong()).put("count", count)
                .put("price", new BigDecimal(item.get("price").asText()));
        ArrayNode calculatorModifiers = calculatorItem.putArray("modifiers");
        ObjectNode cartItem = JSON.createObjectNode().put("count", count);
        cartItem.set("menu_item", item);
        ArrayNode cartModifiers = cartItem.putArray("cart_item_modifiers");
        for (JsonNode selected : modifiers) {
            JsonNode modifier = find(menu.get("modifiers"), selected.path("id"));
            if (modifier == null || !allowed.contains(modifier.get("id").asLong())) {
                return false;
            }
            calculatorModifiers.addObject().put("id", modifier.get("id").asLong()).put("price", modifier.get("price").decimalValue())
                    .put("count", selected.path("count").asInt()).put("quantitative", modifier.get("quantitative").asBoolean())
                    .put("master", modifier.get("master").asBoolean());
            cartModifiers.addObject().put("count", selected.path("count").asInt()).set("modifier", modifier);
        }
        cart.calculatorItems.add(calculatorItem);
        cart.items.add(cartItem);
        return true;
    }

    private ObjectNode shippingMethods(JsonNode region) {
        ObjectNode out = JSON.createObjectNode();
        for (JsonNode method : region.get("shipping_methods")) {
            String type = method.get("type").asText();
            ObjectNode shipping = out.putObject(type).put("id", method.get("id").asLong());
            ArrayNode payments = shipping.putArray("payment_methods");
            server.settings.get("payment_methods").get(type).forEach(payment -> payments.addObject().set("type", payment));
            if (type.equals("pickup")) {
                shipping.set("points", server.restaurants(region, true));
            }
        }
        return out;
    }

    /** Runs calculateCart of calculator.js on the given cart, as DiscountCalculator does. */
    private ObjectNode calculate(ArrayNode items, ArrayNode codes, JsonNode context, double points, String payment, String shipping) {
        ObjectNode cart = JSON.createObjectNode();
        cart.set("menuItems", items);
        ObjectNode device = JSON.createObjectNode().put("currentTime", now());
        device.set("promocodes", codes);
        ObjectNode order = JSON.createObjectNode().put("points", points).put("payment_method_type", payment).put("shipping_method_type", shipping);
        Context cx = Context.enter();
        try {
            Scriptable scope = cx.initStandardObjects();
            cx.evaluateString(scope, server.calculator, "calculator.js", 1, null);
            Object result = cx.evaluateString(scope, "JSON.stringify(calculateCart(" + cart + ", " + device + ", " + context + ", " + order + "))", "cart", 1, null);
            return (ObjectNode) JSON.readTree(Context.toString(result));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            Context.exit();
        }
    }

    // ---- orders ----

    JsonNode orders(StubServer.Call c) {
        StubServer.User user = server.requireUser(c);
        List<Order> own = new ArrayList<>();
        orders.values().forEach(order -> {
            if (order.user == user) {
                own.add(0, order);
            }
        });
        ObjectNode out = JSON.createObjectNode();
        ArrayNode list = out.putArray("orders");
        own.forEach(order -> list.add(view(order)));
        return out;
    }

    JsonNode createOrder(StubServer.Call c, JsonNode region) throws IOException {
        StubServer.User user = server.requireUser(c);
        JsonNode request = c.json();
        Cart cart = carts.get(request.path("cart_id").asText());
        if (cart == null || cart.user != user || cart.createdAt + server.settings.get("cart_ttl_seconds").asLong() < now()) {
            throw new StubServer.Fail(422, error("cart_expired", "Корзина устарела", "Проверьте корзину ещё раз"));
        }
        JsonNode shipping = request.path("shipping_method");
        String type = shipping.path("type").asText();
        JsonNode method = null;
        for (JsonNode candidate : region.get("shipping_methods")) {
            method = candidate.get("type").asText().equals(type) ? candidate : method;
        }
        if (method == null) {
            throw new StubServer.Fail(422, error("no_shipping_methods", "Способ получения недоступен", "Выберите доставку или самовывоз"));
        }
        Long desiredAt = request.hasNonNull("desired_at") ? request.get("desired_at").asLong() : null;
        checkOpen(region, method, desiredAt);
        ArrayNode codes = checkCodes(request.path("promocodes"), user);
        String payment = request.path("payment_method").path("type").asText("cash");
        ObjectNode totals = calculate(cart.calculatorItems, codes, context(user, region),
                request.path("bonus_points").path("points_used").asDouble(), payment, type);
        BigDecimal sum = new BigDecimal(totals.get("total_sum").asText());

        Order order = new Order();
        ObjectNode shippingOut = JSON.createObjectNode().put("id", method.get("id").asLong()).put("type", type);
        if (type.equals("delivery")) {
            ObjectNode address = request.path("shipping_method").path("delivery_address").deepCopy();
            JsonNode zone = deliveryZone(region, shipping, address);
            if (sum.compareTo(zone.get("min_order_price").decimalValue()) < 0) {
                throw new StubServer.Fail(422, error("insufficient_total_price", "Сумма заказа меньше минимальной",
                        "Доставка по этому адресу — от " + zone.get("min_order_price").asText() + " ₽"));
            }
            shippingOut.set("delivery_address", address);
            shippingOut.putObject("geo_zone").put("id", zone.get("id").asLong())
                    .put("min_order_price_for_delivery", zone.get("min_order_price").decimalValue())
                    .put("delivery_time", zone.get("delivery_time").asInt());
            order.leadMinutes = zone.get("delivery_time").asInt();
        } else {
            JsonNode point = find(server.restaurants(region, true), shipping.path("point").path("id"));
            if (point == null) {
                throw new StubServer.Fail(422, error("no_shipping_methods", "Точка самовывоза недоступна", "Выберите другую точку"));
            }
            shippingOut.set("point", point);
            order.leadMinutes = server.settings.get("pickup_minutes").asInt();
        }

        order.id = ++lastOrderId;
        order.regionId = region.get("id").asLong();
        order.user = user;
        order.createdAt = now();
        order.desiredAt = desiredAt;
        order.shippingType = type;
        order.online = payment.equals("online_card") || payment.equals("google_pay");
        String number = String.valueOf(1000 + order.id);
        ObjectNode json = JSON.createObjectNode().put("id", order.id).put("number", number)
                .put("total_items", new BigDecimal(totals.get("total_items").asText()))
                .put("total_discount", new BigDecimal(totals.get("total_discount").asText()))
                .put("total_sum", sum)
                .put("number_of_persons", request.path("number_of_persons").asInt(1))
                .put("user_name", request.path("user_name").asText(null))
                .put("comment", request.path("comment").asText(""))
                .put("created_at", order.createdAt);
        String charge = request.path("charge").asText("");
        if (charge.matches("\\d+(\\.\\d+)?")) {
            json.put("charge", new BigDecimal(charge).intValue());
        }
        json.set("shipping_method", shippingOut);
        json.set("payment_method", request.path("payment_method"));
        ArrayNode discounts = json.putArray("promo_actions");
        totals.get("promo_actions").forEach(discount -> discounts.addObject().put("id", discount.get("id").asLong())
                .put("name", discount.get("name").asText()).put("discount", new BigDecimal(discount.get("discount").asText()))
                .put("percent", discount.get("percent").asInt()));
        ArrayNode items = json.putArray("order_items");
        for (JsonNode line : cart.items) {
            ObjectNode item = items.addObject().put("id", items.size()).put("count", line.get("count").asInt());
            item.set("menu_item", line.get("menu_item"));
            item.set("order_item_modifiers", line.get("cart_item_modifiers"));
        }
        order.json = json;

        double used = totals.get("bonus_points").get("points_used").asDouble();
        double expected = totals.get("bonus_points").get("points_expected").asDouble();
        if (used > 0) {
            user.addPoints(-used, "Оплата баллами заказа №" + number, now(), order.id);
        }
        if (expected > 0) {
            long after = (long) (server.settings.get("points_settings").get("charge_after_hours").asDouble() * 3600);
            user.addPoints(expected, "Начислено за заказ №" + number, now() + after, order.id);
        }
        codes.forEach(code -> user.usedCodes.add(code.get("code").asText()));
        user.ordersMade++;
        user.lastOrderAt = now();
        orders.put(order.id, order);
        return JSON.createObjectNode().set("order", view(order));
    }

    /** The delivery zone from the address's coordinates, else its street and building, else the zone id sent. */
    private JsonNode deliveryZone(JsonNode region, JsonNode shipping, ObjectNode address) {
        JsonNode coordinates = address.path("coordinates");
        if (coordinates.hasNonNull("latitude")) {
            return server.geo.zoneFor(region, coordinates.get("latitude").asDouble(), coordinates.get("longitude").asDouble());
        }
        Geo.Place place = server.geo.find(address.path("city").asText(), address.path("street").asText(), address.path("building").asText());
        if (place == null) {
            List<Geo.Place> found = server.geo.find(address.path("street").asText() + " " + address.path("building").asText());
            place = found.isEmpty() ? null : found.get(0);
        }
        if (place != null) {
            address.putObject("coordinates").put("latitude", place.latitude).put("longitude", place.longitude);
            return server.geo.zoneFor(region, place.latitude, place.longitude);
        }
        JsonNode zone = server.geo.zoneById(region, shipping.path("geo_zone").path("id").asLong());
        if (zone == null) {
            throw new StubServer.Fail(404, error("geo_zone_not_found", "Адрес не найден", "Проверьте улицу и номер дома"));
        }
        return zone;
    }

    /** An order for now needs the shipping method open now, by the region's clock. */
    private static void checkOpen(JsonNode region, JsonNode method, Long desiredAt) {
        if (desiredAt != null && desiredAt > now()) {
            return;
        }
        ZonedDateTime time = ZonedDateTime.now(ZoneOffset.ofTotalSeconds(region.get("utc_offset").asInt()));
        JsonNode day = method.get("working_hours").get(time.getDayOfWeek().getValue() - 1);
        int minute = time.getHour() * 60 + time.getMinute();
        for (JsonNode interval : day.get("intervals")) {
            int from = minutes(interval.get("from").asText());
            int to = minutes(interval.get("to").asText());
            if (minute >= from && minute < (to <= from ? to + 1440 : to)) {
                return;
            }
        }
        throw new StubServer.Fail(422, error("closed", day.path("closed_title").asText("Сейчас мы закрыты"),
                day.path("closed_subtitle").asText("Оформите заказ ко времени")));
    }

    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** The order as OrderJson, with its status worked out from the clock and the payment. */
    private ObjectNode view(Order order) {
        ObjectNode json = order.json.deepCopy();
        String status = "not_confirmed";
        long since = order.createdAt;
        if (!order.online || order.paid) {
            long start = Math.max(order.createdAt, order.paidAt);
            if (order.desiredAt != null) {
                start = Math.max(start, order.desiredAt - order.leadMinutes * 60L);
            }
            status = "confirmed";
            for (JsonNode step : server.settings.get("order_flow").get(order.shippingType)) {
                long at = start + (step.get(1).isNull() ? order.leadMinutes : step.get(1).asInt()) * 60L;
                if (at <= now()) {
                    status = step.get(0).asText();
                    since = Math.max(at, order.createdAt);
                }
            }
        }
        json.put("status", status).put("status_label", server.settings.get("status_labels").path(status).asText(status))
                .put("updated_at", since);
        return json;
    }

    /** DELETE, clone and payment of one of the signed-in user's orders; rest is the path after the id. */
    StubServer.Reply order(StubServer.Call c, JsonNode region, long id, String rest) {
        StubServer.User user = server.requireUser(c);
        Order order = orders.get(id);
        if (order == null || order.user != user) {
            throw new StubServer.Fail(404, error("order_not_found", "Заказ не найден", "Обновите список заказов"));
        }
        switch (c.method + " " + rest) {
            case "DELETE ":
                cancel(order);
                return StubServer.Reply.empty();
            case "POST /clone":
                return new StubServer.Reply(200, JSON.createObjectNode().set("order", view(copy(order, region))));
            case "POST /payment":
                order.paymentId = UUID.randomUUID().toString();
                order.polls = 0;
                return new StubServer.Reply(200, JSON.createObjectNode().put("id", order.paymentId)
                        .put("form_url", "/payments/form/" + order.paymentId));
            case "GET /payment":
                String status = order.paid ? "success" : order.paymentId != null && order.polls++ == 0 ? "in_progress" : "failure";
                return new StubServer.Reply(200, JSON.createObjectNode().put("status", status));
            case "POST /payment/google_pay":
                if (!order.paid) {
                    throw new StubServer.Fail(402, error("payment_declined", "Оплата не прошла",
                            "Платёж отклонён. Выберите другой способ оплаты"));
                }
                return new StubServer.Reply(200, JSON.createObjectNode());
            default:
                throw StubServer.notFound();
        }
    }

    /** Cancels an order nobody has started (points come back) or drops a finished one from the list. */
    private void cancel(Order order) {
        String status = view(order).get("status").asText();
        if (CANCELABLE.contains(status)) {
            boolean refund = server.settings.get("points_settings").get("return_points_after_cancel_order").asBoolean();
            order.user.points.removeIf(entry -> entry.orderId == order.id && (entry.revision > 0 || refund));
        } else if (!status.equals("delivered")) {
            throw new StubServer.Fail(422, error("order_not_cancelable", "Заказ уже готовится", "Отменить его можно по телефону"));
        }
        orders.remove(order.id);
    }

    /** A new unpaid order with the same contents, for another try at paying; the old one goes. */
    private Order copy(Order old, JsonNode region) {
        JsonNode method = null;
        for (JsonNode candidate : region.get("shipping_methods")) {
            method = candidate.get("type").asText().equals(old.shippingType) ? candidate : method;
        }
        checkOpen(region, method, old.desiredAt);
        Order order = new Order();
        order.id = ++lastOrderId;
        order.regionId = old.regionId;
        order.user = old.user;
        order.createdAt = now();
        order.desiredAt = old.desiredAt;
        order.shippingType = old.shippingType;
        order.leadMinutes = old.leadMinutes;
        order.online = old.online;
        order.json = old.json.deepCopy().put("id", order.id).put("number", String.valueOf(1000 + order.id)).put("created_at", order.createdAt);
        old.user.points.forEach(entry -> entry.orderId = entry.orderId == old.id ? order.id : entry.orderId);
        orders.remove(old.id);
        orders.put(order.id, order);
        return order;
    }

    void markPaid(long orderId, String cardLabel) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        order.paid = true;
        order.paidAt = now();
        if (cardLabel != null) {
            order.user.cards.add(JSON.createObjectNode().put("id", "card-" + orderId).put("label", cardLabel));
        }
    }

    void age(long orderId, int minutes) {
        orders.get(orderId).createdAt -= minutes * 60L;
    }

    /** The card form that orders/{id}/payment hands out, and the page it returns to. */
    StubServer.Reply paymentPage(String rest) {
        String page = new String(StubServer.read(rest.equals("return") ? "pages/payment_return.html" : "pages/payment.html"), StandardCharsets.UTF_8);
        for (Order order : orders.values()) {
            if (rest.equals("form/" + order.paymentId)) {
                page = page.replace("{number}", order.json.get("number").asText()).replace("{payment_id}", order.paymentId)
                        .replace("{amount}", order.json.get("total_sum").decimalValue().toPlainString());
                return new StubServer.Reply("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (rest.equals("return")) {
            return new StubServer.Reply("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
        throw StubServer.notFound();
    }

    private static JsonNode find(JsonNode list, JsonNode id) {
        for (JsonNode node : list) {
            if (node.get("id").asLong() == id.asLong(-1)) {
                return node;
            }
        }
        return null;
    }
}
