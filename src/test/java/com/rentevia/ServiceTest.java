/*
 * The tests drive the plug-in's commands, the NPC, spectating, info and update-check features
 * through TestServer's console lines and check chat text, packet counts and live state. state()
 * reads the plug-in's public fields through reflection, and player() fetches live players, so
 * tests can check and even change that state, such as the info cache time. Most tests start with
 * the update checker off so its timer's alerts stay out of the checked output.
 */
package com.rentevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.junit.Test;

/** Jobs 10, 11, 12, 14 and 15: view skin, view profile, spectate, plug-in info and the update checker. */
public class ServiceTest {

	/**
	 * TestServer writes this line into config.yml before the start.
	 */
	private static final String UPDATE_CHECKER_OFF = "auto-update-checker: false";

	/** A field of the plug-in's state; reflection, as the server loads the plug-in's classes in its own loader. */
	private static Object state(TestServer s, String... path) throws Exception {
		// Only the first loaded plug-in is read. Each name in path is a public field of the
		// previous object: ("customData", "last_refreshed_sec") goes
		// getPluginLib().customData.last_refreshed_sec.
		Object o = s.server.getServer().getPluginManager().getPlugins()[0];
		o = o.getClass().getMethod("getPluginLib").invoke(o);
		for (String field : path)
			o = o.getClass().getField(field).get(o);
		return o;
	}

	private static long lastRefreshed(TestServer s) throws Exception {
		// The test below writes a System.currentTimeMillis()-based value into this field and
		// expects it to count against the 500 second window.
		return (Long) state(s, "customData", "last_refreshed_sec");
	}

	/**
	 * This returns null when no online player has that exact name. The cast gives access to
	 * getHandle() for spectator checks.
	 */
	private static CraftPlayer player(String name) {
		for (Player p : Bukkit.getOnlinePlayers())
			if (p.getName().equals(name))
				return (CraftPlayer) p;
		return null;
	}

	@Test
	public void viewSkinSpawnsTurningNpcForViewerOnlyAndRemovesIt() throws Exception {
		try (TestServer s = new TestServer(UPDATE_CHECKER_OFF)) {
			s.type("join Steve", "op Steve", "join Alex", "Steve: /playerstalker viewskin Alex 1");
			s.await("Steve: PlayerStalker: NPC has been spawned for 1 seconds.");
			s.expect("You already spawned an NPC.", "Steve: /playerstalker viewskin Alex 1");
			s.await("Steve: PlayerStalker: NPC has been removed");
			String steve = s.expect("packets:", "look Steve");
			assertTrue(steve, steve.contains("PacketPlayOutNamedEntitySpawn x1"));
			// The regex needs a two-digit count (10 to 99), so the NPC kept turning during its one
			// second.
			assertTrue(steve, steve.matches("(?s).*PacketPlayOutEntityHeadRotation x[1-9]\\d.*"));
			assertTrue(steve, steve.contains("PacketPlayOutEntityDestroy x1"));
			String alex = s.expect("packets:", "look Alex");
			// The viewer alone got the NPC packets.
			assertTrue(alex, alex.contains("[look Alex] packets: none"));
		}
	}

	@Test
	public void viewProfileShowsProfileAndNameHistoryByPage() throws Exception {
		try (TestServer s = new TestServer(UPDATE_CHECKER_OFF)) {
			s.type("join Steve", "op Steve", "Steve: /playerstalker viewprofile Brambleford");
			String first = s.await("Steve: NameHistory (5): Next Page --->");
			assertTrue(first, first.contains("Profile - Info (1/2)"));
			assertTrue(first, first.contains("UUID: 090ec781-9997-49f7-a370-69083c5c9f55"));
			assertTrue(first, first.contains("isDemo: false"));
			String second = s.expect("[begin] Fernwick", "Steve: /playerstalker viewprofile Brambleford 2");
			assertTrue(second, second.contains("Profile - Info (2/2)"));
			// Page 2 lists Thornby before QuietFern.
			assertTrue(second, second.indexOf("Thornby") < second.indexOf("QuietFern"));
			// The console may run viewprofile.
			String moss = s.expect("console: NameHistory (1): Next Page -->", "playerstalker viewprofile Mossgrave");
			assertTrue(moss, moss.contains("isDemo: true") && moss.contains("isLecacy: true"));
		}
	}

	@Test
	public void profileLookupErrors() throws Exception {
		try (TestServer s = new TestServer(UPDATE_CHECKER_OFF)) {
			s.type("join Steve", "op Steve");
			// Names the profile service does not know (it answers 204).
			s.expect("Steve: PlayerStalker: Can't find player with name 'Nobodyhere'.", "Steve: /playerstalker viewskin Nobodyhere 3");
			s.expect("console: PlayerStalker: Can't find player with name 'Nobodyhere'.", "playerstalker viewprofile Nobodyhere");
			// A failed lookup leaves no NPC entry.
			assertTrue(((java.util.Map<?, ?>) state(s, "commandData", "npc_list")).isEmpty());
			// Bad names, seconds and pages.
			s.expect("Playername is not a valid name.", "Steve: /playerstalker viewskin a! 3");
			// -1 fails as "not a number", not as out of range.
			s.expect("Time view must be a number", "Steve: /playerstalker viewskin Alex -1");
			// 15 seconds is the largest view time allowed.
			s.expect("The maximum time view is 15 seconds.", "Steve: /playerstalker viewskin Alex 16");
			s.expect("console: PlayerStalker: You must be in game to perform that command.", "playerstalker viewskin Alex 3");
			// The two-letter name is refused.
			s.expect("Playername not valid.", "playerstalker viewprofile ab");
			s.expect("Page must be a number.", "playerstalker viewprofile Alex x");
			s.expect("Page does not exists, max page is 2.", "playerstalker viewprofile Alex 3");
		}
	}

	@Test
	public void spectateFollowsTargetUntilSneakOrQuit() throws Exception {
		try (TestServer s = new TestServer(UPDATE_CHECKER_OFF)) {
			s.type("join Steve", "op Steve", "join Alex", "op Alex", "Steve: /playerstalker spectate Alex");
			s.ticks(3);
			// Steve's spectator target is Alex's own handle.
			assertSame(player("Alex").getHandle(), player("Steve").getHandle().getSpectatorTarget());
			// The spectator vanishes for the others.
			assertTrue(s.expect("packets:", "look Alex").contains("PacketPlayOutEntityDestroy x1"));
			// Alex cannot spectate Steve while Steve is spectating.
			s.expect("'Steve' is spectating someone else.", "Alex: /playerstalker spectate Steve");
			s.expect("You cannot spectate yourself.", "Steve: /playerstalker spectate Steve");
			s.expect("Player not found.", "Steve: /playerstalker spectate Nobody");
			// Sneaking ends it: the spectator reappears and is free again.
			s.type("sneak Steve");
			s.ticks(2);
			assertNull(player("Steve").getHandle().getSpectatorTarget());
			// A spawn packet to Alex makes Steve visible again.
			assertTrue(s.expect("packets:", "look Alex").contains("PacketPlayOutNamedEntitySpawn x1"));
			s.type("Alex: /playerstalker spectate Steve");
			s.ticks(3);
			assertSame(player("Steve").getHandle(), player("Alex").getHandle().getSpectatorTarget());
			// A spectator who quits is dropped from the list.
			s.type("quit Alex");
			s.ticks(3);
			// Quitting removes Alex from spectate_list.
			assertTrue(((java.util.Map<?, ?>) state(s, "commandData", "spectate_list")).isEmpty());
		}
	}

	@Test
	public void infoShowsPublishedVersionFile() throws Exception {
		try (TestServer s = new TestServer(UPDATE_CHECKER_OFF)) {
			s.type("join Steve", "op Steve");
			s.expect("console: PlayerStalker[1.0.1] ➢ Latest-Version: 1.0.2", "playerstalker info latest-version");
			// In-game chat gets the url cut short and ending in "...". The console, as in the
			// update checker test, sees it in full.
			s.expect("Steve: PlayerStalker[1.0.1] ➢ Version-Url: https://github.com/sample...", "Steve: /playerstalker info latest-version-url");
			s.expect("2. ➢ sample-helper", "playerstalker info authors");
			s.expect("PlayerStalker[1.0.2] ➢ type: beta", "playerstalker info version 1.0.2 type");
			String status = s.expect("Current-Version-Published: 2019-08-17", "playerstalker info status");
			assertTrue(status, status.contains("Valid-Information-Time: 500 seconds"));
		}
	}

	@Test
	public void infoIsCachedFor500SecondsUnlessRefreshedAndRejectsUnknownTypes() throws Exception {
		try (TestServer s = new TestServer(UPDATE_CHECKER_OFF)) {
			s.expect("Author: sample-author", "playerstalker info author");
			long fetched = lastRefreshed(s);
			// The first info call fetches the data and stamps the time.
			assertNotEquals(0L, fetched);
			s.expect("First-Publish: 2019-06-02", "playerstalker info first-publish");
			// A second call inside the window reuses the data without a fetch.
			assertEquals(fetched, lastRefreshed(s));
			s.expect("Succesfully refreshed the plugin information.", "playerstalker info refresh");
			assertTrue(lastRefreshed(s) > fetched);
			Object data = state(s, "customData");
			// This moves the stamp 501 seconds back, past the 500 second validity, so the next
			// call must fetch again.
			data.getClass().getField("last_refreshed_sec").setLong(data, fetched = System.currentTimeMillis() - 501 * 1000);
			s.expect("Author: sample-author", "playerstalker info author");
			assertTrue(lastRefreshed(s) > fetched);
			s.expect("type does not exists.", "playerstalker info bogus");
			s.expect("That version does not exists.", "playerstalker info version 9.9 type");
			s.expect("That type doesn't exists.", "playerstalker info version 1.0.1 bogus");
			s.expect("wrong usage, try /playerstalker info version help.", "playerstalker info version 1.0.1");
			s.expect("Page does not exists, max page is 3.", "playerstalker info help 4");
			// The version file can't be fetched, also not before (the data of a start without it).
			String url = System.getProperty("playerstalker.github.url");
			// The property is shared by the whole JVM, so the finally restores it for later tests.
			System.setProperty("playerstalker.github.url", url + "/gone");
			try {
				// A stamp of 0 forces a fetch, which now fails.
				data.getClass().getField("last_refreshed_sec").setLong(data, 0L);
				s.expect("Unable to fetch data from the internet.", "playerstalker info author");
				data.getClass().getField("current_version").set(data, null);
				// A null current version prints "no value" rather than failing.
				s.expect("Current-Version-Type: no value", "playerstalker info status");
			} finally {
				System.setProperty("playerstalker.github.url", url);
			}
		}
	}

	@Test
	public void updateCheckerTellsStaffOfNewerVersionWithLink() throws Exception {
		// With no config lines, the update checker stays on and its timer runs.
		try (TestServer s = new TestServer()) {
			s.type("join Steve", "op Steve", "join Alex");
			// The timer's first run, 40 ticks after start.
			s.await("Steve: PlayerStalkerAlert: Checking for updates...");
			String timer = s.await("Steve: PlayerStalkerAlert: https://github.com/sample-author/pl...");
			assertTrue(timer, timer.contains("Steve: PlayerStalkerAlert: New version available, version 1.0.2"));
			// Only staff get the alert: opped Steve does, plain Alex does not.
			assertFalse(timer, timer.contains("Alex: PlayerStalkerAlert"));
			String stats = s.expect("to check manualy.", "playerstalker updatechecker");
			assertTrue(stats, stats.matches("(?s).*AutoUpdateChecker: Enabled.*LastUpdateCheck: \\d+ second\\(s\\).*"));
			s.type("Steve: /playerstalker updatechecker check");
			// A manual check answers with the PlayerStalker prefix, not PlayerStalkerAlert.
			s.await("Steve: PlayerStalker: New version available, version 1.0.2");
			s.await("Steve: PlayerStalker: url: https://github.com/sample-author/pl...");
			s.type("playerstalker updatechecker check");
			s.await("console: PlayerStalker: url: https://github.com/sample-author/plugin-versions/releases/tag/1.0.2");
			// A staff member joining is told.
			s.type("quit Steve", "join Steve");
			String join = s.await("Steve: PlayerStalkerAlert: https://github.com/sample-author/pl...");
			// Rejoining staff get the same alert with its link.
			assertTrue(join, join.contains("Steve: PlayerStalkerAlert: New version available, version 1.0.2"));
		}
	}
}
