/*
 * Looks up a Minecraft profile by name with three chained HTTP requests: name to id, id to name
 * history, and id to signed skin textures. getProfile runs them on an async Bukkit task and calls
 * back from that task, not from the main thread. Each request goes through get, which turns a 204
 * or 404 into null so every later step is skipped, and records any other non-200 status in a
 * shared one-element array before throwing. Github also uses read to take a response body as text.
 */
package com.rentevia.playerstalker.util;

import com.rentevia.playerstalker.util.formatting.Tag;
import com.rentevia.plugin.PlayerStalker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.scheduler.BukkitRunnable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Mojang's profile service. The addresses are the settings playerstalker.mojang.api.url and
 * playerstalker.mojang.session.url.
 */
public class MojangAPI {

	public static final JSONParser json = new JSONParser();

	public interface RequestCallBack<T> {
		void callBack(boolean successful, T result, Exception exception, int responseCode);
	}

	public static class Profile {
		private final String name, texture, signature;
		private final UUID uuid;
		private final boolean demo, legacy;
		private final List<Tag<Long, String>> usernames;

		public Profile(String name, UUID uuid, boolean demo, boolean legacy, List<Tag<Long, String>> usernames,
				String texture, String signature) {
			this.name = name;
			this.uuid = uuid;
			this.demo = demo;
			this.legacy = legacy;
			this.usernames = usernames;
			this.texture = texture;
			this.signature = signature;
		}

		public String getName() {
			return name;
		}

		public UUID getUuid() {
			return uuid;
		}

		public boolean isDemo() {
			return demo;
		}

		public boolean isLegacy() {
			return legacy;
		}

		/**
		 * Tag<changedToAt millis, name>, oldest first; the first name has 0.
		 */
		public List<Tag<Long, String>> getUsernames() {
			return usernames;
		}

		public String getTexture() {
			return texture;
		}

		public String getSignature() {
			return signature;
		}
	}

	/**
	 * Asks for the name's id, the id's name history and its signed textures on an async task. An
	 * unknown name is not successful with no exception and code 200; a failure gives its exception
	 * and the failing response code (429: too many requests), else -1.
	 */
	public static void getProfile(RequestCallBack<Profile> call, String name) {
		new BukkitRunnable() {
			@Override
			public void run() {
				String api = System.getProperty("playerstalker.mojang.api.url", "https://api.mojang.com");
				String session = System.getProperty("playerstalker.mojang.session.url",
						"https://sessionserver.mojang.com");
				// An array so that get can write the failing status into it; it stays -1 when the
				// failure is not an HTTP status, as with a parse or cast error.
				int[] code = { -1 };
				Profile profile = null;
				Exception ex = null;
				try {
					JSONObject user = (JSONObject) get(api + "/users/profiles/minecraft/" + name, code);
					String id = user == null ? null : (String) user.get("id");
					JSONArray names = id == null ? null : (JSONArray) get(api + "/user/profiles/" + id + "/names", code);
					JSONObject textures = names == null ? null
							: (JSONObject) get(session + "/session/minecraft/profile/" + id + "?unsigned=false", code);
					if (textures != null) {
						List<Tag<Long, String>> usernames = new ArrayList<>();
						for (Object o : names) {
							// The first name in the history has no changedToAt, so 0 stands in for
							// it.
							Long at = (Long) ((JSONObject) o).get("changedToAt");
							usernames.add(new Tag<Long, String>(at == null ? 0L : at, (String) ((JSONObject) o).get("name")));
						}
						String texture = null, signature = null;
						// Only the property named textures is kept; if more than one matches, the
						// last one wins.
						for (Object o : (JSONArray) textures.get("properties")) {
							if ("textures".equals(((JSONObject) o).get("name"))) {
								texture = (String) ((JSONObject) o).get("value");
								signature = (String) ((JSONObject) o).get("signature");
							}
						}
						// The pattern splits the 32-character id as 8-4-4-4-12, so
						// 0123456789abcdef0123456789abcdef becomes
						// 01234567-89ab-cdef-0123-456789abcdef, which UUID.fromString accepts.
						profile = new Profile((String) user.get("name"),
								UUID.fromString(id.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5")),
								Boolean.TRUE.equals(user.get("demo")), Boolean.TRUE.equals(user.get("legacy")), usernames,
								texture, signature);
					}
				} catch (Exception e) {
					ex = e;
				}
				// Example: an unknown name makes the first get return null, so profile and ex stay
				// null and the callback receives false, null, null, 200.
				call.callBack(profile != null, profile, ex, ex == null ? 200 : code[0]);
			}
		}.runTaskAsynchronously(PlayerStalker.plugin);
	}

	/**
	 * The parsed answer, or null when the service has nothing for it (204 or 404); any other code
	 * but 200 is kept in code[0] and throws.
	 */
	private static Object get(String address, int[] code) throws IOException, ParseException {
		HttpURLConnection con = (HttpURLConnection) new URL(address).openConnection();
		int status = con.getResponseCode();
		if (status == 204 || status == 404)
			return null;
		if (status != 200) {
			code[0] = status;
			throw new IOException("Server returned HTTP response code: " + status + " for URL: " + address);
		}
		return new JSONParser().parse(read(con));
	}

	static String read(HttpURLConnection con) throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8))) {
			// Lines are joined with \n, so a final line break is not kept; the body is decoded as
			// UTF-8.
			return in.lines().collect(Collectors.joining("\n"));
		}
	}
}
