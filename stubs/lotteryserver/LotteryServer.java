/*
 * Stands in for the lottery's back end, which can't be reached here: the ticket service (CWBASEURL:
 * security token, availability, jackpots, history, promotions, scratch games, members), the player API
 * and its web pages (BASEURL: register, login, update, logout, spat, terms, forgot password, opt-ins,
 * ticket check / enter, prize points, eligible games), the store pages (PFPSTOREURL) and the device
 * gateway (registerdevice). One loopback HTTP server serves all of them under one root from the data
 * file lottery-data.json; players, devices and entered tickets are kept in that same (mutable) data.
 */
package lotteryserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import javax.imageio.ImageIO;

public class LotteryServer {
    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Long> securityTokens = new HashMap<>();
    /** Bearer token or spat of a signed-in player, to the player's e-mail. */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> spatOfToken = new HashMap<>();
    private int nextId = 1000;

    private LotteryServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    public static LotteryServer start() throws IOException {
        JsonObject data;
        try (InputStreamReader in = new InputStreamReader(
                LotteryServer.class.getResourceAsStream("/lotteryserver/lottery-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        LotteryServer s = new LotteryServer(http, data);
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The data file as a live object: changes made here are seen by the next request. */
    public JsonObject data() {
        return data;
    }

    // ---------------------------------------------------------------- dispatch

    /** An answer: HTTP status, content type and body. */
    private static final class Reply {
        final int status; final String type; final byte[] body;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private static final class Fail extends RuntimeException {
        final Reply reply;
        Fail(Reply reply) { super(null, null, false, false); this.reply = reply; }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                r = route(ex, ex.getRequestMethod(), path, body);
            }
        } catch (Fail f) {
            r = f.reply;
        } catch (RuntimeException e) {
            r = error(500, "_UNKNOWN", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    private Reply route(HttpExchange ex, String method, String path, String body) {
        String[] p = path.split("/");
        if (data.has("failPaths") && data.getAsJsonArray("failPaths").contains(new JsonPrimitive(path)))
            return error(500, "_HTTP_FAIL", "Failing as the data file asks.");
        switch (path) {
            case "Security/Authentication.svc/token": return token(json(body));
            case "Status/Status.svc/availability": return availability(json(body));
            case "WinningNumbers/Games.svc/jackpots/latest": return latest(json(body));
            case "WinningNumbers/Games.svc/jackpots/history": return history(json(body));
            case "Promotions/Data.svc/get": return promotions(json(body));
            case "Games/Scratch.svc/all": return scratch(json(body));
            case "Members/User.svc/get": return memberGet(json(body));
            case "Members/User.svc/update/password": return memberPassword(json(body));
            case "api/player/register": return register(json(body));
            case "api/player/login": return login(json(body));
            case "api/player/update": return update(ex, json(body));
            case "api/player/logout": return logout(ex);
            case "api/player/spat": return spat(ex);
            case "api/tos/accept": return tosAccept(ex);
            case "api/password/forgot": return forgot(json(body));
            case "api/player/optins/all": return ok(data.get("optins"));
            case "api/player/optins": return playerOptins(ex);
            case "api/ticket/games": return ok(data.get("eligibleGames"));
            case "api/ticket/check": return ok(check(ticketData(json(body))));
            case "api/ticket/enter": return enter(ex, json(body));
            case "api/player/balances/points": return ok(balances(player(ex)));
            default:
        }
        if (path.startsWith("api/player/optins/subscribe/") && p.length == 5) return subscribe(ex, p[4], json(body));
        if (path.startsWith("api/player/optins/unsubscribe/") && p.length == 6) return unsubscribe(ex, p[4], p[5]);
        if (path.equals("registerdevice") || path.endsWith("/registerdevice")) return registerDevice(form(body));
        if (path.startsWith("img/") && path.endsWith(".png")) return image(path);
        if (method.equals("GET")) return page(ex, path);
        return error(404, "_NOT_FOUND_MODEL", "No such endpoint: " + path);
    }

    // ---------------------------------------------------------------- helpers

    private static final Gson GSON = new Gson();

    private static JsonObject json(String body) {
        if (body.isBlank()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new Fail(error(400, "_VALIDATION", "Malformed JSON body"));
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Reply ok(JsonElement e) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    /** Player-API error: {"code", "message"}, the shape the screens and the error-code maps read. */
    private static Reply error(int status, String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** Ticket-service answer: Result plus the given members, or Result "Failure" with Errors. */
    private static JsonObject result(boolean success) {
        JsonObject o = new JsonObject();
        o.addProperty("Result", success ? "Success" : "Failure");
        return o;
    }

    private static JsonObject failure(String code, String message) {
        JsonObject o = result(false), e = new JsonObject();
        e.addProperty("Level", "Error");
        e.addProperty("Code", code);
        e.addProperty("Message", message);
        JsonArray errors = new JsonArray();
        errors.add(e);
        o.add("Errors", errors);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Relative image paths in the data are served by this server: make them absolute. */
    private JsonObject withUrls(JsonObject o) {
        JsonObject c = o.deepCopy();
        for (String k : o.keySet())
            if (k.endsWith("Url") && !blank(str(o, k)) && !str(o, k).startsWith("http")) c.addProperty(k, url() + str(o, k));
        return c;
    }

    // ---------------------------------------------------------------- ticket service

    /** Request.SecurityToken must be one this server issued and still within its allowed time. */
    private JsonObject request(JsonObject body) {
        JsonObject req = body.has("Request") && body.get("Request").isJsonObject() ? body.getAsJsonObject("Request") : new JsonObject();
        Long expires = securityTokens.get(str(req, "SecurityToken"));
        if (expires == null || expires < System.currentTimeMillis())
            throw new Fail(ok(failure("401", "The security token is missing, unknown or expired.")));
        return req;
    }

    private Reply token(JsonObject body) {
        JsonObject req = body.has("Request") ? body.getAsJsonObject("Request") : new JsonObject();
        if (!str(data, "publicKey").equals(str(req, "PublicKey")) || blank(str(req, "Platform")))
            return ok(failure("403", "Unknown application key."));
        int seconds = data.get("tokenSeconds").getAsInt();
        String token = newId();
        securityTokens.put(token, System.currentTimeMillis() + seconds * 1000L);
        JsonObject o = result(true);
        o.addProperty("AllowedTokenTime", seconds);
        o.addProperty("SecurityToken", token);
        return ok(o);
    }

    private Reply availability(JsonObject body) {
        request(body);
        JsonObject status = data.getAsJsonObject("status");
        if (status.get("Available").getAsBoolean()) return ok(result(true));
        JsonObject o = new JsonObject();
        o.addProperty("Result", "Error");
        for (String k : new String[]{"Message", "ButtonLabel", "AndroidLink", "iOSLink"}) o.addProperty(k, str(status, k));
        return ok(o);
    }

    private JsonObject game(String name) {
        for (JsonElement g : data.getAsJsonArray("games"))
            if (str(g.getAsJsonObject(), "GameName").replaceAll("\\s", "").equalsIgnoreCase(name.replaceAll("\\s", "")))
                return g.getAsJsonObject();
        return null;
    }

    /** A draw's main numbers followed by its bonus ball (Powerball / Mega Ball), as the latest results show them. */
    private static JsonArray withBall(JsonObject game, JsonObject draw, String numbers, String ballPrefix) {
        JsonArray a = draw.getAsJsonArray(numbers).deepCopy();
        if (game.has("Ball") && draw.has(ballPrefix + game.get("Ball").getAsString()))
            a.add(draw.get(ballPrefix + game.get("Ball").getAsString()));
        return a;
    }

    private Reply latest(JsonObject body) {
        request(body);
        JsonArray games = new JsonArray();
        for (JsonElement ge : data.getAsJsonArray("games")) {
            JsonObject g = ge.getAsJsonObject(), o = g.deepCopy();
            for (String k : new String[]{"GameId", "Balls", "Ball", "TierBall", "InOrder", "Prizes", "Draws"}) o.remove(k);
            JsonObject last = g.getAsJsonArray("Draws").get(0).getAsJsonObject();
            o.addProperty("DrawDate", str(last, "Date"));
            o.add("Numbers", withBall(g, last, "Numbers", ""));
            if (last.has("DoublePlayNumbers")) o.add("DoublePlayNumbers", withBall(g, last, "DoublePlayNumbers", "DoublePlay"));
            if (last.has("Powerplay")) o.add("Powerplay", last.get("Powerplay"));
            if (last.has("Megaplier")) o.add("Megaplier", last.get("Megaplier"));
            games.add(o);
        }
        JsonObject o = result(true);
        o.add("Games", games);
        return ok(o);
    }

    /** The prize tiers of one draw: the game's prize table with this draw's jackpot and winner counts. */
    private static JsonArray stats(JsonObject game, JsonObject draw, String prefix) {
        JsonArray out = new JsonArray(), winners = draw.getAsJsonArray(prefix + "Winners");
        JsonArray prizes = game.getAsJsonArray("Prizes");
        for (int i = 0; i < prizes.size(); i++) {
            JsonObject t = prizes.get(i).getAsJsonObject().deepCopy();
            if (t.has("Jackpot")) {
                t.remove("Jackpot");
                t.add("PrizeAmount", draw.has(prefix + "Jackpot") ? draw.get(prefix + "Jackpot") : game.get("NextJackpotNum"));
            }
            t.addProperty("Winners", winners != null && i < winners.size() ? winners.get(i).getAsInt() : 0);
            out.add(t);
        }
        return out;
    }

    private Reply history(JsonObject body) {
        JsonObject req = request(body);
        String name = blank(str(req, "GameName")) ? "All" : str(req, "GameName");
        int count = req.has("UnitCount") ? req.get("UnitCount").getAsInt() : 3;
        if (!"Draw".equalsIgnoreCase(str(req, "UnitType")) || count < 1)
            return ok(failure("_VALIDATION", "History is given by UnitType Draw and a positive UnitCount."));
        JsonArray games = new JsonArray();
        for (JsonElement ge : data.getAsJsonArray("games")) {
            JsonObject g = ge.getAsJsonObject();
            if (!name.equalsIgnoreCase("All") && game(name) != g) continue;
            JsonArray hist = new JsonArray(), draws = g.getAsJsonArray("Draws");
            for (int i = 0; i < Math.min(count, draws.size()); i++) {
                JsonObject d = draws.get(i).getAsJsonObject(), h = new JsonObject();
                for (String k : new String[]{"Date", "Numbers", "Powerball", "Powerplay", "MegaBall", "Megaplier", "DoublePlayNumbers", "DoublePlayPowerball"})
                    if (d.has(k)) h.add(k, d.get(k));
                h.add("Stats", stats(g, d, ""));
                if (d.has("DoublePlayNumbers")) h.add("DoublePlayStats", stats(g, d, "DoublePlay"));
                hist.add(h);
            }
            JsonObject o = new JsonObject();
            o.add("GameName", g.get("GameName"));
            o.add("History", hist);
            games.add(o);
        }
        JsonObject o = result(true);
        o.add("Games", games);
        return ok(o);
    }

    private Reply promotions(JsonObject body) {
        request(body);
        JsonArray a = new JsonArray();
        for (JsonElement p : data.getAsJsonArray("promotions"))
            if (p.getAsJsonObject().get("Active").getAsBoolean()) a.add(withUrls(p.getAsJsonObject()));
        JsonObject o = result(true);
        o.add("Promotions", a);
        return ok(o);
    }

    private Reply scratch(JsonObject body) {
        request(body);
        JsonArray a = new JsonArray();
        for (JsonElement se : data.getAsJsonArray("scratch")) {
            JsonObject s = se.getAsJsonObject(), c = s.deepCopy();
            String id = str(s, "Id");
            for (String k : new String[]{"Grid", "Scratched", "Unscratched"})
                if (!c.has(k + "ImageUrl")) c.addProperty(k + "ImageUrl", "img/scratch-" + id + "-" + k.toLowerCase() + ".png");
            a.add(withUrls(c));
        }
        JsonObject o = result(true);
        o.add("Games", a);
        return ok(o);
    }

    // ---------------------------------------------------------------- players and members

    private JsonObject playerByEmail(String email) {
        if (email != null)
            for (JsonElement p : data.getAsJsonArray("players"))
                if (email.trim().equalsIgnoreCase(str(p.getAsJsonObject(), "email"))) return p.getAsJsonObject();
        return null;
    }

    /** The player as the app reads it: without passwords or server-only keys. */
    private static JsonObject publicPlayer(JsonObject p) {
        JsonObject c = p.deepCopy();
        for (String k : new String[]{"password", "confirm", "old_password", "resetPassword", "passwordHistory"}) c.remove(k);
        return c;
    }

    /** The ticket service's member record of a player. */
    private static JsonObject member(JsonObject p) {
        JsonObject m = new JsonObject();
        m.add("UserId", p.get("registrar_id"));
        m.add("Email", p.get("email"));
        m.add("FirstName", p.get("firstname"));
        m.add("LastName", p.get("lastname"));
        m.add("DateOfBirth", p.get("birthdate"));
        if (p.has("address")) m.add("Zip", p.getAsJsonObject("address").get("zip"));
        m.add("ResetPassword", p.has("resetPassword") ? p.get("resetPassword") : new JsonPrimitive(false));
        return m;
    }

    /** The signed-in player named by the Authorization bearer token (Bearer="t" or Bearer t) or X-Auth-Spat. */
    private JsonObject player(HttpExchange ex) {
        String spat = ex.getRequestHeaders().getFirst("X-Auth-Spat"), email = sessions.get(bearer(ex));
        if (email == null && spat != null) email = sessions.get(spat.trim());
        JsonObject p = playerByEmail(email);
        if (p == null) throw new Fail(error(401, "_AUTHENTICATION", "Please sign in."));
        return p;
    }

    private static String bearer(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth == null ? null : auth.replaceFirst("(?i)^Bearer[=\\s]*", "").replace("\"", "").trim();
    }

    private JsonObject signedIn(JsonObject p) {
        String token = newId(), spat = newId();
        sessions.put(token, str(p, "email"));
        sessions.put(spat, str(p, "email"));
        spatOfToken.put(token, spat);
        JsonObject o = result(true);
        o.add("player", publicPlayer(p));
        o.addProperty("spat", spat);
        o.addProperty("token", token);
        o.addProperty("session", newId());
        o.add("Member", member(p));
        return o;
    }

    private static void removeAction(JsonObject p, String action) {
        JsonArray a = p.getAsJsonArray("actions");
        if (a != null) a.remove(new JsonPrimitive(action));
    }

    private static String passwordProblem(JsonObject p, String password) {
        if (password.length() < 8) return "The password must have at least 8 characters.";
        int classes = 0;
        for (String re : new String[]{".*[A-Z].*", ".*[a-z].*", ".*[0-9].*", ".*[^A-Za-z0-9].*"}) if (password.matches(re)) classes++;
        if (classes < 3) return "The password must mix 3 of: uppercase, lowercase, numbers, special characters.";
        String email = str(p, "email"), low = password.toLowerCase();
        for (String part : new String[]{str(p, "firstname"), str(p, "lastname"), email == null ? null : email.split("@")[0]})
            if (!blank(part) && low.contains(part.toLowerCase())) return "The password must not contain your name or e-mail.";
        return null;
    }

    private Reply register(JsonObject b) {
        for (String k : new String[]{"firstname", "lastname", "email", "password", "birthdate"})
            if (blank(str(b, k))) return error(400, "_VALIDATION", "Missing " + k + ".");
        if (!str(b, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error(400, "_VALIDATION", "Invalid e-mail.");
        if (b.has("confirm") && !str(b, "password").equals(str(b, "confirm")))
            return error(400, "_VALIDATION", "The passwords do not match.");
        String weak = passwordProblem(b, str(b, "password"));
        if (weak != null) return error(400, "_VALIDATION", weak);
        try {
            if (Period.between(LocalDate.parse(str(b, "birthdate")), LocalDate.now()).getYears() < 18)
                return error(400, "_MINIMUM_AGE", "You must be at least 18 years old.");
        } catch (RuntimeException e) {
            return error(400, "_VALIDATION", "Birthdate must be yyyy-MM-dd.");
        }
        if (playerByEmail(str(b, "email")) != null) return error(409, "_DUPLICATE_EMAIL", "The email address is already in use.");
        JsonObject p = b.deepCopy();
        p.remove("confirm");
        p.remove("old_password");
        p.addProperty("email", str(b, "email").trim());
        p.addProperty("registrar_id", String.valueOf(2000 + data.getAsJsonArray("players").size()));
        p.add("actions", new JsonArray());
        p.addProperty("resetPassword", false);
        JsonArray optins = new JsonArray();
        if (b.has("optins") && b.get("optins").isJsonArray())
            for (JsonElement oe : b.getAsJsonArray("optins")) {
                JsonObject o = oe.getAsJsonObject(), c = new JsonObject();
                c.add("id", o.get("id"));
                JsonArray subs = new JsonArray();
                if (o.has("subscriptions"))
                    for (JsonElement s : o.getAsJsonArray("subscriptions")) {
                        JsonObject sub = new JsonObject();
                        sub.addProperty("id", ++nextId);
                        sub.add("type", s.getAsJsonObject().get("type"));
                        subs.add(sub);
                    }
                c.add("subscriptions", subs);
                optins.add(c);
            }
        p.add("optins", optins);
        data.getAsJsonArray("players").add(p);
        JsonObject o = result(true);
        JsonArray a = new JsonArray();
        a.add("account-confirm");
        o.add("actions", a);
        return ok(o);
    }

    private Reply login(JsonObject b) {
        JsonObject p = playerByEmail(str(b, "email"));
        if (p == null || !str(p, "password").equals(str(b, "password")))
            return error(401, "_BAD_LOGIN", "Authentication unsuccessful!");
        return ok(signedIn(p));
    }

    private Reply spat(HttpExchange ex) {
        JsonObject p = player(ex), o = result(true);
        o.add("player", publicPlayer(p));
        String spat = ex.getRequestHeaders().getFirst("X-Auth-Spat");
        o.addProperty("spat", spat != null ? spat : spatOfToken.get(bearer(ex)));
        return ok(o);
    }

    private Reply update(HttpExchange ex, JsonObject b) {
        JsonObject p = player(ex);
        String password = str(b, "password");
        if (!blank(password)) {
            if (!str(p, "password").equals(str(b, "old_password"))) return error(400, "_BAD_LOGIN", "The old password is not correct.");
            if (password.equals(str(p, "password"))) return error(400, "_PASSWORD_XDIFF", "You must use a different password for update.");
            if (b.has("confirm") && !password.equals(str(b, "confirm"))) return error(400, "_VALIDATION", "The passwords do not match.");
            String weak = passwordProblem(p, password);
            if (weak != null) return error(400, "_VALIDATION", weak);
            JsonArray used = p.has("passwordHistory") ? p.getAsJsonArray("passwordHistory") : new JsonArray();
            if (used.contains(new JsonPrimitive(password)))
                return error(400, "_RECENT_PASSWORD", "{\"message\":\"You used this password recently. Please choose another one.\"}");
            used.add(str(p, "password"));
            p.add("passwordHistory", used);
            p.addProperty("password", password);
            removeAction(p, "change-password");
        }
        String email = str(b, "email");
        if (!blank(email) && !email.equalsIgnoreCase(str(p, "email"))) {
            if (playerByEmail(email) != null) return error(409, "_DUPLICATE_EMAIL", "The email address is already in use.");
            for (Map.Entry<String, String> e : sessions.entrySet()) if (e.getValue().equals(str(p, "email"))) e.setValue(email);
        }
        for (String k : new String[]{"firstname", "lastname", "email", "phone", "birthdate", "extra", "address"})
            if (b.has(k) && !b.get(k).isJsonNull() && !blank(str(b, k))) p.add(k, b.get(k));
        removeAction(p, "update-account");
        JsonObject o = result(true);
        o.add("player", publicPlayer(p));
        return ok(o);
    }

    private Reply logout(HttpExchange ex) {
        String email = str(player(ex), "email");
        sessions.values().removeIf(email::equals);
        spatOfToken.keySet().retainAll(sessions.keySet());
        return ok(result(true));
    }

    private Reply tosAccept(HttpExchange ex) {
        JsonObject p = player(ex);
        removeAction(p, "tos");
        JsonObject o = result(true);
        o.addProperty("status", "accepted");
        o.add("actions", p.get("actions"));
        return ok(o);
    }

    /** The app treats any answer holding "code" as an error and maps it, so an unknown e-mail answers 200 with a code. */
    private Reply forgot(JsonObject b) {
        JsonObject p = playerByEmail(str(b, "email"));
        if (p == null) return error(200, "_BAD_FORGOT_PASSWORD", "No player has this e-mail.");
        JsonObject o = new JsonObject();
        o.addProperty("status", "sent");
        return ok(o);
    }

    /** Request.Member of a members call (User's JSON). */
    private JsonObject memberOf(JsonObject body) {
        JsonObject req = request(body);
        return req.has("Member") && req.get("Member").isJsonObject() ? req.getAsJsonObject("Member") : new JsonObject();
    }

    private Reply memberGet(JsonObject body) {
        JsonObject req = memberOf(body), p = playerByEmail(str(req, "Email"));
        if (p == null) return ok(failure("_MISSING_PLAYER", "No member has this e-mail."));
        JsonObject o = result(true);
        o.add("Member", member(p));
        return ok(o);
    }

    private Reply memberPassword(JsonObject body) {
        JsonObject req = memberOf(body), p = playerByEmail(str(req, "Email"));
        if (p == null || !str(p, "password").equals(str(req, "Password")))
            return ok(failure("_BAD_LOGIN", "Authentication unsuccessful!"));
        String password = str(req, "NewPassword");
        if (blank(password)) return ok(failure("_VALIDATION", "A new password is required."));
        if (password.equals(str(p, "password"))) return ok(failure("_PASSWORD_XDIFF", "You must use a different password for update."));
        String weak = passwordProblem(p, password);
        if (weak != null) return ok(failure("_VALIDATION", weak));
        p.addProperty("password", password);
        p.addProperty("resetPassword", false);
        removeAction(p, "change-password");
        JsonObject o = result(true);
        o.add("Member", member(p));
        return ok(o);
    }

    // ---------------------------------------------------------------- opt-ins

    private JsonObject optin(String id) {
        for (JsonElement o : data.getAsJsonArray("optins")) if (str(o.getAsJsonObject(), "id").equals(id)) return o.getAsJsonObject();
        return null;
    }

    private static JsonObject playerOptin(JsonObject p, String id, boolean create) {
        if (!p.has("optins")) p.add("optins", new JsonArray());
        for (JsonElement o : p.getAsJsonArray("optins")) if (str(o.getAsJsonObject(), "id").equals(id)) return o.getAsJsonObject();
        if (!create) return null;
        JsonObject o = new JsonObject();
        o.addProperty("id", Integer.valueOf(id));
        o.add("subscriptions", new JsonArray());
        p.getAsJsonArray("optins").add(o);
        return o;
    }

    /** A subscription as the app reads it (Subscription / MyNotification). */
    private static JsonObject subscription(JsonObject p, String optinId, JsonObject s) {
        JsonObject o = new JsonObject(), options = new JsonObject();
        o.add("id", s.get("id"));
        o.add("channel", s.get("type"));
        options.add("email", p.get("email"));
        o.add("options", options);
        o.add("subscriber_id", p.get("registrar_id"));
        o.addProperty("notification_type_id", optinId);
        return o;
    }

    private Reply playerOptins(HttpExchange ex) {
        JsonObject p = player(ex);
        JsonArray out = new JsonArray();
        for (JsonElement oe : data.getAsJsonArray("optins")) {
            JsonObject o = oe.getAsJsonObject().deepCopy(), mine = playerOptin(p, str(o, "id"), false);
            JsonArray subs = new JsonArray();
            if (mine != null) for (JsonElement s : mine.getAsJsonArray("subscriptions")) subs.add(subscription(p, str(o, "id"), s.getAsJsonObject()));
            o.add("subscriptions", subs);
            out.add(o);
        }
        return ok(out);
    }

    private Reply subscribe(HttpExchange ex, String id, JsonObject b) {
        JsonObject p = player(ex);
        if (optin(id) == null) return error(404, "_OBJECT_NOT_FOUND", "No such notification.");
        String type = b.has("channel") && b.get("channel").isJsonObject() ? str(b.getAsJsonObject("channel"), "type") : str(b, "channel");
        if (!"push".equals(type) && !"email".equals(type)) return error(400, "_VALIDATION", "Channel type must be push or email.");
        JsonObject mine = playerOptin(p, id, true);
        for (JsonElement s : mine.getAsJsonArray("subscriptions"))
            if (type.equals(str(s.getAsJsonObject(), "type"))) return ok(subscription(p, id, s.getAsJsonObject()));
        JsonObject s = new JsonObject();
        s.addProperty("id", ++nextId);
        s.addProperty("type", type);
        mine.getAsJsonArray("subscriptions").add(s);
        return ok(subscription(p, id, s));
    }

    private Reply unsubscribe(HttpExchange ex, String id, String subscriptionId) {
        JsonObject p = player(ex), mine = playerOptin(p, id, false);
        if (mine != null)
            for (JsonElement s : mine.getAsJsonArray("subscriptions"))
                if (str(s.getAsJsonObject(), "id").equals(subscriptionId)) {
                    mine.getAsJsonArray("subscriptions").remove(s);
                    return ok(subscription(p, id, s.getAsJsonObject()));
                }
        return error(404, "_OBJECT_NOT_FOUND", "No such subscription.");
    }

    // ---------------------------------------------------------------- tickets and prize points

    private static String ticketData(JsonObject b) {
        if (!blank(str(b, "ticket_data"))) return str(b, "ticket_data").trim();
        throw new Fail(error(400, "_INVALID_TICKET", "No ticket data."));
    }

    private JsonObject issued(String ticketData) {
        if (!ticketData.matches("\\d{24,}")) throw new Fail(error(400, "_INVALID_TICKET", "Malformed ticket number."));
        for (JsonElement te : data.getAsJsonArray("tickets")) {
            JsonObject t = te.getAsJsonObject();
            String number = str(t, "TicketData");
            if (t.has("Pin") ? ticketData.equals(number + str(t, "Pin")) : ticketData.equals(number)) return t;
            if (t.has("Pin") && ticketData.startsWith(number))
                throw new Fail(error(400, "INVALID_TICKET_SECURITY_INFO", "The PIN does not match this ticket."));
        }
        throw new Fail(error(404, "TICKET_NOT_ON_FILE", "This ticket is not on file."));
    }

    private boolean eligible(String gameName) {
        for (JsonElement e : data.getAsJsonArray("eligibleGames")) if (gameName.equalsIgnoreCase(str(e.getAsJsonObject(), "name"))) return true;
        return false;
    }

    /** Checks an issued ticket against its draw (or a scratch ticket's prize) and answers as DrawTicketSuccessResponse. */
    private JsonObject check(String ticketData) {
        JsonObject t = issued(ticketData), d = new JsonObject();
        long cents = 0;
        int free = 0;
        String status;
        if (t.has("Scratch")) {
            JsonObject s = null;
            for (JsonElement se : data.getAsJsonArray("scratch")) if (str(se.getAsJsonObject(), "Id").equals(str(t, "Scratch"))) s = se.getAsJsonObject();
            if (s == null) throw new Fail(error(410, "_GAME_DISCONTINUED", "This game is no longer sold."));
            d.add("GameName", s.get("GameName"));
            d.addProperty("GameId", str(s, "Id"));
            d.addProperty("GameType", "Scratch");
            cents = Math.round(t.get("Prize").getAsDouble() * 100);
            status = cents > 0 ? "WINNER" : "NOT_A_WINNER";
        } else {
            JsonObject g = game(str(t, "Game")), draw = null;
            if (g == null) throw new Fail(error(410, "_GAME_DISCONTINUED", "This game is no longer sold."));
            d.add("GameName", g.get("GameName"));
            d.add("GameId", g.get("GameId"));
            d.addProperty("GameType", "Draw");
            for (JsonElement de : g.getAsJsonArray("Draws")) if (str(de.getAsJsonObject(), "Date").equals(str(t, "DrawDate"))) draw = de.getAsJsonObject();
            if (draw == null) {
                status = "RESULTS_NOT_IN";
            } else {
                JsonArray tiers = stats(g, draw, "");
                int balls = g.get("Balls").getAsInt();
                for (JsonElement pe : t.getAsJsonArray("Plays")) {
                    JsonArray play = pe.getAsJsonArray(), drawn = draw.getAsJsonArray("Numbers");
                    Map<String, String> got = new HashMap<>();
                    int match = 0, picks = Math.min(play.size(), balls);
                    boolean inOrder = g.has("InOrder");
                    for (int i = 0; i < picks; i++)
                        if (inOrder ? i < drawn.size() && drawn.get(i).equals(play.get(i)) : drawn.contains(play.get(i))) match++;
                    if (inOrder && match < picks) match = 0;
                    got.put("Match", String.valueOf(match));
                    got.put("Spots", String.valueOf(picks));
                    if (g.has("TierBall"))
                        got.put(str(g, "TierBall"), play.size() > balls && play.get(balls).equals(draw.get(str(g, "Ball"))) ? "1" : "0");
                    for (JsonElement te : tiers) {
                        JsonObject tier = te.getAsJsonObject();
                        boolean hit = true;
                        for (String k : new String[]{"Match", "PB", "MB", "Spots"}) if (tier.has(k) && !str(tier, k).equals(got.get(k))) hit = false;
                        if (hit) {
                            cents += Math.round(tier.get("PrizeAmount").getAsDouble() * 100);
                            free += tier.has("FreeTickets") ? tier.get("FreeTickets").getAsInt() : 0;
                            break;
                        }
                    }
                }
                status = cents > 0 || free > 0 ? "WINNER" : "NOT_A_WINNER";
            }
        }
        d.addProperty("TicketStatus", status);
        d.addProperty("TicketData", ticketData);
        d.addProperty("CashAmount", cents);
        d.addProperty("NumberOfFreeTickets", free);
        JsonArray prizes = new JsonArray();
        JsonObject prize = new JsonObject();
        prize.addProperty("ValueAmount", cents);
        prizes.add(prize);
        d.add("Prizes", prizes);
        d.addProperty("PromotionApplied", status.equals("NOT_A_WINNER") && eligible(str(d, "GameName"))
                && !data.getAsJsonObject("entries").has(ticketData) ? "yes" : "no");
        JsonObject o = new JsonObject();
        o.addProperty("ResultCode", 200);
        o.addProperty("Message", status);
        o.add("TicketDetails", d);
        return o;
    }

    private int points(JsonObject p) {
        int sum = 0;
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("entries").entrySet())
            if (str(p, "email").equalsIgnoreCase(str(e.getValue().getAsJsonObject(), "email")))
                sum += e.getValue().getAsJsonObject().get("points").getAsInt();
        return sum;
    }

    /** Enters a non-winning eligible ticket once, awarding prize points up to the limit. */
    private Reply enter(HttpExchange ex, JsonObject b) {
        JsonObject p = player(ex);
        String ticketData = ticketData(b);
        JsonObject details = check(ticketData).getAsJsonObject("TicketDetails");
        if (data.getAsJsonObject("entries").has(ticketData)) return error(409, "DUPLICATE", "Ticket already entered.");
        if (!"yes".equals(str(details, "PromotionApplied"))) return error(400, "_PROMO_LIMITS", "This ticket can't be entered.");
        JsonObject promo = data.getAsJsonObject("pointsPromotion");
        int intent = promo.get("points").getAsInt(), multiplier = promo.get("multiplier").getAsInt(), limit = promo.get("limit").getAsInt();
        int actual = Math.max(0, Math.min(intent * multiplier, limit - points(p)));
        JsonObject entry = new JsonObject();
        entry.add("email", p.get("email"));
        entry.addProperty("points", actual);
        data.getAsJsonObject("entries").add(ticketData, entry);
        JsonObject reward = new JsonObject(), rewardItem = new JsonObject(), gauge = new JsonObject(), bonus = new JsonObject();
        reward.addProperty("intent_amount", intent);
        reward.addProperty("multiplier", multiplier);
        reward.addProperty("actual_amount", actual);
        reward.addProperty("prize_description", actual + " prize points");
        reward.addProperty("state", "complete");
        rewardItem.add("reward", reward);
        gauge.addProperty("name", str(promo, "gauge"));
        gauge.addProperty("balance", points(p));
        gauge.addProperty("trigger", limit);
        gauge.addProperty("format", str(promo, "format"));
        bonus.addProperty("result", "match");
        bonus.add("promotionname", promo.get("name"));
        JsonArray rewards = new JsonArray(), gauges = new JsonArray(), list = new JsonArray();
        rewards.add(rewardItem);
        gauges.add(gauge);
        bonus.add("rewards", rewards);
        bonus.add("gauges", gauges);
        list.add(bonus);
        JsonObject o = new JsonObject();
        o.add("bonus", list);
        return ok(o);
    }

    private JsonArray balances(JsonObject p) {
        JsonObject promo = data.getAsJsonObject("pointsPromotion"), b = new JsonObject(), limit = new JsonObject();
        int sum = points(p), max = promo.get("limit").getAsInt();
        b.add("name", promo.get("gauge"));
        b.addProperty("account_type", "points");
        b.addProperty("currency", "PTS");
        b.addProperty("balance", String.valueOf(sum));
        b.addProperty("held_funds", "0");
        limit.addProperty("ceiling_hit", sum >= max);
        limit.addProperty("warning_hit", sum * 10 >= max * 8);
        limit.addProperty("limit", String.valueOf(max));
        limit.addProperty("value", sum);
        limit.addProperty("existing", true);
        limit.addProperty("created", false);
        limit.add("quantum", promo.get("quantum"));
        b.add("limit", limit);
        JsonArray a = new JsonArray();
        a.add(b);
        return a;
    }

    // ---------------------------------------------------------------- gateway

    private Reply registerDevice(Map<String, String> f) {
        JsonObject gw = data.getAsJsonObject("gateway");
        String device = f.get("deviceID"), app = f.get("appID");
        if (blank(device) || !str(gw, "appId").equals(app) || !str(gw, "lotteryId").equals(f.get("lotteryID")) || !"1".equals(f.get("tcAccept")))
            return error(400, "_VALIDATION", "deviceID, appID, lotteryID and tcAccept=1 are required.");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (!sha1(str(gw, "sharedKey") + ":" + device + ":" + app + ":" + day.format(new Date())).equals(f.get("sig")))
            return error(403, "_AUTHENTICATION", "Bad signature.");
        JsonObject devices = data.getAsJsonObject("devices"), d = devices.has(device) ? devices.getAsJsonObject(device) : new JsonObject();
        if (!d.has("AppRegID")) d.addProperty("AppRegID", newId());
        d.addProperty("registrations", d.has("registrations") ? d.get("registrations").getAsInt() + 1 : 1);
        devices.add(device, d);
        JsonObject o = new JsonObject();
        o.add("AppRegID", d.get("AppRegID"));
        return ok(o);
    }

    static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.US_ASCII))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- pages and images

    private static final String[][] PAGES = {
            {"", "My Lottery 360", "Your tickets, points and offers. <a href='enter'>Enter a ticket</a> &middot; <a href='terms-of-service'>Terms of service</a>"},
            {"history/", "Ticket History", "The tickets you entered"},
            {"account/achievements", "Achievements", "Your achievements"},
            {"help/", "Help", "Questions and answers about the Lottery app."},
            {"feedback/", "Feedback", "Tell us what you think of the Lottery app."},
            {"store/", "Prize Store", "Spend your prize points. <a href='users/orders.php'>Your orders</a>"},
            {"users/orders.php", "Order History", "Your prize store orders"},
            {"store/users/orders.php", "Order History", "Your prize store orders"}};

    private Reply page(HttpExchange ex, String path) {
        for (String[] pg : PAGES) {
            if (!pg[0].equals(path)) continue;
            String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie")), who = "Not signed in. <a href='login'>Sign in</a> or <a href='register'>register</a>.";
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("tokenCookie=([^;\\s]+)").matcher(cookie);
            JsonObject p = m.find() ? playerByEmail(sessions.get(m.group(1))) : null;
            if (p != null) {
                who = "Signed in as " + str(p, "firstname") + " " + str(p, "lastname") + ".";
                if (path.contains("history") || path.contains("orders")) who += " Prize points: " + points(p) + ".";
            }
            String html = "<!DOCTYPE html><html><head><title>" + pg[1] + "</title></head><body><h1>" + pg[1] + "</h1><p>" + pg[2] + "</p><p>" + who + "</p></body></html>";
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        return new Reply(404, "text/html; charset=utf-8", "<html><body><h1>Not found</h1></body></html>".getBytes(StandardCharsets.UTF_8));
    }

    /** A plain placeholder picture, coloured by its name, for the image URLs the data names. */
    private static Reply image(String path) {
        BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        g.fillRect(0, 0, 300, 200);
        g.setColor(Color.WHITE);
        g.fillRect(20, 20, 260, 160 * (path.contains("unscratched") ? 1 : 0) + 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }
}
