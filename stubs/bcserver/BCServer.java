// Stand-in for the app's own backend (accounts, tokens, overlays, coins, memberships, bookmarks,
// trips, map catalog), which cannot be had here. Own code, written from the app's calls in
// service.BCApiService. JDK HTTP server + Gson; state is kept in memory, uploaded files in a folder.
package bcserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Start in-process with {@link #start(int)} (0 = any free port; returns the port) and
 * {@link #stop()}, or from the command line: {@code BCServer [port] [seed.json] [dataDir]}.
 * Settings (system properties): bcserver.seed, bcserver.dataDir, bcserver.accessTtlSeconds
 * (default 3600), bcserver.refreshTtlSeconds (default 30 days).
 */
public class BCServer {
    private static HttpServer sServer;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final long accessTtlMs = Long.getLong("bcserver.accessTtlSeconds", 3600) * 1000;
    private final long refreshTtlMs = Long.getLong("bcserver.refreshTtlSeconds", 30L * 24 * 3600) * 1000;
    private final File dataDir;
    private final File seedFiles;
    private final JsonArray overlays;
    private final JsonArray coinPackages;
    private final JsonArray mapSources;
    private final JsonArray vectorCatalog;

    private final Map<String, JsonObject> users = new HashMap<>();        // username -> user
    private final Map<String, Session> sessions = new HashMap<>();        // access token -> session
    private final Map<String, List<JsonObject>> bookmarks = new HashMap<>();
    private final Map<String, List<JsonObject>> folders = new HashMap<>();
    private final Map<String, JsonObject> trips = new HashMap<>();

    private static class Session {
        String username, accessToken, refreshToken;
        long accessExpires, refreshExpires;
    }

    private static class HttpError extends Exception {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    BCServer(File seedFile, File dataDir) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        overlays = seed.getAsJsonArray("overlays");
        coinPackages = seed.getAsJsonArray("coinPackages");
        mapSources = seed.getAsJsonArray("mapSources");
        vectorCatalog = seed.getAsJsonArray("vectorCatalog");
        this.dataDir = dataDir;
        this.seedFiles = new File(seedFile.getAbsoluteFile().getParentFile(), "files");
    }

    public static synchronized int start(int port) throws IOException {
        String seed = System.getProperty("bcserver.seed");
        File seedFile = seed != null ? new File(seed) : findSeed();
        String data = System.getProperty("bcserver.dataDir");
        File dataDir = data != null ? new File(data) : Files.createTempDirectory("bcserver").toFile();
        return start(port, seedFile, dataDir);
    }

    public static synchronized int start(int port, File seedFile, File dataDir) throws IOException {
        stop();
        BCServer handler = new BCServer(seedFile, dataDir);
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        sServer.createContext("/", handler::handle);
        sServer.start();
        return sServer.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("bcserver.port", 8390);
        if (args.length > 1) System.setProperty("bcserver.seed", args[1]);
        if (args.length > 2) System.setProperty("bcserver.dataDir", args[2]);
        System.out.println("BCServer listening on http://127.0.0.1:" + start(port) + "/");
    }

    /** stubs/bcserver/seed.json, looked up from the working folder upwards. */
    private static File findSeed() throws IOException {
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File seed = new File(dir, "stubs/bcserver/seed.json");
            if (seed.isFile()) return seed;
        }
        throw new IOException("stubs/bcserver/seed.json not found; set bcserver.seed");
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object reply;
        byte[] raw = null;
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                if (path.startsWith("/files/")) {
                    raw = serveFile(path.substring("/files/".length()));
                    reply = null;
                } else if (path.startsWith(ITEMS) && path.endsWith("/data")) {
                    raw = serveFile("vector/" + path.substring(ITEMS.length(), path.length() - "/data".length()) + ".vtpk");
                    reply = null;
                } else if (method.equals("GET") && path.startsWith("/tiles/")) {
                    raw = tile(path.substring("/tiles/".length()));
                    reply = null;
                } else {
                    reply = route(ex, method, path, body);
                }
            }
        } catch (HttpError e) {
            code = e.code;
            JsonObject error = new JsonObject();
            error.addProperty("payload", e.getMessage());
            reply = error;
            if (ex.getRequestURI().getPath().startsWith("/ors/")) reply = routeError(e.getMessage());
        } catch (Exception e) {
            code = 500;
            JsonObject error = new JsonObject();
            error.addProperty("payload", String.valueOf(e));
            reply = error;
        }
        if (raw == null) {
            raw = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(code, raw.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw);
        }
    }

    private Object route(HttpExchange ex, String method, String path, byte[] body) throws Exception {
        String key = method + " " + path;
        switch (key) {
            case "POST /api/auth/register": return envelope(register(json(body)));
            case "POST /api/auth/login": return envelope(login(json(body)));
            case "POST /api/auth/social": return envelope(socialLogin(json(body)));
            case "POST /api/auth/refresh": return envelope(refresh(ex));
            case "POST /api/auth/logout": sessions.remove(session(ex).accessToken); return status("success");
            case "POST /api/auth/reset": return resetPassword(json(body));
            case "GET /api/user": return envelope(userJson(user(ex), null));
            case "PUT /api/user": return envelope(updateProfile(user(ex), json(body)));
            case "PUT /api/user/image": return envelope(updateImage(user(ex), json(body)));
            case "GET /api/addons": return envelope(addons(user(ex)));
            case "POST /api/addons/buy": return envelope(buyAddon(user(ex), json(body)));
            case "GET /api/coins": user(ex); return envelope(coinPackages);
            case "POST /api/coins": return envelope(updateCoins(user(ex), json(body)));
            case "POST /api/membership": return envelope(updateMembership(user(ex), json(body)));
            case "GET /api/maps": return mapCatalog(ex);
            case "GET /api/vectorcatalog": return vectorCatalog();
            // Only the address and latlng parameters are read and no key is asked for, while
            // Google's Geocoding API answers REQUEST_DENIED to a request without a key.
            case "GET /api/geocode": return query(ex, "address") != null ? place(query(ex, "address")) : geocode(query(ex, "latlng"));
            case "POST /api/trips": return envelope(uploadTrip(ex, user(ex), body));
            case "GET /api/trips/shared": return envelope(sharedTrips(user(ex)));
            case "GET /api/bookmarks": return bookmarkList(user(ex));
            case "GET /api/bookmarks/folders": return folderList(query(ex, "userName"));
            case "POST /api/bookmarks": return saveBookmark(json(body));
            case "POST /api/bookmarks/folders": return saveFolder(json(body));
            case "DELETE /api/bookmarks": return deleteBookmark(user(ex), json(body));
            default:
                break;
        }
        if (method.equals("GET") && path.startsWith("/api/trips/")) {
            return envelope(sharedTrip(user(ex), path.substring("/api/trips/".length())));
        }
        if (method.equals("POST") && path.startsWith("/ors/v2/directions/") && path.endsWith("/geojson")) {
            return directions(ex, json(body));
        }
        if (method.equals("GET") && path.startsWith("/api/addons/") && path.endsWith("/file")) {
            return envelope(addonFileUrl(ex, user(ex), path.substring("/api/addons/".length(), path.length() - "/file".length())));
        }
        throw new HttpError(404, "No such call: " + key);
    }

    // ---------------------------------------------------------------- accounts and tokens

    private JsonObject register(JsonObject req) throws HttpError {
        String email = str(req, "email");
        String username = str(req, "username") != null ? str(req, "username") : email;
        String password = str(req, "password");
        if (username == null || !username.contains("@") || password == null || password.isEmpty()) {
            throw new HttpError(400, "A valid e-mail and a password are needed");
        }
        username = username.trim().toLowerCase(Locale.ROOT);
        if (findUser(username) != null) throw new HttpError(409, "E-mail already exists");
        JsonObject user = newUser(username, email != null ? email : username, password);
        user.addProperty("firstname", str(req, "firstname"));
        user.addProperty("lastname", str(req, "lastname"));
        return userJson(user, openSession(username));
    }

    private JsonObject newUser(String username, String email, String password) {
        JsonObject user = new JsonObject();
        String now = Instant.now().toString();
        user.addProperty("_id", UUID.randomUUID().toString());
        user.addProperty("username", username);
        user.addProperty("email", email);
        user.addProperty("userRole", "user");
        user.addProperty("coins", 0L);
        user.addProperty("regDate", now);
        user.addProperty("createdAt", now);
        user.addProperty("updatedAt", now);
        user.addProperty("password", password);
        users.put(username, user);
        return user;
    }

    private JsonObject login(JsonObject req) throws HttpError {
        String name = str(req, "username");
        JsonObject user = name == null ? null : findUser(name.trim().toLowerCase(Locale.ROOT));
        if (user == null || !str(user, "password").equals(str(req, "password"))) {
            throw new HttpError(401, "Incorrect user name or password");
        }
        Session session = openSession(user.get("username").getAsString());
        JsonObject reply = new JsonObject();
        reply.add("user", userJson(user, session));
        reply.addProperty("accessToken", session.accessToken);
        reply.addProperty("refreshToken", session.refreshToken);
        return reply;
    }

    /** The sign-in provider already checked the account; the e-mail finds or makes the user. */
    private JsonObject socialLogin(JsonObject req) throws HttpError {
        String provider = str(req, "provider");
        String email = str(req, "email");
        if (email == null || !email.contains("@") || !("google".equals(provider) || "facebook".equals(provider))) {
            throw new HttpError(400, "A provider (google or facebook) and an e-mail are needed");
        }
        email = email.trim().toLowerCase(Locale.ROOT);
        JsonObject user = findUser(email);
        if (user == null) {
            user = newUser(email, email, newToken());
            user.addProperty("firstname", str(req, "name"));
            user.addProperty("customSignup", false);
        }
        user.addProperty(provider + "Id", str(req, "id"));
        Session session = openSession(user.get("username").getAsString());
        JsonObject reply = new JsonObject();
        reply.add("user", userJson(user, session));
        reply.addProperty("refreshToken", session.refreshToken);
        return reply;
    }

    /** Gives the expired access token a new lifetime while its session's refresh token is valid. */
    private JsonObject refresh(HttpExchange ex) throws HttpError {
        Session session = sessions.get(token(ex));
        if (session == null || session.refreshExpires < System.currentTimeMillis()) {
            if (session != null) sessions.remove(session.accessToken);
            throw new HttpError(401, "Session ended, sign in again");
        }
        session.accessExpires = System.currentTimeMillis() + accessTtlMs;
        JsonObject reply = new JsonObject();
        reply.addProperty("accessToken", session.accessToken);
        reply.addProperty("refreshToken", session.refreshToken);
        return reply;
    }

    private JsonObject resetPassword(JsonObject req) throws HttpError {
        String email = str(req, "email");
        JsonObject user = email == null ? null : findUser(email.trim().toLowerCase(Locale.ROOT));
        if (user == null) throw new HttpError(404, "No account with this e-mail");
        // No mail goes out from here.
        return status("success");
    }

    private JsonObject updateProfile(JsonObject user, JsonObject req) throws HttpError {
        if (str(req, "firstname") != null) user.addProperty("firstname", str(req, "firstname"));
        if (str(req, "lastname") != null) user.addProperty("lastname", str(req, "lastname"));
        String email = str(req, "email");
        if (email != null && !email.equalsIgnoreCase(str(user, "email"))) {
            JsonObject other = findUser(email.trim().toLowerCase(Locale.ROOT));
            if (other != null && other != user) throw new HttpError(409, "E-mail already exists");
            if (!email.contains("@")) throw new HttpError(400, "Invalid e-mail");
            user.addProperty("email", email.trim().toLowerCase(Locale.ROOT));
        }
        JsonObject change = req.has("changePassword") && req.get("changePassword").isJsonObject()
                ? req.getAsJsonObject("changePassword") : null;
        if (change != null) {
            if (!str(user, "password").equals(str(change, "OldPassword"))) throw new HttpError(403, "Incorrect password");
            String newPassword = str(change, "NewPassword");
            if (newPassword == null || newPassword.isEmpty()) throw new HttpError(400, "Empty password");
            user.addProperty("password", newPassword);
        }
        user.addProperty("updatedAt", Instant.now().toString());
        return userJson(user, null);
    }

    private JsonObject updateImage(JsonObject user, JsonObject req) throws HttpError {
        String image = str(req, "image");
        if (image == null || image.isEmpty()) throw new HttpError(400, "No image");
        user.addProperty("image", image);
        return userJson(user, null);
    }

    private Session openSession(String username) {
        Session session = new Session();
        session.username = username;
        session.accessToken = newToken();
        session.refreshToken = newToken();
        session.accessExpires = System.currentTimeMillis() + accessTtlMs;
        session.refreshExpires = System.currentTimeMillis() + refreshTtlMs;
        sessions.put(session.accessToken, session);
        return session;
    }

    private Session session(HttpExchange ex) throws HttpError {
        Session session = sessions.get(token(ex));
        if (session == null || session.accessExpires < System.currentTimeMillis()) {
            throw new HttpError(401, "Token expired or unknown");
        }
        return session;
    }

    private JsonObject user(HttpExchange ex) throws HttpError {
        JsonObject user = users.get(session(ex).username);
        if (user == null) throw new HttpError(401, "Unknown user");
        return user;
    }

    private JsonObject findUser(String nameOrEmail) {
        JsonObject user = users.get(nameOrEmail);
        if (user != null) return user;
        for (JsonObject u : users.values()) {
            if (nameOrEmail.equals(str(u, "email"))) return u;
        }
        return null;
    }

    private static String token(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("Authorization");
        if (token != null && token.startsWith("Bearer ")) token = token.substring(7);
        return token == null ? "" : token.trim();
    }

    private JsonObject userJson(JsonObject user, Session session) {
        JsonObject out = user.deepCopy();
        out.remove("password");
        out.remove("owned");
        if (session != null) {
            out.addProperty("token", session.accessToken);
            out.addProperty("refreshToken", session.refreshToken);
            out.addProperty("refreshtoken", session.refreshToken);
        }
        return out;
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    // ---------------------------------------------------------------- overlays, coins, membership

    private JsonObject owned(JsonObject user) {
        if (!user.has("owned")) user.add("owned", new JsonObject());
        return user.getAsJsonObject("owned");
    }

    private JsonArray addons(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : overlays) {
            JsonObject overlay = e.getAsJsonObject().deepCopy();
            String shortname = str(overlay, "shortname");
            boolean isOwned = owned(user).has(shortname);
            overlay.addProperty("userOwned", isOwned);
            overlay.addProperty("paid", isOwned && owned(user).get(shortname).getAsLong() > 0);
            list.add(overlay);
        }
        return list;
    }

    private JsonObject overlay(String shortname) throws HttpError {
        for (JsonElement e : overlays) {
            if (e.getAsJsonObject().get("shortname").getAsString().equals(shortname)) return e.getAsJsonObject();
        }
        throw new HttpError(404, "No such overlay: " + shortname);
    }

    /** The price is worked out here again: Gold members get Gold overlays for 0 coins. */
    private long price(JsonObject user, JsonObject overlay) {
        JsonObject membership = user.has("membership") ? user.getAsJsonObject("membership") : null;
        boolean gold = membership != null && "Gold".equals(str(membership, "membershipType"))
                && "active".equalsIgnoreCase(str(membership, "membershipStatus"));
        return gold && "Gold".equals(str(overlay, "memberships")) ? 0 : overlay.get("coin").getAsLong();
    }

    private JsonObject buyAddon(JsonObject user, JsonObject req) throws HttpError {
        JsonObject overlay = overlay(str(req, "shortname"));
        String shortname = str(overlay, "shortname");
        if (owned(user).has(shortname)) throw new HttpError(409, "Already owned");
        long price = price(user, overlay);
        double offered = req.has("coinPaid") ? req.get("coinPaid").getAsDouble() : 0;
        if (offered < price) throw new HttpError(400, "The price is " + price + " coins");
        long coins = user.get("coins").getAsLong();
        if (coins < price) throw new HttpError(402, "Not enough coins");
        user.addProperty("coins", coins - price);
        owned(user).addProperty(shortname, price);
        return userJson(user, null);
    }

    private String addonFileUrl(HttpExchange ex, JsonObject user, String shortname) throws HttpError {
        JsonObject overlay = overlay(shortname);
        if (!owned(user).has(shortname) && price(user, overlay) > 0) throw new HttpError(403, "Overlay not bought");
        String link = str(overlay, "binarylink");
        if (link.startsWith("http://") || link.startsWith("https://")) return link;
        return "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/addons/" + link;
    }

    private JsonObject updateCoins(JsonObject user, JsonObject req) throws HttpError {
        JsonObject pack = null;
        for (JsonElement e : coinPackages) {
            if (e.getAsJsonObject().get("_id").getAsString().equals(str(req, "packageId"))) pack = e.getAsJsonObject();
        }
        if (pack == null) throw new HttpError(404, "No such coin package");
        JsonObject meta = req.has("meta") && req.get("meta").isJsonObject() ? req.getAsJsonObject("meta") : null;
        String paymentToken = meta == null ? null : str(meta, "paymentToken");
        if (paymentToken == null || paymentToken.isEmpty()) throw new HttpError(400, "No payment token");
        user.addProperty("coins", user.get("coins").getAsLong() + pack.get("coins").getAsLong());
        return userJson(user, null);
    }

    private JsonObject updateMembership(JsonObject user, JsonObject req) throws HttpError {
        if (str(req, "membershipType") == null) throw new HttpError(400, "No membership type");
        JsonObject membership = new JsonObject();
        for (String k : new String[]{"membershipName", "membershipStatus", "validTo", "validFrom", "membershipType",
                "membershipSource", "paymentToken"}) {
            membership.addProperty(k, str(req, k));
        }
        if (req.has("meta")) membership.add("meta", req.get("meta"));
        boolean cancel = "cancel".equalsIgnoreCase(str(req, "action"));
        if (cancel) membership.addProperty("membershipStatus", "Cancelled");
        membership.addProperty("autorenew", String.valueOf(!cancel));
        user.add("membership", membership);
        return userJson(user, null);
    }

    /** The map-source catalog; each map with tiles gets them from this server's tile server. */
    private JsonObject mapCatalog(HttpExchange ex) {
        JsonArray maps = mapSources.deepCopy();
        for (JsonElement map : maps) {
            if (map.getAsJsonObject().has("baseUrl")) {
                map.getAsJsonObject().addProperty("baseUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/tiles/{z}/{x}/{y}.png");
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("mapSources", maps);
        return reply;
    }

    /** Vector item data: GET /sharing/rest/content/items/{id}/data, from files/vector/{id}.vtpk. */
    private static final String ITEMS = "/sharing/rest/content/items/";

    /** The vector blocks; each layer's Size is the length of its item file. */
    private JsonObject vectorCatalog() {
        JsonArray areas = vectorCatalog.deepCopy();
        for (JsonElement area : areas) {
            for (JsonElement layer : area.getAsJsonObject().getAsJsonArray("layers")) {
                String id = layer.getAsJsonObject().get("ID").getAsString();
                File file = new File(seedFiles, "vector/" + new File(id).getName() + ".vtpk");
                layer.getAsJsonObject().addProperty("Size", file.length());
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("areas", areas);
        return reply;
    }

    // ---------------------------------------------------------------- trips

    private JsonObject uploadTrip(HttpExchange ex, JsonObject user, byte[] body) throws Exception {
        Map<String, byte[]> parts = new HashMap<>();
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) throw new HttpError(400, "Multipart body expected");
        parseMultipart(body, contentType.substring(b + 9).replace("\"", ""), parts);
        if (!parts.containsKey("file")) throw new HttpError(400, "No trip file");
        String id = text(parts, "id");
        if (id == null || id.isEmpty()) id = UUID.randomUUID().toString();
        JsonObject existing = trips.get(id);
        if (existing != null && !str(existing, "owner").equals(str(user, "username"))) {
            throw new HttpError(403, "Trip of another user");
        }
        File dir = new File(dataDir, "trips");
        dir.mkdirs();
        Files.write(new File(dir, id).toPath(), parts.get("file"));
        JsonObject trip = new JsonObject();
        trip.addProperty("id", id);
        trip.addProperty("name", text(parts, "trekName"));
        trip.addProperty("trekFolder", text(parts, "trekFolder"));
        trip.addProperty("type", text(parts, "type"));
        trip.addProperty("basemapType", text(parts, "basemapType"));
        trip.addProperty("imageUrl", text(parts, "imageUrl"));
        trip.addProperty("shareTrek", Boolean.parseBoolean(text(parts, "shareTrek")));
        trip.addProperty("timestamp", System.currentTimeMillis());
        trip.addProperty("owner", str(user, "username"));
        trips.put(id, trip);
        JsonObject reply = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(trip);
        reply.add("trip", list);
        return reply;
    }

    private JsonObject sharedTrip(JsonObject user, String id) throws HttpError {
        JsonObject trip = trips.get(id);
        if (trip == null) throw new HttpError(404, "No such trip");
        if (!trip.get("shareTrek").getAsBoolean() && !str(trip, "owner").equals(str(user, "username"))) {
            throw new HttpError(403, "Trip not shared");
        }
        JsonObject out = new JsonObject();
        for (String k : new String[]{"id", "name", "trekFolder", "timestamp", "shareTrek"}) out.add(k, trip.get(k));
        return out;
    }

    /** The trips that other users uploaded with shareTrek, each with its owner as ownerId. */
    private JsonArray sharedTrips(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonObject trip : trips.values()) {
            if (trip.get("shareTrek").getAsBoolean() && !str(trip, "owner").equals(str(user, "username"))) {
                JsonObject out = new JsonObject();
                for (String k : new String[]{"id", "name", "trekFolder", "timestamp", "shareTrek"}) out.add(k, trip.get(k));
                out.add("ownerId", trip.get("owner"));
                list.add(out);
            }
        }
        return list;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    /** Splits a multipart/form-data body into its parts by field name. */
    static void parseMultipart(byte[] body, String boundary, Map<String, byte[]> parts) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                int from = headersEnd + 4;
                int to = next - 2; // the CRLF before the delimiter
                byte[] value = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, value, 0, value.length);
                parts.put(name, value);
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** A file of the data folder, else one of the seed's files/ folder. */
    private byte[] serveFile(String relative) throws IOException, HttpError {
        for (File dir : new File[]{dataDir, seedFiles}) {
            File file = new File(dir, relative).getCanonicalFile();
            if (file.getPath().startsWith(dir.getCanonicalPath() + File.separator) && file.isFile()) {
                return Files.readAllBytes(file.toPath());
            }
        }
        throw new HttpError(404, "No such file");
    }

    // ---------------------------------------------------------------- routing and map tiles

    /**
     * Routing: a line through the given [lon, lat] coordinates (four steps between each two), each
     * point with an elevation from a smooth made-up terrain (no elevation model here), in the
     * GeoJSON shape of a directions answer. A request needs a key in the Authorization header.
     */
    private JsonObject directions(HttpExchange ex, JsonObject req) throws HttpError {
        String key = ex.getRequestHeaders().getFirst("Authorization");
        // Any non-empty Authorization value passes as a key, while openrouteservice accepts only
        // keys it has issued.
        if (key == null || key.trim().isEmpty()) throw new HttpError(403, "Access to this API has been disallowed");
        JsonArray given = req.has("coordinates") ? req.getAsJsonArray("coordinates") : new JsonArray();
        if (given.size() < 2) throw new HttpError(400, "At least two coordinates are needed");
        JsonArray line = new JsonArray();
        double distance = 0;
        for (int i = 0; i < given.size(); i++) {
            double lon = given.get(i).getAsJsonArray().get(0).getAsDouble();
            double lat = given.get(i).getAsJsonArray().get(1).getAsDouble();
            if (i > 0) {
                double lon0 = given.get(i - 1).getAsJsonArray().get(0).getAsDouble();
                double lat0 = given.get(i - 1).getAsJsonArray().get(1).getAsDouble();
                // The summary distance is the sum of great-circle lengths in metres between the
                // given points, not a length along roads as openrouteservice measures it, and the
                // summary gets no duration, which openrouteservice also reports.
                distance += 6371008.8 * 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(Math.toRadians(lat - lat0) / 2), 2)
                        + Math.cos(Math.toRadians(lat0)) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(Math.toRadians(lon - lon0) / 2), 2)));
                for (int step = 1; step < 4; step++) {
                    line.add(routePoint(lon0 + (lon - lon0) * step / 4, lat0 + (lat - lat0) * step / 4));
                }
            }
            line.add(routePoint(lon, lat));
        }
        JsonObject geometry = new JsonObject();
        geometry.addProperty("type", "LineString");
        geometry.add("coordinates", line);
        JsonObject summary = new JsonObject();
        summary.addProperty("distance", Math.round(distance * 10) / 10.0);
        JsonObject properties = new JsonObject();
        properties.add("summary", summary);
        JsonObject feature = new JsonObject();
        feature.addProperty("type", "Feature");
        feature.add("geometry", geometry);
        feature.add("properties", properties);
        JsonArray features = new JsonArray();
        features.add(feature);
        JsonObject reply = new JsonObject();
        reply.addProperty("type", "FeatureCollection");
        reply.add("features", features);
        return reply;
    }

    private static JsonArray routePoint(double lon, double lat) {
        JsonArray point = new JsonArray();
        point.add(lon);
        point.add(lat);
        // Every point carries a third value, an elevation of 500 to 1500 metres rounded to whole
        // metres, while openrouteservice adds elevations only when the request sets elevation to
        // true.
        point.add(Math.round(1000 + 500 * Math.sin(Math.toRadians(lat) * 50) * Math.cos(Math.toRadians(lon) * 50)) / 1.0);
        return point;
    }

    private static JsonObject routeError(String message) {
        JsonObject error = new JsonObject();
        // The error holds only a message, while openrouteservice's error object also carries a
        // numeric code.
        error.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        return reply;
    }

    /** A map tile z/x/y.png: a 256 pixel PNG in one colour worked out from its z, x and y. */
    private static byte[] tile(String zxy) throws IOException, HttpError {
        String[] parts = zxy.replace(".png", "").split("/");
        if (parts.length != 3) throw new HttpError(404, "No such tile");
        int z, x, y;
        try {
            z = Integer.parseInt(parts[0]);
            x = Integer.parseInt(parts[1]);
            y = Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            throw new HttpError(404, "No such tile");
        }
        if (z < 0 || z > 22 || x < 0 || y < 0 || x >= (1 << z) || y >= (1 << z)) throw new HttpError(404, "No such tile");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(256, 256, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = ((z * 40) & 0xFF) << 16 | ((x * 70) & 0xFF) << 8 | ((y * 110) & 0xFF);
        for (int i = 0; i < 256; i++) {
            for (int j = 0; j < 256; j++) image.setRGB(i, j, rgb);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- geocoding

    /** Regions as {country, state or "", south, west, north, east, name}; states come before their country. */
    private static final Object[][] REGIONS = {
            {"US", "CO", 37.0, -109.06, 41.0, -102.04, "Colorado"},
            {"US", "UT", 37.0, -114.05, 42.0, -109.04, "Utah"},
            {"US", "", 24.5, -125.0, 49.4, -66.9, "United States"},
            {"CA", "", 41.7, -141.0, 83.1, -52.6, "Canada"},
            {"NO", "", 57.9, 4.5, 71.2, 31.2, "Norway"},
    };

    /** The Google-geocoding-shaped answer for an address: the region of that name (any case), located at its box's centre. */
    private JsonObject place(String address) {
        JsonArray results = new JsonArray();
        for (Object[] r : REGIONS) {
            // A name matches only when it equals a region's name whole, ignoring case, so "Denver"
            // or "Colorado, US" give ZERO_RESULTS, while Google matches free text and sends
            // address_components, place ids and more for each result.
            if (!((String) r[6]).equalsIgnoreCase(address.trim())) continue;
            JsonObject location = new JsonObject();
            location.addProperty("lat", ((double) r[2] + (double) r[4]) / 2);
            location.addProperty("lng", ((double) r[3] + (double) r[5]) / 2);
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject result = new JsonObject();
            result.addProperty("formatted_address", (String) r[6]);
            result.add("geometry", geometry);
            results.add(result);
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        reply.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return reply;
    }

    /** The Google-geocoding-shaped answer for "lat,lon": the country and state boxes holding the point. */
    private JsonObject geocode(String latlng) throws HttpError {
        String[] parts = latlng == null ? new String[0] : latlng.split(",");
        if (parts.length != 2) throw new HttpError(400, "latlng=lat,lon is needed");
        double lat = Double.parseDouble(parts[0].trim()), lon = Double.parseDouble(parts[1].trim());
        JsonArray components = new JsonArray();
        for (Object[] r : REGIONS) {
            // The boxes are plain latitude and longitude ranges tried in table order, and the
            // first one holding the point wins, so Ottawa at 45.4, -75.7 falls inside the United
            // States box before Canada is tried and is answered as US, where Google would answer
            // CA.
            if (lat < (double) r[2] || lat > (double) r[4] || lon < (double) r[3] || lon > (double) r[5]) continue;
            if (!((String) r[1]).isEmpty()) components.add(component((String) r[1], "administrative_area_level_1"));
            // Each component gets only short_name, while Google's components also carry long_name,
            // and a Google reverse answer usually holds several results rather than at most one.
            components.add(component((String) r[0], "country"));
            break;
        }
        JsonObject reply = new JsonObject();
        JsonArray results = new JsonArray();
        if (components.size() > 0) {
            JsonObject result = new JsonObject();
            result.add("address_components", components);
            results.add(result);
        }
        reply.add("results", results);
        reply.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return reply;
    }

    private static JsonObject component(String shortName, String type) {
        JsonObject c = new JsonObject();
        c.addProperty("short_name", shortName);
        JsonArray types = new JsonArray();
        types.add(type);
        types.add("political");
        c.add("types", types);
        return c;
    }

    // ---------------------------------------------------------------- bookmarks

    private List<JsonObject> listOf(Map<String, List<JsonObject>> map, String username) {
        return map.computeIfAbsent(username, k -> new ArrayList<>());
    }

    private JsonObject bookmarkList(JsonObject user) {
        JsonObject reply = new JsonObject();
        reply.add("bookmarkInfo", gson.toJsonTree(listOf(bookmarks, str(user, "username"))));
        return reply;
    }

    private JsonObject folderList(String username) throws HttpError {
        if (username == null || username.isEmpty()) throw new HttpError(400, "No user name");
        JsonObject reply = status("success");
        reply.add("data", gson.toJsonTree(listOf(folders, username)));
        return reply;
    }

    private JsonObject saveBookmark(JsonObject req) throws HttpError {
        JsonObject info = req.has("bookmarkInfo") ? req.getAsJsonObject("bookmarkInfo") : null;
        String username = info == null ? null : str(info, "userName");
        if (username == null || username.isEmpty()) throw new HttpError(400, "No user name");
        String id = str(info, "bookmarkID");
        if (id == null || id.isEmpty()) id = UUID.randomUUID().toString();
        List<JsonObject> list = listOf(bookmarks, username);
        JsonObject bookmark = null;
        for (JsonObject b : list) {
            if (id.equals(str(b, "_id"))) bookmark = b;
        }
        String now = Instant.now().toString();
        if (bookmark == null) {
            bookmark = new JsonObject();
            bookmark.addProperty("_id", id);
            bookmark.addProperty("createdAt", now);
            bookmark.addProperty("__v", 0);
            list.add(bookmark);
        } else {
            bookmark.addProperty("__v", bookmark.get("__v").getAsLong() + 1);
        }
        for (String k : new String[]{"userName", "bookmarkName", "basemapType", "lat", "long", "zoom", "bookmarkFolder"}) {
            bookmark.addProperty(k, str(info, k));
        }
        bookmark.addProperty("updatedAt", now);
        JsonObject reply = status("success");
        reply.add("bookmarkData", bookmark);
        return reply;
    }

    /** Adds the folder if the user has none of that name; answers the user's folders, the new one last. */
    private JsonObject saveFolder(JsonObject req) throws HttpError {
        String username = str(req, "userName");
        String name = str(req, "bookmarkFolder");
        if (username == null || name == null || name.trim().isEmpty()) throw new HttpError(400, "No user or folder name");
        List<JsonObject> list = listOf(folders, username);
        boolean exists = false;
        for (JsonObject f : list) exists |= name.equals(str(f, "bookmarkFolder"));
        if (!exists) {
            JsonObject folder = new JsonObject();
            String now = Instant.now().toString();
            folder.addProperty("_id", UUID.randomUUID().toString());
            folder.addProperty("bookmarkFolder", name);
            folder.addProperty("userName", username);
            folder.addProperty("createdAt", now);
            folder.addProperty("updatedAt", now);
            list.add(folder);
        }
        return folderList(username);
    }

    /** Deleting a bookmark that is already gone succeeds too. */
    private JsonObject deleteBookmark(JsonObject user, JsonObject req) {
        String id = str(req, "data");
        listOf(bookmarks, str(user, "username")).removeIf(b -> id != null && id.equals(str(b, "_id")));
        return status("success");
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject envelope(Object payload) {
        JsonObject reply = new JsonObject();
        reply.addProperty("responseCode", 1);
        reply.addProperty("responseText", "OK");
        reply.add("payload", payload instanceof JsonElement ? (JsonElement) payload : gson.toJsonTree(payload));
        return reply;
    }

    private static JsonObject status(String status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        return reply;
    }

    private static JsonObject json(byte[] body) throws HttpError {
        try {
            JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new HttpError(400, "Malformed JSON");
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return null;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
