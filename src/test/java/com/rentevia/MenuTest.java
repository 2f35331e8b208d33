/*
 * Drives a TestServer through console lines that join, op and deop players, make them click a
 * slot, type into an anvil, close a screen, and look, which prints the screen's title and items as
 * slot, material with optional durability, count and name. ticks advances the server so that
 * animated menus can finish. The counts used here let the menu slide in and out completely before
 * a click or a look. Each test opens its own server and closes it with try-with-resources.
 */
package com.rentevia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

/** Jobs 3-5: the main menu, the player list and the settings screen, clicked through by a player. */
public class MenuTest {

	/**
	 * Sends a look for the player, waits until its packet dump appears, and returns the output
	 * read.
	 */
	private static String look(TestServer s, String name) {
		return s.expect("[look " + name + "] packets:", "look " + name);
	}

	/** Opens the menu, waits for its slide-in, clicks a button and waits for the slide-out. */
	private static void openFromMenu(TestServer s, String name, int slot) throws InterruptedException {
		s.type(name + ": /playerstalker menu");
		// 15 ticks let the items slide in before the click; 25 cover the slide-out and the opening
		// of the next screen.
		s.ticks(15);
		s.type("click " + name + " " + slot);
		s.ticks(25);
	}

	private static String config(TestServer s) throws Exception {
		return new String(Files.readAllBytes(s.file("config.yml").toPath()), "UTF-8");
	}

	@Test
	public void mainMenuSlidesInAndOpensItsScreens() throws Exception {
		try (TestServer s = new TestServer()) {
			// Run from the console, with no player, the command is refused.
			s.expect("You must be in game to perform that command.", "playerstalker menu");
			s.type("join Steve", "op Steve", "Steve: /playerstalker menu");
			s.ticks(2);
			String sliding = look(s, "Steve");
			s.type("click Steve 13"); // ignored while the items slide in
			s.ticks(12);
			String menu = look(s, "Steve");
			// Two ticks in, the title is shown but the compass button has not slid in yet.
			assertTrue(sliding, sliding.contains("[look Steve] PlayerStalker Menu") && !sliding.contains("COMPASS"));
			assertTrue(menu, menu.contains("13 COMPASS x1 \"PlayerList\"") && menu.contains("16 ENDER_PEARL x1 \"Settings\""));

			s.type("deop Steve", "click Steve 13");
			s.ticks(2);
			// Without permission the title turns into a refusal for about a second, and then the
			// menu comes back.
			assertTrue(look(s, "Steve").contains("[look Steve] You dont have permissions."));
			s.ticks(20);
			assertTrue(look(s, "Steve").contains("13 COMPASS"));

			s.type("op Steve", "click Steve 13");
			s.ticks(25);
			assertTrue(look(s, "Steve").contains("[look Steve] PlayerList (1/1) size: 1"));
			openFromMenu(s, "Steve", 16);
			assertTrue(look(s, "Steve").contains("[look Steve] Settings (1/1)"));
		}
	}

	@Test
	public void playerListPagesRefreshesAndOpensThePlayerScreen() throws Exception {
		try (TestServer s = new TestServer()) {
			s.type("join Steve", "op Steve", "join Alex");
			for (int i = 1; i <= 35; i++)
				s.type("join P" + i); // 37 players: Alex, P1..P35, Steve
			openFromMenu(s, "Steve", 13);
			s.ticks(5);
			String first = look(s, "Steve");
			// Names sort ignoring case, so Alex is first; page 1 holds 36 heads, and Steve, the
			// 37th, opens page 2.
			assertTrue(first, first.contains("PlayerList (1/2) size: 37") && first.contains("53 ARROW x1 \"Next Page\"")
					&& first.contains("0 SKULL_ITEM:3 x1 \"Alex\" lore: Display-Name: Alex | Ping: 0 | Ip: 127.0.0.1 | World: world | Online: yes | Location: X: 0 Y: 64 Z: 0"));

			s.type("click Steve 53");
			s.ticks(5);
			String second = look(s, "Steve");
			assertTrue(second, second.contains("PlayerList (2/2) size: 37") && second.contains("0 SKULL_ITEM:3 x1 \"Steve\"")
					&& second.contains("45 ARROW x1 \"Previous Page\"") && !second.contains("53 ARROW"));

			s.type("join Brambleford", "click Steve 49"); // reload: P9 moves onto page 2
			s.ticks(6);
			s.type("quit P9");
			s.ticks(6);
			String reloaded = look(s, "Steve");
			// The list is not rebuilt when P9 quits: its head stays in place showing Online: no,
			// and the size stays 38.
			assertTrue(reloaded, reloaded.contains("PlayerList (2/2) size: 38") && reloaded.contains("0 SKULL_ITEM:3 x1 \"P9\" lore: Display-Name: P9")
					&& reloaded.contains("Online: no") && reloaded.contains("1 SKULL_ITEM:3 x1 \"Steve\""));

			s.type("click Steve 1");
			s.ticks(3);
			String screen = look(s, "Steve");
			// Slot 1 of page 2 holds Steve's head, which opens his player screen.
			assertTrue(screen, screen.contains("[look Steve] Steve\n") && screen.contains("11 CHEST x1 \"View Inventory\""));

			// Reloading page 2 after players left shows the new last page.
			s.type("close Steve");
			openFromMenu(s, "Steve", 13);
			s.type("click Steve 53", "quit P10", "quit P11", "click Steve 49");
			s.ticks(5);
			String fewer = look(s, "Steve");
			// With P9, P10 and P11 gone, 35 players fit on one page, so reloading page 2 shows
			// page 1.
			assertTrue(fewer, fewer.contains("PlayerList (1/1) size: 35") && fewer.contains("0 SKULL_ITEM:3 x1 \"Alex\""));
		}
	}

	@Test
	public void settingsToggleAndTakeTypedValues() throws Exception {
		try (TestServer s = new TestServer()) {
			s.type("join Steve", "op Steve");
			openFromMenu(s, "Steve", 16);
			s.type("click Steve 6"); // auto-update-checker: true to false
			s.ticks(12);
			s.type("click Steve 0"); // placeholder-false, a text
			s.ticks(2);
			// A text option opens an anvil whose slot 0 shows the current value.
			assertTrue(look(s, "Steve").contains("0 PAPER x1 \"no\""));
			// Clicking the anvil's result slot 2 submits the typed text.
			s.type("type Steve maybe", "click Steve 2");
			s.ticks(12);
			s.type("click Steve 4"); // gui-inteval-in-ticks, a number; closing submits too
			s.ticks(2);
			s.type("type Steve 7", "close Steve");
			s.ticks(12);
			String shown = look(s, "Steve");
			// Durability 8 marks an option toggled off; the last test shows 10 for one left on.
			assertTrue(shown, shown.contains("6 INK_SACK:8 x1 \"Option: auto-update-checker\"") && shown.contains("value: maybe |")
					&& shown.contains("value: 7 |"));
			String config = config(s);
			assertTrue(config, config.contains("auto-update-checker: false") && config.contains("placeholder-false: maybe")
					&& config.contains("gui-inteval-in-ticks: 7"));
			// Closing the settings screen after saving sends this reminder.
			s.expect("Steve: PlayerStalker: Type /playerstalker reload to finnish.", "close Steve");
		}
	}

	@Test
	public void screensRefuseWrongInputMissingPermissionsAndLeftPlayers() throws Exception {
		try (TestServer s = new TestServer()) {
			s.type("join Steve", "op Steve", "join Alex", "op Alex", "join Brambleford");
			s.type("Steve: /playerstalker menu", "Alex: /playerstalker menu");
			s.ticks(15);
			s.type("click Steve 16", "click Alex 13"); // Alex sees Alex, Brambleford, Steve
			s.ticks(25);

			// A number option refuses text and asks again; closing the empty anvil keeps the value.
			s.type("click Steve 4");
			s.ticks(2);
			s.type("type Steve abc", "close Steve");
			s.ticks(3);
			// The refusal appears as the screen title.
			assertTrue(look(s, "Steve").contains("[look Steve] Input must be a"));

			s.type("deop Alex", "click Alex 2");
			s.ticks(2);
			assertTrue(look(s, "Alex").contains("[look Alex] You dont have permissions."));
			s.ticks(20);
			// Sorted by name, Alex, Brambleford and Steve fill slots 0 to 2.
			assertTrue(look(s, "Alex").contains("2 SKULL_ITEM:3 x1 \"Steve\""));
			s.type("op Alex", "quit Brambleford", "click Alex 1");
			// Brambleford's head still sits in slot 1 after the quit, and clicking it reports that
			// the player left.
			s.await("Alex: PlayerStalker: player does not exists or left the game.");

			s.ticks(20);
			// The number option's anvil comes back showing 1, the value kept from before the
			// refused input.
			assertTrue(look(s, "Steve").contains("0 PAPER x1 \"1\""));
			s.type("close Steve");
			s.ticks(12);
			s.type("deop Steve", "click Steve 6");
			s.ticks(2);
			assertTrue(look(s, "Steve").contains("[look Steve] You dont have permissions."));
			s.ticks(20);
			String settings = look(s, "Steve");
			// The refused edits left both the toggle, still on, and the number unchanged, on
			// screen and in config.yml.
			assertTrue(settings, settings.contains("6 INK_SACK:10 x1 \"Option: auto-update-checker\"") && settings.contains("value: 1 |"));
			assertTrue(config(s).contains("gui-inteval-in-ticks: 1"));
		}
	}
}
