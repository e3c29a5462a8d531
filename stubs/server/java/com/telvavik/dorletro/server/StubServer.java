/*
 * Stand-in for the app's own server, which can't be had here: its REST API (R.string.api_url,
 * paths of data/api/ApiService and GeoService) and its phone sign-in (R.string.auth_url, paths of
 * data/api/AuthService), plus the web pages and pictures that the app shows. It answers from the
 * data files in stubs/server/data (resources under server/ on the test class path) and the state
 * it keeps in memory: users and their tokens, carts, orders, bonus points, cards, feedbacks.
 * Sign-in sends no SMS: the code is printed on standard output. Payment is a billing stand-in: an
 * order stays unpaid unless a test calls markPaid.
 */
package com.telvavik.dorletro.server;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    static final ObjectMapper JSON = new ObjectMapper()
            .setNodeFactory(JsonNodeFactory.withExactBigDecimals(true))
            .enable(JsonGenerator.Feature.WRITE_BIGDECIMAL_AS_PLAIN);

    final JsonNode startup = json("startup.json");
    final JsonNode settings = json("settings.json");
    final JsonNode menu = json("menu.json");
    final JsonNode promotions = json("promotions.json");
    final JsonNode restaurants = json("restaurants.json");
    final JsonNode events = json("events.json");
    final JsonNode promoCodes = json("promocodes.json");
    final JsonNode zones = json("geo_zones.json");
    final JsonNode addresses = json("addresses.json");
    final String calculator = new String(read("calculator.js"), StandardCharsets.UTF_8);

    final Geo geo = new Geo(this);
    final Shop shop = new Shop(this);
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, User> refreshTokens = new HashMap<>();
    private final Map<String, SmsRequest> smsRequests = new HashMap<>();
    private final List<JsonNode> feedbacks = new ArrayList<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Random random = new Random();
    private HttpServer http;
    private ExecutorService executor;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new StubServer().start(port);
        System.out.println("Stand-in server: http://127.0.0.1:" + port + "/api/ and /auth/ (sign-in codes are printed here)");
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** The billing stand-in's only way to pay: a test's own call. A card label saves a card. */
    public synchronized void markPaid(long orderId, String cardLabel) {
        shop.markPaid(orderId, cardLabel);
    }

    /** A test's way to set the hours ("HH:mm") of one shipping type in every region, the same each day. */
    public synchronized void setWorkingHours(String shippingType, String from, String to) {
        for (JsonNode region : startup.get("regions")) {
            for (JsonNode method : region.get("shipping_methods")) {
                if (method.get("type").asText().equals(shippingType)) {
                    method.get("working_hours").forEach(day -> ((ObjectNode) day).putArray("intervals").addObject().put("from", from).put("to", to));
                }
            }
        }
    }

    /** A test's way to let time pass for an order: its status moves on as if made minutes earlier. */
    public synchronized void ageOrder(long orderId, int minutes) {
        shop.age(orderId, minutes);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange);
            synchronized (this) {
                reply = route(call);
            }
        } catch (Fail fail) {
            reply = new Reply(fail.status, fail.body);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, error("server_error", "Ошибка сервера", String.valueOf(e)));
        }
        if (reply.json != null) {
            reply.body = JSON.writeValueAsBytes(absolute(reply.json.deepCopy(), "http://" + exchange.getRequestHeaders().getFirst("Host")));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(Call c) throws IOException {
        String path = c.path;
        if (path.startsWith("/auth/") && c.method.equals("POST")) {
            return new Reply(200, auth(c, path.substring(6)));
        }
        if (path.startsWith("/api/")) {
            return api(c, path.substring(5));
        }
        if (c.method.equals("GET") && path.matches("/(pages|images)/[\\w.-]+")) {
            return new Reply(path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8", read(path.substring(1)));
        }
        if (path.startsWith("/payments/")) {
            return shop.paymentPage(path.substring(10));
        }
        throw notFound();
    }

    private Reply api(Call c, String path) throws IOException {
        if (path.equals("startup") && c.method.equals("GET")) {
            return new Reply(200, startup(c));
        }
        JsonNode region = region(c);
        switch (c.method + " " + path) {
            case "GET region": return new Reply(200, regionSettings(c));
            case "GET region/nearest": return new Reply(200, geo.nearestRegion(c));
            case "GET menu_data": return new Reply(200, menuData(region));
            case "GET menu": return new Reply(200, oldMenu(region));
            case "GET banners": return new Reply(200, shop.promotions(c, region));
            case "GET restaurants": return new Reply(200, JSON.createObjectNode().set("restaurants", restaurants(region, false)));
            case "GET menu_items/recommendation": return new Reply(200, shop.recommendations(c, region));
            case "GET carts/calculator": return new Reply(200, shop.calculator(c, region));
            case "POST carts/validate": return new Reply(200, shop.validate(c, region));
            case "GET promocodes": return new Reply(200, shop.promoCode(c));
            case "GET geo_zones/search": return new Reply(200, geo.zone(c, region));
            case "GET geocoder": return new Reply(200, geo.search(c));
            case "GET geocoder/reverse": return new Reply(200, geo.reverse(c));
            case "GET orders": return new Reply(200, shop.orders(c));
            case "POST orders": return new Reply(200, shop.createOrder(c, region));
            case "GET payments/cards": return new Reply(200, JSON.createObjectNode().set("cards", JSON.valueToTree(requireUser(c).cards)));
            case "DELETE payments/cards": deleteCard(requireUser(c), c.json().path("id")); return Reply.empty();
            case "GET point_histories": return new Reply(200, pointHistories(c));
            case "GET events": return new Reply(200, events(c));
            case "POST feedbacks": return new Reply(201, feedback(c));
            case "POST push_tokens": pushTokens.put(c.header("X-User-UUID"), c.json().path("token").asText()); return Reply.empty();
            default: break;
        }
        String[] parts = path.split("/");
        if (parts.length > 1 && parts[0].equals("orders") && parts[1].matches("\\d+")) {
            return shop.order(c, region, Long.parseLong(parts[1]), path.substring(parts[0].length() + parts[1].length() + 1));
        }
        throw notFound();
    }

    // ---- shared data ----

    /** The region of the X-Region-ID header, the default one without it. */
    JsonNode region(Call c) {
        String header = String.valueOf(c.header("X-Region-ID")).trim();
        JsonNode region = regionById(c.header("X-Region-ID") == null ? startup.get("default_region_id").asLong()
                : header.matches("\\d+") ? Long.parseLong(header) : -1);
        if (region == null) {
            throw new Fail(404, error("region_not_found", "Регион не найден", "Выберите регион заново"));
        }
        return region;
    }

    JsonNode regionById(long id) {
        for (JsonNode region : startup.get("regions")) {
            if (region.get("id").asLong() == id) {
                return region;
            }
        }
        return null;
    }

    /** The region's restaurants, or their pickup points in the PickupPoint shape. */
    ArrayNode restaurants(JsonNode region, boolean pickupPoints) {
        ArrayNode list = JSON.createArrayNode();
        for (JsonNode restaurant : restaurants) {
            if (restaurant.get("region_id").equals(region.get("id")) && (!pickupPoints || restaurant.path("pickup_point").asBoolean())) {
                ObjectNode out = list.addObject();
                if (pickupPoints) {
                    out.put("id", restaurant.get("id").asLong()).put("name", restaurant.get("address").asText())
                            .put("landmark", restaurant.path("landmark").asText())
                            .put("opening_hours", restaurant.path("opening_hours").asText())
                            .set("coordinates", restaurant.get("coordinates"));
                } else {
                    out.setAll((ObjectNode) restaurant);
                    out.remove("region_id");
                }
            }
        }
        return list;
    }

    private JsonNode startup(Call c) {
        ObjectNode out = startup.deepCopy();
        out.put("status", "active");
        JsonNode region;
        try {
            region = region(c);
        } catch (Fail unknown) {
            region = regionById(startup.get("default_region_id").asLong());
        }
        out.put("single_restaurant", restaurants(region, false).size() == 1);
        return out;
    }

    private JsonNode regionSettings(Call c) {
        ObjectNode out = JSON.createObjectNode();
        out.set("points_settings", settings.get("points_settings"));
        out.set("promocodes_settings", settings.get("promocodes_settings"));
        User user = user(c);
        if (user != null) {
            out.putObject("client").put("points", user.balance());
        }
        return out;
    }

    /** The menu of menu_data, without the dishes that the region's stop list holds. */
    JsonNode menuData(JsonNode region) {
        Set<Long> stopped = new HashSet<>();
        menu.path("stop_lists").path(region.get("id").asText()).forEach(id -> stopped.add(id.asLong()));
        ObjectNode out = JSON.createObjectNode();
        out.put("timestamp", menu.get("timestamp").asLong());
        ArrayNode groups = out.putArray("menu_groups");
        for (JsonNode group : menu.get("menu_groups")) {
            ObjectNode copy = groups.addObject().setAll((ObjectNode) group);
            ArrayNode ids = copy.putArray("menu_items_ids");
            group.get("menu_items_ids").forEach(id -> {
                if (!stopped.contains(id.asLong())) {
                    ids.add(id);
                }
            });
        }
        ArrayNode items = out.putArray("menu_items");
        menu.get("menu_items").forEach(item -> {
            if (!stopped.contains(item.get("id").asLong())) {
                items.add(item);
            }
        });
        out.set("menu_tags", menu.get("menu_tags"));
        out.set("modifiers", menu.get("modifiers"));
        out.set("modifier_groups", menu.get("modifier_groups"));
        return out;
    }

    /** The older menu form: top-level groups holding their subgroups' dishes, tags under "tags". */
    private JsonNode oldMenu(JsonNode region) {
        JsonNode data = menuData(region);
        ObjectNode out = JSON.createObjectNode();
        out.put("timestamp", data.get("timestamp").asLong());
        ArrayNode groups = out.putArray("menu_groups");
        for (JsonNode group : data.get("menu_groups")) {
            if (group.path("parent_id").asLong() > 0) {
                continue;
            }
            ObjectNode copy = groups.addObject().put("id", group.get("id").asLong()).put("name", group.get("name").asText());
            copy.set("image_url", group.get("image_url"));
            ArrayNode ids = copy.putArray("menu_items_ids").addAll((ArrayNode) group.get("menu_items_ids"));
            for (JsonNode child : group.get("child_ids")) {
                for (JsonNode other : data.get("menu_groups")) {
                    if (other.get("id").equals(child)) {
                        ids.addAll((ArrayNode) other.get("menu_items_ids"));
                    }
                }
            }
        }
        out.set("menu_items", data.get("menu_items"));
        out.set("tags", data.get("menu_tags"));
        return out;
    }

    private JsonNode events(Call c) {
        String type = c.query("event_type");
        JsonNode list = events.get(type != null && type.startsWith("promoaction") ? "promoactions" : String.valueOf(type));
        if (list == null) {
            throw notFound();
        }
        List<JsonNode> sorted = new ArrayList<>();
        list.forEach(sorted::add);
        sorted.sort((a, b) -> Long.compare(b.get("created_at").asLong(), a.get("created_at").asLong()));
        int size = pageSize(c);
        ObjectNode out = JSON.createObjectNode();
        out.putArray("events").addAll(page(sorted, c));
        out.put("page_number", Math.max(1, c.intQuery("page", 1))).put("page_size", size)
                .put("total_pages", (sorted.size() + size - 1) / size).put("total_entries", sorted.size());
        return out;
    }

    /** One page of a list; pages count from 1. */
    static List<? extends JsonNode> page(List<? extends JsonNode> list, Call c) {
        int size = pageSize(c);
        int number = Math.max(1, c.intQuery("page", 1));
        return list.subList(Math.min(list.size(), (number - 1) * size), Math.min(list.size(), number * size));
    }

    private static int pageSize(Call c) {
        return Math.max(1, Math.min(100, c.intQuery("page_size", 20)));
    }

    private static void deleteCard(User user, JsonNode id) {
        user.cards.removeIf(card -> card.path("id").equals(id));
    }

    private JsonNode pointHistories(Call c) {
        User user = requireUser(c);
        List<ObjectNode> visible = new ArrayList<>();
        long now = now();
        for (int i = user.points.size() - 1; i >= 0; i--) {
            Points entry = user.points.get(i);
            if (entry.createdAt <= now) {
                visible.add(JSON.createObjectNode().put("id", entry.id).put("revision", entry.revision)
                        .put("message", entry.message).put("created_at", entry.createdAt));
            }
        }
        visible.sort((a, b) -> Long.compare(b.get("created_at").asLong(), a.get("created_at").asLong()));
        ObjectNode out = JSON.createObjectNode();
        out.putArray("point_histories").addAll(page(visible, c));
        return out;
    }

    /** The feedbacks received: their fields, and their attachments' names and sizes. */
    public synchronized List<JsonNode> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    private JsonNode feedback(Call c) throws IOException {
        String type = String.valueOf(c.header("Content-Type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(c.body, StandardCharsets.ISO_8859_1);
        ObjectNode feedback = JSON.createObjectNode();
        ArrayNode files = feedback.putArray("attachments");
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            byte[] value = part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                files.addObject().put("name", headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1")).put("size", value.length);
            } else {
                String text = new String(value, StandardCharsets.UTF_8);
                JsonNode parsed = text.startsWith("\"") || text.startsWith("{") ? JSON.readTree(text) : new TextNode(text);
                feedback.set(name, parsed);
            }
        }
        boolean known = false;
        for (JsonNode reason : startup.get("feedback_reasons")) {
            known |= reason.get("code").equals(feedback.path("reason_code"));
        }
        if (!known || feedback.path("message").asText().trim().isEmpty()) {
            throw new Fail(422, error("invalid_feedback", "Не удалось отправить отзыв", "Выберите тему и напишите сообщение"));
        }
        feedbacks.add(feedback);
        System.out.println("Feedback " + feedbacks.size() + " (" + feedback.path("reason_code").asText() + ", "
                + files.size() + " attachments) from " + feedback.path("email").asText());
        return JSON.createObjectNode().put("id", feedbacks.size());
    }

    // ---- sign-in ----

    private JsonNode auth(Call c, String path) {
        if (!settings.get("client_id").asText().equals(c.query("client_id"))
                || !settings.get("client_secret").asText().equals(c.query("client_secret"))) {
            throw new Fail(401, error("invalid_client", "Приложение не опознано", "Обновите приложение"));
        }
        JsonNode sms = settings.get("sms");
        if (path.equals("authorization_requests/new")) {
            String phone = String.valueOf(c.query("phone")).replaceAll("[^\\d]", "");
            if (!phone.matches("7\\d{10}")) {
                throw new Fail(422, error("invalid_phone", "Неверный номер телефона", "Введите номер из десяти цифр"));
            }
            StringBuilder code = new StringBuilder();
            while (code.length() < sms.get("code_length").asInt()) {
                code.append(random.nextInt(10));
            }
            String id = UUID.randomUUID().toString();
            smsRequests.put(id, new SmsRequest(phone, code.toString(), now() + sms.get("code_ttl_seconds").asLong()));
            System.out.println("SMS code for +" + phone + ": " + code);
            return JSON.createObjectNode().put("id", id).put("retry", sms.get("retry_seconds").asInt());
        }
        if (path.equals("session/refresh")) {
            User user = refreshTokens.get(c.query("refresh_token"));
            if (user == null) {
                throw new Fail(400, error("invalid_refresh_token", "Сессия закончилась", "Войдите заново"));
            }
            return JSON.createObjectNode().put("auth_token", newSession(user));
        }
        String[] parts = path.split("/");
        if (parts.length == 3 && parts[0].equals("authorization_requests") && parts[2].equals("confirm")) {
            SmsRequest request = smsRequests.get(parts[1]);
            if (request == null || request.expiresAt < now()) {
                smsRequests.remove(parts[1]);
                throw new Fail(422, error("expired_code", "Код устарел", "Запросите новый код"));
            }
            if (!request.code.equals(c.query("code"))) {
                if (++request.attempts >= sms.get("max_attempts").asInt()) {
                    smsRequests.remove(parts[1]);
                    throw new Fail(422, error("exceeded_attempts", "Слишком много попыток", "Запросите новый код"));
                }
                throw new Fail(422, error("incorrect_code", "Неверный код", "Проверьте код из СМС"));
            }
            smsRequests.remove(parts[1]);
            User user = users.computeIfAbsent(request.phone, phone -> {
                User created = new User(phone);
                created.addPoints(settings.get("welcome_points").asDouble(), "Приветственные баллы", now(), 0);
                return created;
            });
            String refresh = UUID.randomUUID().toString();
            refreshTokens.put(refresh, user);
            return JSON.createObjectNode().put("auth_token", newSession(user)).put("refresh_token", refresh).put("AUID", user.auid);
        }
        throw notFound();
    }

    private String newSession(User user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, new Session(user, now() + settings.get("auth_token_ttl_seconds").asLong()));
        return token;
    }

    /** The signed-in user of a Bearer token, or null. */
    User user(Call c) {
        String header = c.header("Authorization");
        Session session = header == null ? null : sessions.get(header.replaceFirst("^Bearer\\s+", ""));
        return session != null && session.expiresAt > now() ? session.user : null;
    }

    User requireUser(Call c) {
        User user = user(c);
        if (user == null) {
            throw new Fail(401, error("invalid_auth_token", "Нужно войти", "Войдите по номеру телефона"));
        }
        return user;
    }

    // ---- helpers ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The error body that ApiUtils reads: errors[0].code picks the ApiError. */
    static ObjectNode error(String code, String title, String description) {
        ObjectNode body = JSON.createObjectNode();
        body.putArray("errors").addObject().put("code", code).put("title", title).put("description", description);
        return body;
    }

    static Fail notFound() {
        return new Fail(404, error("not_found", "Не найдено", "Такого адреса у сервера нет"));
    }

    /** Data paths such as /images/dish.png become URLs of this server. */
    private static JsonNode absolute(JsonNode node, String base) {
        if (node instanceof ObjectNode) {
            for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> field = it.next();
                field.setValue(absolute(field.getValue(), base));
            }
        } else if (node instanceof ArrayNode) {
            for (int i = 0; i < node.size(); i++) {
                ((ArrayNode) node).set(i, absolute(node.get(i), base));
            }
        } else if (node.isTextual() && node.asText().matches("/(images|pages|payments)/.*")) {
            return new TextNode(base + node.asText());
        }
        return node;
    }

    static byte[] read(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("/server/" + name)) {
            if (in != null) {
                return in.readAllBytes();
            }
            return Files.readAllBytes(Paths.get("stubs/server/data", name));
        } catch (IOException e) {
            throw notFound();
        }
    }

    private static JsonNode json(String name) {
        try {
            return JSON.readTree(read(name));
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    /** One request, read whole. */
    static final class Call {
        final String method;
        final String path;
        final byte[] body;
        private final HttpExchange exchange;
        private final Map<String, String> query = new HashMap<>();

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            body = exchange.getRequestBody().readAllBytes();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String query(String name) {
            return query.get(name);
        }

        int intQuery(String name, int fallback) {
            String value = query.get(name);
            return value == null || !value.matches("-?\\d+") ? fallback : Integer.parseInt(value);
        }

        double doubleQuery(String name) {
            try {
                return Double.parseDouble(query.get(name));
            } catch (RuntimeException e) {
                throw new Fail(422, error("invalid_coordinates", "Нет координат", "Укажите широту и долготу"));
            }
        }

        JsonNode json() throws IOException {
            return body.length == 0 ? JSON.createObjectNode() : JSON.readTree(body);
        }
    }

    /** An answer: JSON, or bytes of another type. */
    static final class Reply {
        final int status;
        final JsonNode json;
        final String type;
        byte[] body = new byte[0];

        Reply(int status, JsonNode json) {
            this.status = status;
            this.json = json;
            this.type = "application/json; charset=utf-8";
        }

        Reply(String type, byte[] body) {
            this.status = 200;
            this.json = null;
            this.type = type;
            this.body = body;
        }

        static Reply empty() {
            return new Reply(204, (JsonNode) null);
        }
    }

    /** An error answer in the shape that ApiUtils reads. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final ObjectNode body;

        Fail(int status, ObjectNode body) {
            super(body.toString(), null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    private static final class SmsRequest {
        final String phone;
        final String code;
        final long expiresAt;
        int attempts;

        SmsRequest(String phone, String code, long expiresAt) {
            this.phone = phone;
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private static final class Session {
        final User user;
        final long expiresAt;

        Session(User user, long expiresAt) {
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }

    /** A bonus points entry; one credited later shows from its createdAt on. */
    static final class Points {
        long id;
        double revision;
        String message;
        long createdAt;
        long orderId;
    }

    static final class User {
        private static long lastPointsId;
        final String phone;
        final String auid = UUID.randomUUID().toString();
        final List<Points> points = new ArrayList<>();
        final List<JsonNode> cards = new ArrayList<>();
        final Set<String> usedCodes = new HashSet<>();
        long ordersMade;
        long lastOrderAt;

        User(String phone) {
            this.phone = phone;
        }

        void addPoints(double revision, String message, long at, long orderId) {
            Points entry = new Points();
            entry.id = ++lastPointsId;
            entry.revision = revision;
            entry.message = message;
            entry.createdAt = at;
            entry.orderId = orderId;
            points.add(entry);
        }

        double balance() {
            double sum = 0;
            for (Points entry : points) {
                sum += entry.createdAt <= now() ? entry.revision : 0;
            }
            return sum;
        }
    }
}
