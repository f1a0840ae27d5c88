// Stand-in for the charging network's back end: JSON over HTTP POST on 127.0.0.1, answers computed from requests and state.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonString;
import javax.json.JsonValue;

/**
 * Accounts, favourites, settings, charges, bookings and payments live in memory. Wire keys and JSON types follow the
 * app's request classes (api/*) and parsers (api/*, app/account2/*). The payment provider is not rebuilt: payments get
 * URLs on this server and stay unpaid until a test calls {@link #markPaid}.
 */
public final class BackendServer {
    static final int OK = 1, BAD_REQUEST = 2, AUTHENTICATION_ERROR = 3, OBJECT_NOT_FOUND = 4, USER_INVALID_PASSWORD = 104, USER_EMPTY_OPERATOR = 131,
            NO_VALID_INFORMATION = 107, PAYMENT_INFORMATION_UPDATED = 128, NO_RESERVATION_ALLOWED = 503,
            NO_EXTENSION_ALLOWED = 504, START_CHARGE_DENIED = 506, STOP_CHARGE_DENIED = 508, RESERVATION_ALREADY_ENDED = 510;
    static final int MAX_BOOKING_SECONDS = 2 * 3600;

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, JsonObject> stations = new LinkedHashMap<>();
    private final Map<String, JsonObject> plugStation = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Payment> payments = new HashMap<>();
    private int nextId = 1;
    private String minimumAppVersion;

    static final class Account {
        int userId;
        String email, password, sessionId, pushToken, card, cardMonth, cardYear;
        JsonObject profile, settings;
        List<String> favorites = new ArrayList<>();
        double balance;
        boolean directDebit, mustChangePassword, noOperator;
        int planId;
        Date planSince;
        Charge charge;
        Booking booking;
        List<JsonObject> logs = new ArrayList<>();
    }

    static final class Charge {
        String plugId, stationId;
        int plugTypeId;
        long start = System.currentTimeMillis();
        double power, price;
        boolean endOfChargeNotification;
    }

    static final class Booking {
        int id, duration, plugTypeId;
        String plugId, stationId;
        long start = System.currentTimeMillis();
    }

    /** What a payment buys once paid: credit, the card (direct debit), a plan. */
    static final class Payment {
        String id;
        Account account;
        double credit;
        boolean card;
        int planId;
    }

    private BackendServer() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("backend-data.json")) {
            data = Json.createReader(in).readObject();
        }
        for (JsonValue v : data.getJsonArray("stations")) {
            JsonObject s = (JsonObject) v;
            stations.put(s.getString("id"), s);
            for (JsonValue p : s.getJsonArray("plugs")) plugStation.put(((JsonObject) p).getString("id"), s);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** For instance http://127.0.0.1:41234, no trailing slash: the app's wsUrl setting. */
    /** Test-only, the operator's side: the account must choose a new password at its next login. */
    public synchronized void requirePasswordChange(String email) {
        accounts.get(email.toLowerCase(Locale.ROOT)).mustChangePassword = true;
    }

    /** Test-only, the operator's side: no operator serves the account any more. */
    public synchronized void dropOperator(String email) {
        accounts.get(email.toLowerCase(Locale.ROOT)).noOperator = true;
    }

    /** Test-only, the operator's side: the oldest app version it still serves. */
    public synchronized void setMinimumAppVersion(String version) {
        minimumAppVersion = version;
    }

    /** Test-only, the operator's side: every plug of the station goes out of order. */
    public synchronized void putOutOfOrder(String stationId) {
        JsonArrayBuilder plugs = Json.createArrayBuilder();
        for (JsonValue v : stations.get(stationId).getJsonArray("plugs")) plugs.add(Json.createObjectBuilder((JsonObject) v).add("outOfOrder", true));
        stations.put(stationId, Json.createObjectBuilder(stations.get(stationId)).add("plugs", plugs).build());
    }

    /** Test-only: the push token the app registered for the account. */
    public synchronized String pushToken(String email) {
        return accounts.get(email.toLowerCase(Locale.ROOT)).pushToken;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Test-only: the payment provider reports the payment behind this urlToCall as paid, and what it buys is
     * granted (a registration's account is created). Returns false for an unknown or already paid payment.
     */
    public synchronized boolean markPaid(String urlToCall) {
        Payment p = payments.remove(urlToCall.substring(urlToCall.lastIndexOf('/') + 1));
        if (p == null) return false;
        accounts.putIfAbsent(p.account.email.toLowerCase(Locale.ROOT), p.account);
        p.account.balance += p.credit;
        if (p.card) {
            p.account.directDebit = true;
            p.account.card = "XXXXXXXXXXXX" + String.format(Locale.ROOT, "%04d", p.account.userId % 10000);
            Calendar now = Calendar.getInstance();
            p.account.cardMonth = String.format(Locale.ROOT, "%02d", now.get(Calendar.MONTH) + 1);
            p.account.cardYear = String.valueOf(now.get(Calendar.YEAR) + 3);
        }
        if (p.planId > 0) {
            p.account.planId = p.planId;
            p.account.planSince = new Date();
        }
        return true;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String op = path.substring(path.lastIndexOf('/') + 1);
        if (op.equals("ImageFileHandler.ashx")) {
            photo(ex);
            return;
        }
        int status = 200;
        String body, type = "application/json";
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                type = "text/html; charset=utf-8";
                synchronized (this) {
                    body = page(path);
                }
                if (body == null) status = 404;
            } else {
                JsonObject request;
                try (InputStream in = ex.getRequestBody()) {
                    request = Json.createReader(in).readObject();
                }
                JsonObject reply;
                synchronized (this) {
                    reply = answer(op, request);
                }
                if (reply == null) status = 404;
                body = reply == null ? "" : reply.toString();
            }
        } catch (RuntimeException e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The image server: a station photo, one plain colour in a PNG of the asked size (w, h; 64 when absent). */
    private static void photo(HttpExchange ex) throws IOException {
        int w = 64, h = 64;
        String query = ex.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[1].matches("[1-9][0-9]{0,3}") && (kv[0].equals("w") || kv[0].equals("h"))) {
                if (kv[0].equals("w")) w = Integer.parseInt(kv[1]); else h = Integer.parseInt(kv[1]);
            }
        }
        java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) raw.write(new byte[]{(byte) 0x60, (byte) 0x90, (byte) 0xC0});
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        pngChunk(png, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        java.io.ByteArrayOutputStream packed = new java.io.ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(packed)) {
            raw.writeTo(z);
        }
        pngChunk(png, "IDAT", packed.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static void pngChunk(java.io.ByteArrayOutputStream png, String type, byte[] data) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        byte[] head = java.nio.ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).array();
        png.write(head, 0, 8);
        png.write(data, 0, data.length);
        png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    /** GET pages: the payment provider's page stands open (unpaid), its return pages, the operator's documents. */
    private String page(String path) {
        String[] parts = path.split("/");
        if (parts.length == 3 && parts[1].equals("payment") && payments.containsKey(parts[2])) {
            return "<html><body><p>The payment provider is not connected: this payment stays open.</p><a href=\""
                    + baseUrl() + path + "/abort\">Cancel</a></body></html>";
        }
        if (parts.length == 4 && parts[1].equals("payment") || parts.length == 3 && parts[1].equals("documents")) {
            return "<html><body><p>" + parts[parts.length - 1] + "</p></body></html>";
        }
        return null;
    }

    // ---------------------------------------------------------------- operations

    private JsonObject answer(String op, JsonObject r) {
        switch (op) {
            case "login": return login(r);
            case "logOut": return logout(r);
            case "registerUser": return registerUser(r);
            case "getChargingStationsOnMap": return searchMap(r, user(r));
            case "getChargingStationsList": return searchList(r, user(r));
            case "getChargingStation": return station(r, user(r));
            case "getPricesGrid": return pricesGrid(r);
            case "getBookingConditions": return bookingConditions(r);
            case "getCurrentBookingPrice": return bookingPrice(r);
            case "getCountries": return ok().add("countries", data.getJsonArray("countries")).build();
            case "getStates": return ok().add("states", data.getJsonArray("states")).build();
            case "getNews": return news(r);
            case "getSubscriptions": return ok().add("subscriptions", data.getJsonArray("plans")).build();
            case "validatePromoCode": return promoCode(r);
            case "getAppBrandings": return ok().add("appBrandings", data.getJsonArray("brandings")).build();
            case "getOperatorEmpConfig": return operatorConfig();
            case "changePassword": return changePassword(r);
            default:
        }
        Account a = user(r);
        if (a == null) return error(AUTHENTICATION_ERROR, text(r, "username") == null ? null : "Please log in again.");
        switch (op) {
            case "getUserProfileInformation": return ok(a).add("userProfileInformation", profile(a)).build();
            case "setUserProfileInformation": return setProfile(a, r);
            case "updatePushToken": a.pushToken = text(r, "pushToken"); return ok(a).build();
            case "getSettings": return ok(a).add("settings", a.settings).build();
            case "setSettings":
                if (!(r.get("settings") instanceof JsonObject)) return error(BAD_REQUEST, null);
                a.settings = r.getJsonObject("settings");
                return ok(a).build();
            case "getFavorites": return favorites(a, r);
            case "setFavorites":
                a.favorites.clear();
                for (JsonValue id : array(r, "chargingStationIds")) if (stations.containsKey(string(id))) a.favorites.add(string(id));
                return ok(a).build();
            case "startCharge": return startCharge(a, r);
            case "getCurrentCharge": return currentCharge(a);
            case "stopCharge": return stopCharge(a, r);
            case "enableEndOfChargeNotification": return endOfChargeNotification(a, r);
            case "getPreviousChargeLogs": return chargeLogs(a, r);
            case "book": return book(a, r);
            case "cancelBooking": return cancelBooking(a, r);
            case "getActiveBooking": return activeBooking(a) == null ? error(OBJECT_NOT_FOUND, null)
                    : ok(a).add("chargingStationReservation", reservation(a.booking)).build();
            case "addCredits": {
                double amount = number(r, "amountToCredit");
                if (amount <= 0) return error(BAD_REQUEST, "Choose an amount to credit.");
                Payment p = payment(a, amount, false, 0);
                return paymentUrls(ok(a), p).add("tokenMessage", p.id).build();
            }
            case "updateCreditCard":
                if (flag(r, "isDirectDebitEnabled")) return paymentUrls(ok(a), payment(a, 0, true, 0)).build();
                a.directDebit = false;
                return ok(a).add("errorCode", PAYMENT_INFORMATION_UPDATED).build();
            case "getCreditCardInfo":
                if (a.card == null) return error(OBJECT_NOT_FOUND, null);
                return ok(a).add("numcarte", a.card).add("brandName", "Card").add("expmois", a.cardMonth).add("expannee", a.cardYear).build();
            case "getSubscription": return subscription(a);
            case "upgradePaths": return ok(a).add("upgradePaths", upgradePaths(a)).build();
            case "upgrade": return upgrade(a, r);
            default: return null;
        }
    }

    private JsonObject login(JsonObject r) {
        Account a = user(r);
        if (a == null) return error(AUTHENTICATION_ERROR, "Wrong email or password.");
        a.sessionId = UUID.randomUUID().toString();
        // An account that no operator serves logs in, but is told so: the app then asks it to subscribe.
        return ok(a).add("errorCode", a.noOperator ? USER_EMPTY_OPERATOR : OK)
                .add("userProfileInformation", profile(a)).add("settings", a.settings).build();
    }

    private JsonObject logout(JsonObject r) {
        Account a = user(r);
        if (a != null) a.sessionId = null;
        return ok().build();
    }

    /**
     * A new account (newPassword) or an existing one (username, password) takes a plan, a card and credit; a new
     * account exists (can log in) once its payment is paid, at once when there is nothing to pay.
     */
    private JsonObject registerUser(JsonObject r) {
        JsonObject info = r.get("userProfileInformation") instanceof JsonObject ? r.getJsonObject("userProfileInformation") : null;
        Account a;
        if (r.containsKey("newPassword")) {
            String email = info == null ? null : text(info, "emailAddress");
            if (email == null || email.trim().isEmpty() || text(r, "newPassword").isEmpty()) {
                return error(BAD_REQUEST, "Email address and password are required.");
            }
            if (accounts.containsKey(email.trim().toLowerCase(Locale.ROOT))) {
                return error(BAD_REQUEST, "An account with this email address already exists.");
            }
            a = new Account();
            a.userId = nextId++;
            a.email = email.trim();
            a.password = text(r, "newPassword");
            a.profile = Json.createObjectBuilder().build();
            a.settings = data.getJsonObject("settings");
        } else {
            a = user(r);
            if (a == null) return error(AUTHENTICATION_ERROR, "Wrong email or password.");
        }
        if (info != null) a.profile = merge(a.profile, info);
        JsonObject plan = plan((int) number(r, "subscriptionPlanId"));
        JsonObject promo = null;
        String code = text(r, "promoCode");
        if (code != null && !code.isEmpty() && (promo = promo(code)) == null) return error(OBJECT_NOT_FOUND, "Unknown promo code.");
        if (promo != null) plan = plan(promo.getInt("subscriptionPlanId"));
        if (plan == null) plan = plan(1);
        double due = promo != null ? number(promo, "price") : number(plan, "totalPrice");
        if (flag(r, "sendRfidCard") && number(plan, "nbFreeRfidCardIncluded") < 1 && (promo == null || number(promo, "freeRfidCardIncluded") < 1)) {
            due += number(plan, "rfidCardPrice");
        }
        double credit = number(r, "amountToCredit") + (promo == null ? 0 : number(promo, "freeCreditIncluded"));
        boolean card = flag(r, "isDirectPayment");
        a.sessionId = UUID.randomUUID().toString();
        if (due + number(r, "amountToCredit") <= 0 && !card) {
            Payment free = payment(a, credit, false, plan.getInt("id"));
            markPaid(free.id);
            return ok(a).build();
        }
        return paymentUrls(ok(a), payment(a, credit, card, plan.getInt("id"))).build();
    }

    private JsonObject changePassword(JsonObject r) {
        Account a = account(text(r, "username"));
        if (a == null || !a.password.equals(text(r, "currentPassword"))) {
            return error(USER_INVALID_PASSWORD, "The current password is wrong.");
        }
        String next = text(r, "newPassword");
        if (next == null || next.isEmpty()) return error(BAD_REQUEST, "Choose a new password.");
        a.password = next;
        a.mustChangePassword = false;
        return ok(a).build();
    }

    private JsonObject setProfile(Account a, JsonObject r) {
        if (!(r.get("userProfileInformation") instanceof JsonObject)) return error(BAD_REQUEST, null);
        JsonObject info = r.getJsonObject("userProfileInformation");
        String email = text(info, "emailAddress");
        if (email != null && !email.trim().isEmpty() && !email.trim().equalsIgnoreCase(a.email)) {
            if (accounts.containsKey(email.trim().toLowerCase(Locale.ROOT))) {
                return error(BAD_REQUEST, "An account with this email address already exists.");
            }
            accounts.remove(a.email.toLowerCase(Locale.ROOT));
            a.email = email.trim();
            accounts.put(a.email.toLowerCase(Locale.ROOT), a);
        }
        a.profile = merge(a.profile, info);
        return ok(a).build();
    }

    /** The profile as sent by the app, with the keys only the server owns. */
    private JsonObject profile(Account a) {
        return Json.createObjectBuilder(a.profile).add("userId", a.userId).add("username", a.email).add("emailAddress", a.email)
                .add("userAccountBalance", a.balance).add("userAccountCurrency", "CHF").add("displayUserAccountBalance", !a.directDebit)
                .add("isDirectDebitEnabled", a.directDebit).add("mustChangePassword", a.mustChangePassword)
                .add("userRight", Json.createObjectBuilder().add("isSuperuser", false)).build();
    }

    // ---------------------------------------------------------------- stations

    /** By bounds (clusters where many stations share a cell of the screen), by text, or around a position. */
    private JsonObject searchMap(JsonObject r, Account a) {
        int mode = (int) number(r, "requestTypeId");
        double[] bounds = doubles(r, "mapBounds");
        JsonObject filters = r.get("filters") instanceof JsonObject ? r.getJsonObject("filters") : null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : stations.values()) {
            if (!matches(s, filters)) continue;
            if (mode == 3 && bounds.length == 4) {
                double lat = number(s, "latitude"), lng = number(s, "longitude");
                if (lat > bounds[0] || lat < bounds[2] || lng > bounds[1] || lng < bounds[3]) continue;
            } else if (mode == 1 && !matchesText(s, text(r, "searchText"))) {
                continue;
            }
            found.add(s);
        }
        JsonObjectBuilder reply = ok(a);
        JsonArrayBuilder list = Json.createArrayBuilder(), clusters = Json.createArrayBuilder();
        if (mode == 3 && bounds.length == 4) {
            int width = Math.max(1, (int) number(r, "screenWidth")), height = Math.max(1, (int) number(r, "screenHeight"));
            int cols = Math.max(1, width / 80), rows = Math.max(1, height / 80);
            int zoom = zoom(bounds[1] - bounds[3], width);
            Map<Integer, List<JsonObject>> cells = new LinkedHashMap<>();
            for (JsonObject s : found) {
                int col = (int) Math.min(cols - 1, (number(s, "longitude") - bounds[3]) / (bounds[1] - bounds[3]) * cols);
                int row = (int) Math.min(rows - 1, (bounds[0] - number(s, "latitude")) / (bounds[0] - bounds[2]) * rows);
                cells.computeIfAbsent(row * cols + col, k -> new ArrayList<>()).add(s);
            }
            for (List<JsonObject> cell : cells.values()) {
                if (cell.size() < 3) {
                    for (JsonObject s : cell) list.add(render(s, a, null));
                    continue;
                }
                double lat = 0, lng = 0;
                int plugs = 0, free = 0, ko = 0;
                Map<Integer, Boolean> types = new LinkedHashMap<>(), vehicles = new LinkedHashMap<>();
                for (JsonObject s : cell) {
                    JsonObject shown = render(s, a, null);
                    lat += number(s, "latitude") / cell.size();
                    lng += number(s, "longitude") / cell.size();
                    plugs += shown.getInt("numberOfPlugs");
                    free += shown.getInt("numberOfAvailablePlugs");
                    ko += shown.getInt("numberOfKoPlugs");
                    for (JsonValue p : s.getJsonArray("plugs")) types.put(((JsonObject) p).getInt("typeId"), true);
                    for (JsonValue v : s.getJsonArray("vehiclesAllowed")) vehicles.put(((JsonNumber) v).intValue(), true);
                }
                clusters.add(Json.createObjectBuilder().add("latitude", lat).add("longitude", lng)
                        .add("numberOfChargingStations", cell.size()).add("numberOfPlugs", plugs).add("numberOfAvailablePlugs", free)
                        .add("numberOfKoPlugs", ko).add("explodeZoomLevel", zoom + 2)
                        .add("plugTypes", ints(types.keySet())).add("vehiclesAllowed", ints(vehicles.keySet())));
            }
            reply.add("mapBounds", r.getJsonArray("mapBounds")).add("zoomLevel", zoom);
        } else {
            double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
            double[] center = doubles(r, "mapCenterPntLatLng");
            for (JsonObject s : found) {
                if (mode != 1 && center.length == 2 && distanceKm(s, center) > 20) continue;
                list.add(render(s, a, null));
                minLat = Math.min(minLat, number(s, "latitude"));
                maxLat = Math.max(maxLat, number(s, "latitude"));
                minLng = Math.min(minLng, number(s, "longitude"));
                maxLng = Math.max(maxLng, number(s, "longitude"));
            }
            if (mode == 1 && found.isEmpty()) return error(201, "No station matches \"" + text(r, "searchText") + "\".");
            if (mode == 2 && center.length == 2) {
                reply.add("mapCenterPntLatLng", Json.createArrayBuilder().add(center[0]).add(center[1])).add("zoomLevel", 12);
            } else if (mode == 1) {
                reply.add("mapCenterPntLatLng", Json.createArrayBuilder().add((minLat + maxLat) / 2).add((minLng + maxLng) / 2))
                        .add("zoomLevel", Math.min(15, zoom(Math.max(Math.max(maxLng - minLng, maxLat - minLat), 0.01) * 1.5, Math.max(1, (int) number(r, "screenWidth")))));
            }
        }
        return reply.add("chargingStations", list).add("clusters", clusters).build();
    }

    /** Nearest first from the user's position (or the map centre), or matching a text; at most maxResults. */
    private JsonObject searchList(JsonObject r, Account a) {
        double[] origin = doubles(r, "userPositionLatLng");
        if (origin.length != 2) origin = doubles(r, "mapCenterPntLatLng");
        final double[] from = origin.length == 2 ? origin : null;
        JsonObject filters = r.get("filters") instanceof JsonObject ? r.getJsonObject("filters") : null;
        double radius = filters == null ? 0 : number(filters, "radiusInKm");
        String text = text(r, "searchText");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : stations.values()) {
            if (!matches(s, filters) || text != null && !text.isEmpty() && !matchesText(s, text)) continue;
            if ((text == null || text.isEmpty()) && from != null && radius > 0 && distanceKm(s, from) > radius) continue;
            found.add(s);
        }
        if (from != null) found.sort(Comparator.comparingDouble(s -> distanceKm(s, from)));
        int max = r.containsKey("maxResults") ? (int) number(r, "maxResults") : found.size();
        JsonArrayBuilder list = Json.createArrayBuilder();
        for (JsonObject s : found.subList(0, Math.min(max, found.size()))) list.add(render(s, a, from));
        JsonObjectBuilder reply = ok(a).add("chargingStations", list);
        if (from != null) reply.add("mapCenterPntLatLng", Json.createArrayBuilder().add(from[0]).add(from[1]));
        return reply.build();
    }

    private JsonObject station(JsonObject r, Account a) {
        JsonObject s = stations.get(text(r, "chargingStationId"));
        if (s == null) return error(OBJECT_NOT_FOUND, null);
        double[] from = doubles(r, "userPositionLatLng");
        return ok(a).add("chargingStation", render(s, a, from.length == 2 ? from : null)).build();
    }

    private JsonObject favorites(Account a, JsonObject r) {
        double[] from = doubles(r, "userPositionLatLng");
        JsonArrayBuilder list = Json.createArrayBuilder();
        for (String id : a.favorites) list.add(render(stations.get(id), a, from.length == 2 ? from : null));
        return ok(a).add("favoritesChargingStations", list).build();
    }

    /** A station with its plugs' live status, counts, prices and what this user may do there. */
    private JsonObject render(JsonObject s, Account a, double[] from) {
        JsonObjectBuilder b = Json.createObjectBuilder();
        for (Map.Entry<String, JsonValue> e : s.entrySet()) {
            if (!e.getKey().startsWith("booking") && !e.getKey().equals("price") && !e.getKey().equals("plugs")) b.add(e.getKey(), e.getValue());
        }
        JsonArrayBuilder plugs = Json.createArrayBuilder();
        int n = 0, free = 0, ko = 0;
        for (JsonValue v : s.getJsonArray("plugs")) {
            JsonObject p = (JsonObject) v;
            int status = plugStatus(p, a);
            n++;
            if (status == 1) free++;
            if (status == 3) ko++;
            JsonObjectBuilder pb = Json.createObjectBuilder(p).remove("outOfOrder").add("statusId", status);
            plugs.add(pb);
        }
        boolean access = number(s, "accessRestrictionId") < 3 || a != null && a.planId > 1;
        boolean chargingHere = a != null && a.charge != null && a.charge.stationId.equals(s.getString("id"));
        b.add("plugs", plugs).add("numberOfPlugs", n).add("numberOfAvailablePlugs", free).add("numberOfKoPlugs", ko)
                .add("statusId", ko == n ? -2 : free == n - ko ? 1 : free > 0 ? 2 : 3)
                .add("isUserAccessGranted", access).add("canChargeBeStarted", access && free > 0 && (a == null || a.charge == null))
                .add("canChargeBeStopped", chargingHere).add("isAnOnlineModel", true)
                .add("prices", Json.createArrayBuilder().add(tariff(s, 5)).add(tariff(s, 2)));
        if (from != null) b.add("distance", distanceKm(s, from));
        return b.build();
    }

    private int plugStatus(JsonObject p, Account a) {
        if (p.getBoolean("outOfOrder", false)) return 3;
        String id = p.getString("id");
        for (Account other : accounts.values()) {
            if (other.charge != null && other.charge.plugId.equals(id)) return other == a ? 5 : 2;
            if (activeBooking(other) != null && other.booking.plugId.equals(id)) return other == a ? 6 : 4;
        }
        return 1;
    }

    private JsonObject tariff(JsonObject s, int paymentMethod) {
        double price = number(s, "price");
        return Json.createObjectBuilder().add("paymentMethodTypeId", paymentMethod).add("isFree", price == 0).add("priceTypeId", price == 0 ? 4 : 1)
                .add("mainPriceComponent", component("Energy", price, "kWh")).build();
    }

    private static JsonObjectBuilder component(String name, double price, String unit) {
        return Json.createObjectBuilder().add("name", name).add("currency", "CHF").add("price", money(price)).add("unit", unit);
    }

    /** A week of quarter hours: the energy price by day, 20 % less from 22:00 to 06:00 and on Sundays. */
    private JsonObject pricesGrid(JsonObject r) {
        JsonObject s = stations.get(text(r, "chargingStationId"));
        if (s == null) return error(OBJECT_NOT_FOUND, null);
        double price = number(s, "price");
        JsonArrayBuilder days = Json.createArrayBuilder();
        for (int day = 0; day < 7; day++) {
            JsonArrayBuilder hours = Json.createArrayBuilder();
            for (int hour = 0; hour < 24; hour++) {
                int option = day == 6 || hour < 6 || hour >= 22 ? 2 : 1;
                hours.add(Json.createObjectBuilder().add("quarters", Json.createArrayBuilder().add(option).add(option).add(option).add(option)));
            }
            days.add(Json.createObjectBuilder().add("hours", hours));
        }
        JsonObject grid = Json.createObjectBuilder()
                .add("prices", Json.createArrayBuilder()
                        .add(Json.createObjectBuilder().add("id", 1).add("price", money(price) + " CHF/kWh").add("color", "#2E7D32"))
                        .add(Json.createObjectBuilder().add("id", 2).add("price", money(price * 0.8) + " CHF/kWh").add("color", "#1565C0")))
                .add("days", days).add("feePrices", Json.createArrayBuilder()).build();
        return ok().add("pricesGrid", grid).build();
    }

    // ---------------------------------------------------------------- bookings

    private JsonObject bookingConditions(JsonObject r) {
        JsonObject s = plugStation.get(text(r, "plugId"));
        if (s == null) return error(OBJECT_NOT_FOUND, null);
        if (!s.getBoolean("isInstantReservationAllowed", false)) return error(NO_RESERVATION_ALLOWED, "This station takes no bookings.");
        double fee = number(s, "bookingFee"), perHour = number(s, "bookingFeePerHour");
        JsonObject pricing = Json.createObjectBuilder().add("maxDuration", MAX_BOOKING_SECONDS).add("priceTypesId", 1)
                .add("isFree", fee + perHour == 0).add("currency", "CHF")
                .add("price", Json.createObjectBuilder().add("isFree", fee + perHour == 0).add("isFeeOnly", true)
                        .add("mainPriceComponent", component("Booking fee", fee, "")).add("secondaryPriceComponent", component("Time fee", perHour, "h")))
                .add("penality", Json.createObjectBuilder().add("isFeeOnly", true).add("mainPriceComponent", component("No show", fee + perHour * 2, "")))
                .build();
        return ok().add("price", pricing).build();
    }

    private JsonObject bookingPrice(JsonObject r) {
        JsonObject s = plugStation.get(text(r, "plugId"));
        if (s == null) return error(OBJECT_NOT_FOUND, null);
        return ok().add("price", bookingTariff(s, (int) number(r, "duration"))).build();
    }

    private JsonObject bookingTariff(JsonObject s, int seconds) {
        double cost = number(s, "bookingFee") + number(s, "bookingFeePerHour") * seconds / 3600.0;
        return Json.createObjectBuilder().add("isFree", cost == 0).add("isFeeOnly", true).add("mainPriceComponent", component("Booking", cost, "")).build();
    }

    private JsonObject book(Account a, JsonObject r) {
        String plugId = text(r, "plugId");
        JsonObject s = plugStation.get(plugId);
        if (s == null) return error(OBJECT_NOT_FOUND, null);
        int seconds = (int) number(r, "durationInSeconds");
        if (!s.getBoolean("isInstantReservationAllowed", false) || activeBooking(a) != null) {
            return error(NO_RESERVATION_ALLOWED, "This plug cannot be booked now.");
        }
        if (seconds <= 0 || seconds > MAX_BOOKING_SECONDS) return error(NO_EXTENSION_ALLOWED, "Choose a duration of up to two hours.");
        if (plugStatus(plug(plugId), a) != 1) return error(NO_RESERVATION_ALLOWED, "This plug is not free.");
        Booking b = new Booking();
        b.id = nextId++;
        b.plugId = plugId;
        b.stationId = s.getString("id");
        b.plugTypeId = (int) number(r, "plugTypeId");
        b.duration = seconds;
        a.booking = b;
        return ok(a).add("chargingStationReservation", reservation(b)).build();
    }

    private JsonObject cancelBooking(Account a, JsonObject r) {
        if (activeBooking(a) == null || !a.booking.plugId.equals(text(r, "plugId"))) {
            return error(RESERVATION_ALREADY_ENDED, "This booking has already ended.");
        }
        a.booking = null;
        return ok(a).build();
    }

    /** The user's booking while its time runs, else null (an ended one is dropped). */
    private static Booking activeBooking(Account a) {
        if (a.booking != null && System.currentTimeMillis() > a.booking.start + a.booking.duration * 1000L) a.booking = null;
        return a.booking;
    }

    private JsonObject reservation(Booking b) {
        Date start = new Date(b.start), end = new Date(b.start + b.duration * 1000L);
        return Json.createObjectBuilder().add("chargingStationReservationId", b.id).add("plugId", Integer.parseInt(b.plugId))
                .add("plugTypeId", b.plugTypeId).add("chargingStationId", b.stationId).add("statusId", 1)
                .add("startDate", date(start, "yyyyMMddHHmmss", false)).add("endDate", date(end, "yyyyMMddHHmmss", false))
                .add("startDateUtc", date(start, "yyyyMMddHHmmss", true)).add("endDateUtc", date(end, "yyyyMMddHHmmss", true))
                .add("duration", b.duration).add("effectiveDuration", (int) ((System.currentTimeMillis() - b.start) / 1000))
                .add("maxTotalDuration", MAX_BOOKING_SECONDS).add("canBeExtended", 0)
                .add("currentPrice", bookingTariff(stations.get(b.stationId), b.duration)).build();
    }

    // ---------------------------------------------------------------- charging

    private JsonObject startCharge(Account a, JsonObject r) {
        String plugId = text(r, "plugId");
        JsonObject s = plugStation.get(plugId);
        if (s == null) return error(OBJECT_NOT_FOUND, null);
        if (a.charge != null) return error(START_CHARGE_DENIED, "A charge is already running.");
        if (!render(s, a, null).getBoolean("isUserAccessGranted")) return error(6, "This station is for members only.");
        int status = plugStatus(plug(plugId), a);
        if (status != 1 && status != 6) return error(START_CHARGE_DENIED, "This plug is not free.");
        if (status == 6) a.booking = null;
        Charge c = new Charge();
        c.plugId = plugId;
        c.stationId = s.getString("id");
        c.plugTypeId = (int) number(r, "plugTypeId");
        c.power = number(plug(plugId), "powerValue");
        c.price = number(s, "price");
        a.charge = c;
        return ok(a).build();
    }

    private JsonObject currentCharge(Account a) {
        Charge c = a.charge;
        if (c == null) return error(OBJECT_NOT_FOUND, null);
        int seconds = (int) ((System.currentTimeMillis() - c.start) / 1000);
        double energy = c.power * seconds / 3600.0;
        JsonObject status = Json.createObjectBuilder().add("plugId", c.plugId).add("plugTypeId", c.plugTypeId)
                .add("instantPower", c.power).add("instantPowerMax", c.power).add("duration", seconds)
                .add("energyConsumption", energy).add("currentPrice", energy * c.price).add("currentPriceCurrency", "CHF")
                .add("currentBillingPrice", "CHF " + money(energy * c.price)).add("primaryMessage", stations.get(c.stationId).getString("name"))
                .add("isEndOfChargeNotificationActivated", c.endOfChargeNotification).add("canChargeBeStopped", true)
                .add("isRoaming", false).build();
        return ok(a).add("currentCharge", status).build();
    }

    private JsonObject stopCharge(Account a, JsonObject r) {
        Charge c = a.charge;
        if (c == null || !c.plugId.equals(text(r, "plugId"))) return error(STOP_CHARGE_DENIED, "No charge runs on this plug.");
        JsonObject status = currentCharge(a).getJsonObject("currentCharge");
        a.charge = null;
        double price = number(status, "currentPrice");
        if (!a.directDebit) a.balance -= price;
        JsonObject s = stations.get(c.stationId);
        a.logs.add(0, Json.createObjectBuilder().add("date", date(new Date(c.start), "yyyy-MM-dd'T'HH:mm:ss", false))
                .add("description", s.getString("name") + ", " + plug(c.plugId).getString("name")).add("chargingStationId", c.stationId)
                .add("currentPrice", price).add("currentPriceCurrency", "CHF").add("duration", status.getInt("duration"))
                .add("energyConsumption", number(status, "energyConsumption")).build());
        return ok(a).build();
    }

    private JsonObject endOfChargeNotification(Account a, JsonObject r) {
        if (a.charge == null || !a.charge.plugId.equals(text(r, "plugId"))) return error(NO_VALID_INFORMATION, null);
        a.charge.endOfChargeNotification = flag(r, "isEndOfChargeNotificationActivated");
        return ok(a).build();
    }

    private JsonObject chargeLogs(Account a, JsonObject r) {
        int max = r.containsKey("maxResults") ? (int) number(r, "maxResults") : a.logs.size();
        JsonArrayBuilder list = Json.createArrayBuilder();
        for (JsonObject log : a.logs.subList(0, Math.min(max, a.logs.size()))) list.add(log);
        return ok(a).add("chargeLogs", list).build();
    }

    // ---------------------------------------------------------------- catalogue, subscriptions, payments

    /** The news of the user's chosen states (newsStatesList of the settings), or all when none is chosen. */
    private JsonObject news(JsonObject r) {
        Account a = user(r);
        JsonArray states = a == null ? JsonValue.EMPTY_JSON_ARRAY : array(a.settings, "newsStatesList");
        List<JsonValue> all = new ArrayList<>();
        for (JsonValue v : data.getJsonArray("news")) if (states.isEmpty() || states.contains(((JsonObject) v).get("stateCode"))) all.add(v);
        int from = Math.max(0, (int) number(r, "startIndex")), top = r.containsKey("top") ? (int) number(r, "top") : all.size();
        JsonArrayBuilder page = Json.createArrayBuilder();
        for (int i = from; i < Math.min(all.size(), from + top); i++) page.add(all.get(i));
        return ok().add("news", page).build();
    }

    private JsonObject promoCode(JsonObject r) {
        JsonObject p = promo(text(r, "promoCode"));
        if (p == null) return error(OBJECT_NOT_FOUND, "Unknown promo code.");
        return ok().add("promoCodeDescription", p.getString("description")).add("promoCodeHasToPay", number(p, "price") > 0)
                .add("promoCode", Json.createObjectBuilder(p).remove("description")).build();
    }

    private JsonObject operatorConfig() {
        JsonObject c = data.getJsonObject("config");
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.MONTH, 3);
        return ok().add("response", Json.createObjectBuilder().add("privacyPolicyUrl", baseUrl() + c.getString("privacyPolicyUrl"))
                .add("termsAndConditionsUrl", baseUrl() + c.getString("termsAndConditionsUrl"))
                .add("minimumSupportedAndroidAppVersion", minimumAppVersion != null ? minimumAppVersion : c.getString("minimumSupportedAndroidAppVersion"))
                .add("appUpdateLimitDate", date(limit.getTime(), "yyyy-MM-dd'T'HH:mm:ss", true))
                .add("currencyConfig", c.getJsonObject("currencyConfig"))).build();
    }

    private JsonObject subscription(Account a) {
        JsonArrayBuilder list = Json.createArrayBuilder();
        JsonObject plan = plan(a.planId);
        if (plan != null) {
            Calendar end = Calendar.getInstance();
            end.setTime(a.planSince);
            end.add(Calendar.YEAR, plan.getInt("durationYears"));
            end.add(Calendar.MONTH, plan.getInt("durationMonths"));
            end.add(Calendar.DAY_OF_MONTH, plan.getInt("durationDays"));
            JsonObjectBuilder s = Json.createObjectBuilder().add("id", a.userId).add("subscriptionPlan", plan)
                    .add("subscriptionDate", date(a.planSince, "yyyy-MM-dd'T'HH:mm:ss", false));
            if (end.getTime().after(a.planSince)) s.add("expirationDate", date(end.getTime(), "yyyy-MM-dd'T'HH:mm:ss", false));
            list.add(s);
        }
        return ok(a).add("subscriptionUsers", list).build();
    }

    /** The plans other than the user's own: a paid one goes through the payment page, a free one is taken at once. */
    private JsonArrayBuilder upgradePaths(Account a) {
        JsonArrayBuilder list = Json.createArrayBuilder();
        for (JsonValue v : data.getJsonArray("plans")) {
            if (((JsonObject) v).getInt("id") != a.planId) list.add(v);
        }
        return list;
    }

    private JsonObject upgrade(Account a, JsonObject r) {
        int target = (int) number(r, "targetSubscriptionPlanId");
        JsonObject plan = null;
        for (JsonValue v : upgradePaths(a).build()) if (((JsonObject) v).getInt("id") == target) plan = (JsonObject) v;
        if (plan == null) return error(132, "This plan cannot be chosen.");
        Payment p = payment(a, 0, false, target);
        if (number(plan, "totalPrice") <= 0) {
            markPaid(p.id);
            return ok(a).build();
        }
        return paymentUrls(ok(a), p).build();
    }

    private Payment payment(Account a, double credit, boolean card, int planId) {
        Payment p = new Payment();
        p.id = UUID.randomUUID().toString().replace("-", "");
        p.account = a;
        p.credit = credit;
        p.card = card;
        p.planId = planId;
        payments.put(p.id, p);
        return p;
    }

    private JsonObjectBuilder paymentUrls(JsonObjectBuilder b, Payment p) {
        String url = baseUrl() + "/payment/" + p.id;
        return b.add("urlToCall", url).add("successReturnUrl", url + "/success").add("failReturnUrl", url + "/fail")
                .add("abortReturnUrl", url + "/abort");
    }

    // ---------------------------------------------------------------- helpers

    /** The account whose email and password the request carries, else null. */
    private Account user(JsonObject r) {
        Account a = account(text(r, "username"));
        return a != null && a.password.equals(text(r, "password")) ? a : null;
    }

    private Account account(String email) {
        return email == null ? null : accounts.get(email.trim().toLowerCase(Locale.ROOT));
    }

    private JsonObject plan(int id) {
        for (JsonValue v : data.getJsonArray("plans")) if (((JsonObject) v).getInt("id") == id) return (JsonObject) v;
        return null;
    }

    private JsonObject promo(String code) {
        for (JsonValue v : data.getJsonArray("promoCodes")) if (((JsonObject) v).getString("code").equalsIgnoreCase(code)) return (JsonObject) v;
        return null;
    }

    private JsonObject plug(String id) {
        for (JsonValue v : plugStation.get(id).getJsonArray("plugs")) if (((JsonObject) v).getString("id").equals(id)) return (JsonObject) v;
        return null;
    }

    /** The user's filters: plug types, minimum power, authentication types (empty = any). */
    private static boolean matches(JsonObject s, JsonObject filters) {
        if (filters == null) return true;
        List<Integer> types = intList(filters, "plugTypes"), auth = intList(filters, "authenticationTypes");
        double minPower = number(filters, "minPower");
        boolean plugOk = false;
        for (JsonValue v : s.getJsonArray("plugs")) {
            JsonObject p = (JsonObject) v;
            plugOk |= (types.isEmpty() || types.contains(p.getInt("typeId"))) && number(p, "powerValue") >= minPower;
        }
        boolean authOk = auth.isEmpty();
        for (Integer m : intList(s, "paymentMethods")) authOk |= auth.contains(m);
        return plugOk && authOk;
    }

    private static boolean matchesText(JsonObject s, String text) {
        if (text == null || text.trim().isEmpty()) return false;
        String t = text.trim().toLowerCase(Locale.ROOT);
        for (String key : new String[]{"name", "street", "zipCode", "city", "id"}) {
            if (s.containsKey(key) && s.getString(key).toLowerCase(Locale.ROOT).contains(t)) return true;
        }
        return false;
    }

    private static double distanceKm(JsonObject s, double[] from) {
        double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(number(s, "latitude"));
        double dLat = lat2 - lat1, dLng = Math.toRadians(number(s, "longitude") - from[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The map zoom at which lngSpan degrees fill widthDp (256 dp tiles). */
    private static int zoom(double lngSpan, int widthDp) {
        return (int) Math.max(1, Math.min(20, Math.floor(Math.log(360.0 * widthDp / 256 / Math.max(lngSpan, 1e-6)) / Math.log(2))));
    }

    private static JsonObjectBuilder ok() {
        return Json.createObjectBuilder().add("errorCode", OK);
    }

    private static JsonObjectBuilder ok(Account a) {
        JsonObjectBuilder b = ok();
        return a == null || a.sessionId == null ? b : b.add("sessionId", a.sessionId);
    }

    private static JsonObject error(int code, String message) {
        JsonObjectBuilder b = Json.createObjectBuilder().add("errorCode", code).add("errorMessage", "error " + code);
        return (message == null ? b : b.add("messageToDisplay", message)).build();
    }

    private static JsonObject merge(JsonObject base, JsonObject update) {
        JsonObjectBuilder b = Json.createObjectBuilder(base);
        update.forEach(b::add);
        return b.build();
    }

    private static String text(JsonObject o, String key) {
        JsonValue v = o.get(key);
        return v instanceof JsonString ? ((JsonString) v).getString() : v instanceof JsonNumber ? v.toString() : null;
    }

    private static String string(JsonValue v) {
        return v instanceof JsonString ? ((JsonString) v).getString() : String.valueOf(v);
    }

    private static double number(JsonObject o, String key) {
        JsonValue v = o.get(key);
        return v instanceof JsonNumber ? ((JsonNumber) v).doubleValue() : v == JsonValue.TRUE ? 1 : 0;
    }

    private static boolean flag(JsonObject o, String key) {
        return o.get(key) == JsonValue.TRUE || number(o, key) != 0;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.get(key) instanceof JsonArray ? o.getJsonArray(key) : JsonValue.EMPTY_JSON_ARRAY;
    }

    private static double[] doubles(JsonObject o, String key) {
        JsonArray a = array(o, key);
        double[] d = new double[a.size()];
        for (int i = 0; i < d.length; i++) d[i] = a.get(i) instanceof JsonNumber ? a.getJsonNumber(i).doubleValue() : 0;
        return d;
    }

    private static List<Integer> intList(JsonObject o, String key) {
        List<Integer> list = new ArrayList<>();
        for (JsonValue v : array(o, key)) if (v instanceof JsonNumber) list.add(((JsonNumber) v).intValue());
        return list;
    }

    private static JsonArrayBuilder ints(Iterable<Integer> values) {
        JsonArrayBuilder b = Json.createArrayBuilder();
        for (int v : values) b.add(v);
        return b;
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static String date(Date d, String pattern, boolean utc) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
        if (utc) f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }
}
