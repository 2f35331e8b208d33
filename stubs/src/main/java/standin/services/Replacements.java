// Stand-in: loopback replacements of the outside services the plug-in calls (its version file on GitHub and
// Mojang's profile service), answering from data files in stubs/. Not the real services.
package standin.services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Answers HTTP requests on loopback ports from bundled JSON resources, imitating a GitHub raw-file
 * host and Mojang's name, name-history and session-profile endpoints. start points the
 * playerstalker URL system properties at both servers, and each lookup searches the players array
 * through find.
 */
@SuppressWarnings("unchecked")
public final class Replacements {

    /** standin/profiles.json: id, name, optional legacy/demo, name history, skin url and signature. */
    private static final JSONArray PLAYERS = (JSONArray) ((JSONObject) JSONValue.parse(
            text(Replacements.class.getResourceAsStream("/standin/profiles.json")))).get("players");
    private static final Pattern NAME = Pattern.compile("/users/profiles/minecraft/([^/]+)"),
            NAMES = Pattern.compile("/user/profiles/([0-9a-fA-F]{32})/names"),
            SESSION = Pattern.compile("/session/minecraft/profile/([0-9a-fA-F]{32})");
    private static boolean started;

    /** Starts both replacements on loopback (once per JVM) and points the plug-in's address settings at them. */
    public static synchronized void start() {
        if (started)
            return;
        started = true;
        System.setProperty("playerstalker.github.url", serve(Replacements::github));
        String mojang = serve(Replacements::mojang);
        System.setProperty("playerstalker.mojang.api.url", mojang);
        System.setProperty("playerstalker.mojang.session.url", mojang);
    }

    /** The UUID that the profile replacement gives for this name, or null when it does not know the name. */
    public static UUID uuidOf(String name) {
        JSONObject player = find("name", name);
        return player == null ? null : UUID.fromString(((String) player.get("id"))
                .replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"));
    }

    private static String serve(HttpHandler handler) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", handler);
            // Started from a daemon thread, so that its dispatcher thread is a daemon too and never holds the JVM.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** GitHub raw files: /<author>/<repository>/master/<file> from standin/github/..., else 404. */
    private static void github(HttpExchange exchange) throws IOException {
        InputStream file = Replacements.class.getResourceAsStream("/standin/github" + exchange.getRequestURI().getPath());
        answer(exchange, file == null ? 404 : 200, file == null ? "404: Not Found" : text(file));
    }

    /** Name to id, the id's name history and its session profile; 204 No Content for an unknown name or id. */
    private static void mojang(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher name = NAME.matcher(path), names = NAMES.matcher(path), session = SESSION.matcher(path);
        JSONObject player = name.matches() ? find("name", name.group(1)) : names.matches() ? find("id", names.group(1))
                : session.matches() ? find("id", session.group(1)) : null;
        if (!name.matches() && !names.matches() && !session.matches()) {
            answer(exchange, 404, "{\"error\":\"Not Found\",\"path\":\"" + path + "\"}");
        } else if (player == null) {
            answer(exchange, 204, null);
        } else if (names.matches()) {
            answer(exchange, 200, ((JSONArray) player.get("names")).toJSONString());
        } else {
            JSONObject out = new JSONObject();
            out.put("id", player.get("id"));
            out.put("name", player.get("name"));
            if (name.matches()) {
                for (String flag : new String[] { "legacy", "demo" })
                    if (Boolean.TRUE.equals(player.get(flag)))
                        out.put(flag, true);
            } else {
                JSONObject skin = new JSONObject(), url = new JSONObject(), textures = new JSONObject(),
                        property = new JSONObject();
                url.put("url", player.get("skin"));
                textures.put("SKIN", url);
                skin.put("timestamp", System.currentTimeMillis());
                skin.put("profileId", player.get("id"));
                skin.put("profileName", player.get("name"));
                skin.put("textures", textures);
                property.put("name", "textures");
                property.put("value", Base64.getEncoder().encodeToString(skin.toJSONString().getBytes(StandardCharsets.UTF_8)));
                // The signature is a fixed value read from the data file, while the encoded value
                // carries a fresh timestamp, so unlike Mojang, which signs the exact value it
                // returns, this signature will not verify. It is also added only when the whole
                // query is exactly unsigned=false, so any other query parameter drops it.
                if ("unsigned=false".equals(exchange.getRequestURI().getQuery()))
                    property.put("signature", player.get("signature"));
                JSONArray properties = new JSONArray();
                properties.add(property);
                out.put("properties", properties);
            }
            answer(exchange, 200, out.toJSONString());
        }
    }

    private static JSONObject find(String key, String value) {
        for (Object player : PLAYERS)
            if (((String) ((JSONObject) player).get(key)).equalsIgnoreCase(value))
                return (JSONObject) player;
        return null;
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String text(InputStream in) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            return reader.lines().collect(Collectors.joining("\n"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
