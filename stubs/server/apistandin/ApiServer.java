/*
 * Stand-in for the guide's API server (and its weather service), for runs and tests on this
 * machine. It listens on 127.0.0.1 and answers every path that MService and WClient use from an
 * in-memory store that the requests fill: comments, votes, poll answers (polls come from
 * polls.json), users and their avatars, push registrations and commits, quest points (which make
 * the summary, the standings and the sync data) and contact messages. The weather is derived from
 * the position asked. The content database and its version are the ones it is started with.
 *
 * Start it alone with: java apistandin.ApiServer [port] [database file] [database version]
 */
package apistandin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final int PAGE = 20;

    private final Gson gson = new Gson();
    private final File database;
    private final int databaseVersion;
    private HttpServer server;

    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private long nextCommentId = 1;
    private final Map<Long, Integer> votes = new HashMap<>();
    private final JsonArray polls;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<Long, byte[]> avatars = new HashMap<>();
    private final Map<String, Map<Long, JsonObject>> questPoints = new LinkedHashMap<>();
    private final Map<String, List<Long>> badges = new HashMap<>();
    /** What the server was sent that has no other effect, for whoever looks: registrations, commits, messages. */
    public final Map<String, Map<String, String>> pushRegistrations = new LinkedHashMap<>();
    public final List<Long> pushCommits = Collections.synchronizedList(new ArrayList<Long>());
    public final List<Map<String, String>> contactMessages = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public ApiServer(File database, int databaseVersion) {
        this.database = database;
        this.databaseVersion = databaseVersion;
        polls = new JsonParser().parse(new InputStreamReader(ApiServer.class.getResourceAsStream("/polls.json"),
                StandardCharsets.UTF_8)).getAsJsonArray();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(new File(args.length > 1 ? args[1] : "src/main/assets/app.sqlite"),
                args.length > 2 ? Integer.parseInt(args[2]) : 1);
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in at " + server.getBaseUrl());
    }

    public ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Object answer = route(exchange, exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), body);
            if (answer instanceof byte[]) {
                send(exchange, 200, "application/octet-stream", (byte[]) answer);
            } else if (answer == null) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized Object route(HttpExchange exchange, String request, byte[] body) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        Matcher m;
        if ((m = match("GET /weather", request)) != null) {
            return weather(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lng")));
        }
        if ((m = match("POST /api/push/register", request)) != null) {
            Map<String, String> fields = form(new String(body, StandardCharsets.UTF_8));
            pushRegistrations.put(fields.get("device_id"), fields);
            return ok();
        }
        if ((m = match("GET /api/users/(\\d+)/avatar", request)) != null) {
            return avatars.get(Long.parseLong(m.group(1)));
        }
        if ((m = match("(GET|POST) /api/\\d+/(.*)", request)) == null) {
            return null;
        }
        String method = m.group(1);
        String path = m.group(2);
        String user = userKey(exchange);
        if ((m = match("database/version", path)) != null) {
            JsonObject db = new JsonObject();
            db.addProperty("version", databaseVersion);
            db.addProperty("url", getBaseUrl() + exchange.getRequestURI().getPath().substring(1).replace("version", "" + databaseVersion));
            JsonObject result = ok();
            result.add("db", db);
            return result;
        }
        if ((m = match("database/(\\d+)", path)) != null) {
            return Integer.parseInt(m.group(1)) == databaseVersion ? Files.readAllBytes(database.toPath()) : null;
        }
        if ((m = match("events", path)) != null) {
            return with("events", new JsonArray());
        }
        if ((m = match("comments/([^/]+)/(\\d+)", path)) != null) {
            String key = m.group(1) + "/" + m.group(2);
            if (!comments.containsKey(key)) {
                comments.put(key, new ArrayList<JsonObject>());
            }
            if (method.equals("POST")) {
                JsonObject posted = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement comment : posted.getAsJsonArray("commentsList")) {
                    JsonObject stored = comment.getAsJsonObject();
                    stored.addProperty("id", nextCommentId++);
                    stored.addProperty("author", user.startsWith("user:") ? users.get(user).get("name").getAsString() : "Gość");
                    comments.get(key).add(stored);
                }
            }
            return with("commentsList", page(comments.get(key), query));
        }
        if ((m = match("lists/(\\d+)/elements/(\\d+)/vote", path)) != null) {
            long item = Long.parseLong(m.group(2));
            votes.put(item, votes.containsKey(item) ? votes.get(item) + 1 : 1);
            JsonObject result = ok();
            result.addProperty("item_id", item);
            result.addProperty("votes", votes.get(item));
            return result;
        }
        if ((m = match("lists/(\\d+)/elements", path)) != null) {
            JsonArray elements = new JsonArray();
            for (Map.Entry<Long, Integer> vote : votes.entrySet()) {
                JsonObject element = new JsonObject();
                element.addProperty("item_id", vote.getKey());
                element.addProperty("votes", vote.getValue());
                elements.add(element);
            }
            return with("elements", elements);
        }
        if ((m = match("polls", path)) != null) {
            if (method.equals("GET")) {
                return with("polls", polls);
            }
            JsonObject response = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject poll = poll(response.get("poll_id").getAsLong());
            for (JsonElement answer : poll.getAsJsonArray("answers")) {
                JsonObject a = answer.getAsJsonObject();
                if (a.get("id").getAsLong() == response.get("answer_id").getAsLong()) {
                    a.addProperty("votes", a.has("votes") ? a.get("votes").getAsInt() + 1 : 1);
                }
            }
            return with("poll", poll);
        }
        if ((m = match("polls/(\\d+)", path)) != null) {
            JsonObject poll = poll(Long.parseLong(m.group(1)));
            return poll == null ? error("No such poll") : with("poll", poll);
        }
        if ((m = match("push/(\\d+)/commit", path)) != null) {
            pushCommits.add(Long.parseLong(m.group(1)));
            return ok();
        }
        if ((m = match("contact", path)) != null) {
            contactMessages.add(form(new String(body, StandardCharsets.UTF_8)));
            return ok();
        }
        if ((m = match("user/(register|signin|google|facebook)", path)) != null) {
            return signIn(m.group(1), form(new String(body, StandardCharsets.UTF_8)));
        }
        if ((m = match("user/avatar", path)) != null) {
            if (!user.startsWith("user:")) {
                return error("Not signed in");
            }
            avatars.put(users.get(user).get("id").getAsLong(), filePart(exchange, body));
            return ok();
        }
        if ((m = match("quests", path)) != null) {
            JsonObject posted = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            if (!questPoints.containsKey(user)) {
                questPoints.put(user, new LinkedHashMap<Long, JsonObject>());
                badges.put(user, new ArrayList<Long>());
            }
            for (JsonElement point : posted.getAsJsonArray("points")) {
                questPoints.get(user).put(point.getAsJsonObject().get("point_id").getAsLong(), point.getAsJsonObject());
            }
            if (posted.has("badges") && !posted.get("badges").isJsonNull()) {
                for (JsonElement badge : posted.getAsJsonArray("badges")) {
                    if (!badges.get(user).contains(badge.getAsLong())) {
                        badges.get(user).add(badge.getAsLong());
                    }
                }
            }
            JsonObject result = ok();
            result.addProperty("points", points(user));
            return result;
        }
        if ((m = match("quests/summary(/\\d+)?", path)) != null) {
            return summary(user, m.group(1) == null ? -1 : Long.parseLong(m.group(1).substring(1)));
        }
        if ((m = match("quests/sync", path)) != null) {
            JsonArray points = new JsonArray();
            if (questPoints.containsKey(user)) {
                for (JsonObject point : questPoints.get(user).values()) {
                    points.add(point);
                }
            }
            return with("points", points);
        }
        return null;
    }

    private JsonObject signIn(String kind, Map<String, String> fields) {
        String email = kind.equals("google") || kind.equals("facebook") ? kind + ":" + fields.get("token") : fields.get("email");
        JsonObject user = users.get("user:" + email);
        if (kind.equals("register")) {
            if (user != null) {
                return error("This e-mail address is already registered");
            }
        } else if (kind.equals("signin")) {
            if (user == null || !user.get("password").getAsString().equals(fields.get("password"))) {
                return error("Wrong e-mail address or password");
            }
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", users.size() + 1);
            user.addProperty("name", fields.containsKey("name") ? fields.get("name") : email);
            user.addProperty("email", email);
            user.addProperty("password", fields.get("password"));
            users.put("user:" + email, user);
        }
        user.addProperty("token", UUID.randomUUID().toString());
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        return with("user", answer);
    }

    private String userKey(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        for (Map.Entry<String, JsonObject> user : users.entrySet()) {
            if (authorization != null && authorization.equals("Bearer " + user.getValue().get("token").getAsString())) {
                return user.getKey();
            }
        }
        String device = exchange.getRequestHeaders().getFirst("X-Device-Id");
        return "device:" + (device == null ? "unknown" : device);
    }

    private int points(String user) {
        int points = 0;
        if (questPoints.containsKey(user)) {
            for (JsonObject point : questPoints.get(user).values()) {
                points += point.get("score").getAsInt();
            }
        }
        return points;
    }

    private JsonObject summary(String user, long questId) {
        JsonObject stats = new JsonObject();
        int completed = 0;
        if (questPoints.containsKey(user)) {
            for (JsonObject point : questPoints.get(user).values()) {
                if (questId == -1 || point.get("quest_id").getAsLong() == questId) {
                    completed++;
                }
            }
        }
        List<String> ranking = new ArrayList<>(questPoints.keySet());
        Collections.sort(ranking, (a, b) -> points(b) - points(a));
        JsonArray standings = new JsonArray();
        for (int i = 0; i < ranking.size(); i++) {
            JsonObject standing = new JsonObject();
            standing.addProperty("position", i + 1);
            standing.addProperty("name", ranking.get(i).startsWith("user:")
                    ? users.get(ranking.get(i)).get("name").getAsString() : "Gość");
            standing.addProperty("points", points(ranking.get(i)));
            standings.add(standing);
        }
        stats.addProperty("points", points(user));
        stats.addProperty("completed", completed);
        stats.addProperty("position", ranking.indexOf(user) + 1);
        JsonArray unlocked = new JsonArray();
        for (Long badge : badges.containsKey(user) ? badges.get(user) : new ArrayList<Long>()) {
            JsonObject b = new JsonObject();
            b.addProperty("id", badge);
            unlocked.add(b);
        }
        stats.add("badgesList", unlocked);
        JsonObject result = with("stats", stats);
        result.add("standingsList", standings);
        return result;
    }

    private JsonObject weather(double lat, double lng) {
        String[] icons = {"sun", "cloud", "rain"};
        String[] descriptions = {"Słonecznie", "Pochmurno", "Deszcz"};
        JsonArray forecast = new JsonArray();
        for (int day = 0; day < 3; day++) {
            int kind = (int) Math.abs(Math.floor(lat * 10) + Math.floor(lng * 10) + day) % 3;
            JsonObject d = new JsonObject();
            d.addProperty("date", java.time.LocalDate.now().plusDays(day).toString());
            d.addProperty("icon", icons[kind]);
            d.addProperty("description", descriptions[kind]);
            d.addProperty("temperature", (int) Math.round(30 - lat / 3 + (lng - 20) - 2 * kind));
            forecast.add(d);
        }
        return with("forecast", forecast);
    }

    private JsonObject poll(long id) {
        for (JsonElement poll : polls) {
            if (poll.getAsJsonObject().get("id").getAsLong() == id) {
                return poll.getAsJsonObject();
            }
        }
        return null;
    }

    /** direction 0: the newest page; 1: the comments after lastId; -1: the page before lastId. */
    private static JsonArray page(List<JsonObject> all, Map<String, String> query) {
        long lastId = query.containsKey("last_id") ? Long.parseLong(query.get("last_id")) : 0;
        int direction = query.containsKey("direction") ? Integer.parseInt(query.get("direction")) : 0;
        List<JsonObject> selected = new ArrayList<>();
        for (JsonObject comment : all) {
            long id = comment.get("id").getAsLong();
            if (direction == 0 || (direction > 0 && id > lastId) || (direction < 0 && id < lastId)) {
                selected.add(comment);
            }
        }
        if (direction <= 0 && selected.size() > PAGE) {
            selected = selected.subList(selected.size() - PAGE, selected.size());
        } else if (selected.size() > PAGE) {
            selected = selected.subList(0, PAGE);
        }
        JsonArray result = new JsonArray();
        for (JsonObject comment : selected) {
            result.add(comment);
        }
        return result;
    }

    private static byte[] filePart(HttpExchange exchange, byte[] body) {
        String boundary = "--" + exchange.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static Matcher match(String pattern, String value) {
        Matcher m = Pattern.compile(pattern).matcher(value);
        return m.matches() ? m : null;
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> result = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                result.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return result;
    }

    private static JsonObject ok() {
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        return result;
    }

    private static JsonObject error(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("success", false);
        result.addProperty("error", message);
        return result;
    }

    private static JsonObject with(String name, JsonElement value) {
        JsonObject result = ok();
        result.add(name, value);
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
