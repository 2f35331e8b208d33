/*
 * Each test writes menu files or config lines into a fresh server folder, then types console lines
 * as players or the console would and checks the text that comes back. Most checks type "look
 * <name>", which dumps that player's open screen (title, then "slot MATERIAL xCount", the item
 * name and lore) and ends with a "packets:" line. Players must join and be opped before they run
 * commands, and the tests wait some ticks after a command before looking, because screens open and
 * refresh on later ticks.
 */
package com.rentevia;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** Jobs 6-9: custom screens, the player screen, the inventory and ender chest views. */
public class ScreenTest {

	/**
	 * expect() returns all output since the previous await's match, so the result also holds lines
	 * from earlier commands that no await consumed, not just this dump.
	 */
	private static String look(TestServer s, String name) {
		return s.expect("[look " + name + "] packets:", "look " + name);
	}

	/** A server with the menu files (name, yaml, ...) in plugins/PlayerStalker/Menus. */
	private static TestServer menus(String... nameAndYaml) throws Exception {
		// The caller's array is cloned so it is not changed. Even indexes are names that become
		// paths under plugins/PlayerStalker, and odd indexes are file contents: ("test", yaml)
		// becomes {"Menus/test.yml", yaml}.
		String[] files = nameAndYaml.clone();
		for (int i = 0; i < files.length; i += 2)
			files[i] = "Menus/" + files[i] + ".yml";
		// With no config lines, TestServer writes no config.yml.
		return new TestServer(files, new String[0]);
	}

	private static String item(String name, String lines) {
		// The item is always slot 0 with type 339, which the dumps show as PAPER. The extra lines
		// must already be indented six spaces to sit under the item.
		return "  content:\n    " + name + ":\n      type: 339\n      slot: 0\n" + lines;
	}

	/** Types the line, waits for the crash report it causes and returns the report. */
	private static String report(TestServer s, String line) throws Exception {
		// The first await moves the read mark past "stored in file. ", so the next output starts
		// with the report's path. Cutting at ".txt" plus 4 keeps the path and drops the rest of
		// the line.
		s.expect("[PlayerStalker] Error has been stored in file. ", line);
		String out = s.await(".txt");
		return new String(Files.readAllBytes(Paths.get(out.substring(0, out.indexOf(".txt") + 4))), "UTF-8");
	}

	@Test
	public void customScreenShowsPlaceholdersRefreshesAndRunsClicks() throws Exception {
		try (TestServer s = menus("test", "test:\n  size: 9\n  title: '&8About %player%'\n" + item("a",
				"      display-name: '&aHi %me%'\n      lore:\n      - '%ping% on %server_name% (%online_players%) said %message_history_1%'\n"
						+ "      - '%placeholder_Steve_%player%% %walk_speed% %has_perm:a% %has_perm:b%'\n"
						+ "      onclick:\n        left-click:\n        - 'msg:left on %player%'\n"))) {
			// openguifor takes viewer, menu, subject: here Steve views a screen about Alex.
			s.type("join Steve", "join Alex", "op Steve", "Steve: /playerstalker opengui test Alex");
			s.ticks(5);
			String open = look(s, "Steve");
			// %player% is the screen's subject (Alex) and %me% the viewer (Steve). The &-codes are
			// gone from the title. Ping is 0, 2 players are online, and the history placeholder
			// reads "none" before Alex has chatted.
			assertTrue(open, open.contains("[look Steve] About Alex\n[look Steve] 0 PAPER x1 \"Hi Steve\" lore: 0 on Stand-in (2) said none"));
			assertTrue(open, open.contains("said none | Steve 0.2 false false\n")); // named player, speed, each permission
			s.type("Alex: hello there");
			s.ticks(5);
			// Nobody reopens the screen: the lore picks up Alex's new chat line within 5 ticks.
			assertTrue(look(s, "Steve").contains("said hello there"));
			// A plain click counts as left-click. The msg: line goes to the viewer, with %player%
			// still resolved to Alex.
			s.expect("Steve: left on Alex", "click Steve 0");

			// The roles are swapped, so both %player% and %me% change with them.
			s.type("Steve: /playerstalker openguifor Alex test Steve");
			s.ticks(5);
			assertTrue(look(s, "Alex").contains("[look Alex] About Steve\n[look Alex] 0 PAPER x1 \"Hi Alex\""));
		}
	}

	@Test
	public void eachKindOfClickRunsItsOwnLines() throws Exception {
		String lore = "      lore:\n      - '%x% %y% %z% op %is_op% %has_perm:a.b%'\n";
		try (TestServer s = menus("acts", "acts:\n  size: 9\n  title: 'Acts %player%'\n" + item("a", lore + "      onclick:\n"
				+ "        left-click:\n        - 'msg(Alex):to alex'\n        - 'bc:all hear %player%'\n"
				+ "        - 'console:playerstalker help 3'\n        - 'tp:x:10 y:70 z:5 world:world'\n"
				+ "        shift-left-click:\n        - 'tp-player:Alex'\n        - 'open-gui:other Steve'\n"
				+ "        right-click:\n        - 'delay:1'\n        - 'cmd:playerstalker help 2'\n"
				+ "        - 'tp(Alex):x~:1 y~:2 z~:3 world:world'\n"),
				"other", "other:\n  size: 9\n  title: 'Other %player%'\n" + item("b", lore
						+ "      onclick:\n        left-click:\n        - 'tp:x:-2.5 y:64 z:0.5 world:world'\n"
						+ "        shift-right-click:\n        - 'close-gui:'\n"))) {
			// Without the perform permission a click only shows a notice.
			s.type("join Steve", "join Alex", "op Steve", "Steve: /playerstalker openguifor Alex acts Steve");
			s.ticks(5);
			s.type("click Alex 0");
			s.ticks(3);
			// Alex is not op, so he lacks the perform permission.
			assertTrue(look(s, "Alex").contains("[look Alex] You dont have permissions."));
			s.ticks(25);
			String refused = look(s, "Alex");
			// 25 ticks later the screen is still open and the refused click's msg line never
			// reached Alex.
			assertTrue(refused, refused.contains("[look Alex] Acts Steve") && !refused.contains("to alex"));

			s.type("close Alex", "Steve: /playerstalker opengui acts Alex");
			s.ticks(5);
			// No display-name gives an empty name. The lore shows Alex's position 0 64 0, and Alex
			// is not op.
			assertTrue(look(s, "Steve").contains("0 PAPER x1 \"\" lore: 0 64 0 op no false"));
			// All four left-click lines run in order: a msg to Alex, a broadcast, a console
			// command and a teleport of the viewer.
			s.type("click Steve 0"); // Steve goes to 10 70 5
			s.await("Alex: to alex");
			s.await("Steve: all hear Alex");
			s.await("console: PlayerStalker - Help list (3/4)");
			long start = System.currentTimeMillis();
			// The right-click starts with delay:1, so its cmd line runs as Steve only after the
			// delay.
			s.expect("Steve: PlayerStalker - Help list (2/4)", "click Steve 0 right");
			// delay:1 holds the following lines for at least 1000 ms, so its unit is seconds.
			assertTrue(System.currentTimeMillis() - start >= 1000);
			s.ticks(3);
			// The relative teleport adds to Steve's 10 70 5: 10+1=11, 70+2=72, 5+3=8.
			assertTrue(look(s, "Steve").contains("lore: 11 72 8 op no")); // Alex went 1 2 3 from Steve

			s.type("click Steve 0 shift-left"); // Steve follows Alex, then sees himself
			s.ticks(5);
			// tp-player moves Steve onto Alex at 11 72 8. open-gui then replaces the screen with
			// "other" about Steve, so the lore now shows Steve's coordinates and op status.
			assertTrue(look(s, "Steve").contains("[look Steve] Other Steve\n[look Steve] 0 PAPER x1 \"\" lore: 11 72 8 op yes"));
			s.type("quit Alex"); // the replaced screen about Alex no longer reacts
			s.ticks(3);
			assertTrue(look(s, "Steve").contains("[look Steve] Other Steve"));
			s.type("click Steve 0"); // a negative and a fractional coordinate
			s.ticks(3);
			// The target -2.5 64 0.5 shows as -2 and 0, so the lore cuts coordinates toward zero,
			// not down: floor would give -3.
			assertTrue(look(s, "Steve").contains("lore: -2 64 0 op yes"));
			s.type("click Steve 0 shift-right");
			s.ticks(3);
			// close-gui takes an empty argument after the colon.
			assertTrue(look(s, "Steve").contains("no screen open"));
		}
	}

	@Test
	public void invalidScreenFilesAreReportedWhereTheyFail() throws Exception {
		String head = "a:\n  size: 9\n  title: T\n";
		// Each file breaks one rule. "two" has three top keys, "size" is not a multiple of 9,
		// "untitled" has no title, "items" has an unknown type before a good item j, and "trigger"
		// uses an unknown click action.
		try (TestServer s = menus("empty", "", "two", head + "b: 1\nc: 1\n", "size", "a:\n  size: 10\n  title: T\n",
				"untitled", "a:\n  size: 9\n", "items", head + item("i", "").replace("339", "foo") + "    j:\n      type: 339\n      slot: 2\n",
				"trigger", head + item("i", "      onclick:\n        left-click:\n        - 'fly:x'\n"))) {
			s.type("join Steve", "op Steve");
			assertTrue(report(s, "Steve: /playerstalker opengui empty Steve").contains("empty.yml, File cannot be empty"));
			String two = report(s, "Steve: /playerstalker opengui two Steve");
			assertTrue(two, two.contains("two.yml. File can have only one start title") && two.contains("Solution: remove these titles: [b, c]"));
			assertTrue(report(s, "Steve: /playerstalker opengui size Steve").contains("The size of the gui must be divided by 9"));
			assertTrue(report(s, "Steve: /playerstalker opengui untitled Steve").contains("untitled.yml. missing a.title"));
			// None of the four bad files leaves a screen open.
			assertTrue(look(s, "Steve").contains("no screen open"));

			// A bad item stops the items after it; a bad click line closes the screen.
			assertTrue(report(s, "Steve: /playerstalker opengui items Steve").contains("items.yml. type a.content.i.type is not valid"));
			// The title shows but item j, after the bad item, is missing: the dump goes straight
			// to packets.
			assertTrue(look(s, "Steve").contains("[look Steve] T\n[look Steve] packets:"));
			assertTrue(report(s, "Steve: /playerstalker opengui trigger Steve").contains("left-click trigger type (at line: 1)"));
			assertTrue(look(s, "Steve").contains("no screen open"));

			// A file that no longer reads is reported on reload and left as it is.
			Files.write(s.file("Menus/two.yml").toPath(), "a: [\n".getBytes("UTF-8"));
			assertTrue(report(s, "playerstalker reload").contains("Invallid YML format"));
			// The reload leaves the broken file byte for byte as written.
			assertTrue(new String(Files.readAllBytes(s.file("Menus/two.yml").toPath()), "UTF-8").equals("a: [\n"));
		}
	}

	@Test
	public void screenCommandsRefuseWhatTheyCannotShow() throws Exception {
		// The file is named "my menu"; commands write the space as ":", as in "my:menu".
		try (TestServer s = menus("my menu", "m:\n  size: 9\n  title: Mine\n")) {
			// Run from the console, with no player yet, the command is refused.
			s.expect("You must be in game to perform that command.", "playerstalker opengui my:menu Steve");
			s.type("join Steve", "join Alex", "op Steve");
			s.expect("Steve: PlayerStalker: The file with that name doesn't exists.", "Steve: /playerstalker opengui nothing Alex");
			s.expect("Steve: PlayerStalker: Player not found.", "Steve: /playerstalker opengui my:menu Nobody");
			s.expect("Steve: PlayerStalker: Player not found.", "Steve: /playerstalker openguifor Nobody my:menu Alex");
			s.expect("Steve: PlayerStalker: Target not found.", "Steve: /playerstalker openguifor Alex my:menu Nobody");
			// The subject argument is still checked when the viewer is the sender himself.
			s.type("Steve: /playerstalker openguifor Steve my:menu Alex");
			s.ticks(3);
			assertTrue(look(s, "Steve").contains("[look Steve] Mine"));
			s.expect("Steve: PlayerStalker: You cannot view yourself.", "Steve: /playerstalker viewinv Steve");
			s.expect("Steve: PlayerStalker: We cannot find that player.", "Steve: /playerstalker viewinv Nobody");
			s.expect("Steve: PlayerStalker: cannot find that player.", "Steve: /playerstalker viewechest Nobody");
			s.type("Steve: /playerstalker opengui my:menu Alex");
			s.ticks(3);
			assertTrue(look(s, "Steve").contains("[look Steve] Mine"));
			assertTrue(s.file("Menus/my menu.yml").delete());
			// With the file deleted but no reload, the name is still known, so the refusal differs
			// from the unknown-name one.
			s.expect("Steve: PlayerStalker: The gui name exists but the file doesn't.", "close Steve", "Steve: /playerstalker opengui my:menu Alex");
		}
	}

	@Test
	public void sneakingRightClickOpensThePlayerScreen() throws Exception {
		try (TestServer s = new TestServer()) {
			s.type("join Steve", "join Alex", "op Steve", "interact Steve Alex");
			s.ticks(3);
			// Without sneaking, the interaction opens nothing.
			assertTrue(look(s, "Steve").contains("no screen open"));
			s.type("sneak Steve", "interact Steve Alex");
			s.ticks(10);
			String screen = look(s, "Steve");
			// The screen's title is the target's name. Slot 4 is the target's head with a profile
			// lore, and slot 11 is the inventory button.
			assertTrue(screen, screen.contains("[look Steve] Alex\n") && screen.contains("4 SKULL_ITEM:3 x1 \"Alex\" lore: Display-Name: Alex | Ping: 0")
					&& screen.contains("11 CHEST x1 \"View Inventory\""));
			s.type("click Steve 11");
			s.ticks(5);
			// Slot 11 switches to the inventory view of the same target.
			assertTrue(look(s, "Steve").contains("[look Steve] Alex Inventory"));
		}
	}

	@Test
	public void viewInventoryFollowsAndEditsTheTarget() throws Exception {
		try (TestServer s = new TestServer()) {
			s.type("join Steve", "join Alex", "op Steve", "give Alex PAPER 5", "Steve: /playerstalker viewinv Alex");
			s.ticks(3);
			s.type("give Alex BOOK 2");
			s.ticks(2);
			String view = look(s, "Steve");
			// The BOOK given after the view opened is already shown, so the view follows the live
			// inventory.
			assertTrue(view, view.contains("[look Steve] Alex Inventory") && view.contains("0 PAPER x5") && view.contains("1 BOOK x2")
					&& view.contains("53 ENDER_CHEST x1 \"View EnderChest\""));
			s.type("click Steve 0", "click Steve 46", "click Steve 1", "click Steve 40", "click Steve 51"); // chest plate, filler, off hand
			s.ticks(3);
			s.type("close Steve");
			String own = look(s, "Alex");
			// Paper dropped on view slot 46 lands in Alex's slot 38, and the book on view slot 51
			// lands in slot 40. Clicking filler 40 in between leaves the book on the cursor.
			assertTrue(own, own.contains("38 PAPER x5") && own.contains("40 BOOK x2") && !own.contains(" 0 PAPER"));
			s.type("Steve: /playerstalker viewinv Alex");
			s.ticks(3);
			s.type("click Steve 53");
			s.ticks(2);
			// Slot 53 of the inventory view switches to the target's ender chest.
			assertTrue(look(s, "Steve").contains("[look Steve] Alex Ender_Chest"));
		}
	}

	@Test
	public void viewEnderChestFollowsAndEditsTheTarget() throws Exception {
		try (TestServer s = new TestServer()) {
			s.type("join Steve", "join Alex", "op Steve", "give Steve PAPER 5", "Steve: /playerstalker viewechest Alex");
			s.ticks(3);
			// Steve's own slots follow the 54 view slots: 27 main slots fill 54 to 80, so 81 is
			// his first hot-bar slot, where the given paper went.
			s.type("click Steve 81", "click Steve 4"); // from Steve's hot bar into Alex's ender chest
			s.ticks(3);
			s.type("close Steve", "Steve: /playerstalker viewechest Alex");
			s.ticks(3);
			String view = look(s, "Steve");
			assertTrue(view, view.contains("[look Steve] Alex Ender_Chest") && view.contains("4 PAPER x5")
					&& view.contains("53 CHEST x1 \"View Inventory\""));
			// Brambleford's clicks in the settings menu leave him in the middle of a setting while
			// Steve keeps using his view.
			s.type("join Brambleford", "op Brambleford", "Brambleford: /playerstalker menu"); // typing a setting meanwhile
			s.ticks(15);
			s.type("click Brambleford 16");
			s.ticks(25);
			s.type("click Brambleford 4", "click Steve 53");
			s.ticks(2);
			// The ender chest view's slot 53 opens the inventory view of the same target.
			assertTrue(look(s, "Steve").contains("[look Steve] Alex Inventory"));
			s.type("give Alex BOOK 2");
			s.ticks(3);
			assertTrue(look(s, "Steve").contains(" BOOK x2"));

			// One's own ender chest is read-only and has no inventory button.
			s.type("op Alex", "Alex: /playerstalker viewechest Alex");
			s.ticks(3);
			s.type("click Alex 4");
			String own = look(s, "Alex");
			// Clicking slot 4 puts nothing on Alex's cursor, and slot 53 is a plain pane, not the
			// inventory button.
			assertTrue(own, own.contains("4 PAPER x5") && own.contains("53 STAINED_GLASS_PANE:15 x1\n") && !own.contains("cursor"));
		}
	}
}
