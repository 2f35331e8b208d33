/*
 * Starts a TestServer per test and checks the plug-in's start and stop, config checking and
 * reload, help and permission pages, tab completion and crash reports. Most checks send a console
 * line or a player's command with expect, which returns the output once the given text shows up;
 * await waits for text without sending anything. Files are read back from the server folder with
 * file and text, and YAML is compared as parsed maps so that layout and comments do not matter.
 */
package com.rentevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.yaml.snakeyaml.Yaml;

/** Jobs 1 (start and stop), 2 (help), 13 (reload), 16 (permissions), 20 (tab completion), 21 (crash reports). */
public class PluginTest {

	private static String text(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/**
	 * Parses a YAML file bundled on the test classpath.
	 */
	private static Object resource(String name) throws Exception {
		try (InputStream in = PluginTest.class.getResourceAsStream("/" + name)) {
			return new Yaml().load(in);
		}
	}

	@SuppressWarnings("unchecked")
	private static Object value(Object yaml, String path) {
		for (String key : path.split("\\."))
			yaml = yaml == null ? null : ((Map<String, Object>) yaml).get(key);
		return yaml;
	}

	/** A screen file whose item has the given number of onclick lines that overflow an int. */
	private static String badDelays(int lines) {
		// aBurstOfExceptions relies on each line raising one exception when the screen opens, so
		// seven lines stay below the burst limit and eight reach it.
		StringBuilder b = new StringBuilder("bad:\n  size: 9\n  title: Bad\n  content:\n    a:\n      type: 54\n      slot: 0\n"
				+ "      onclick:\n        left-click:\n");
		for (int i = 0; i < lines; i++)
			b.append("        - 'delay:99999999999'\n");
		return b.toString();
	}

	private static File reports() {
		// A day's reports go in a folder named in MM-dd-yyyy form, and each file name starts with
		// that folder's name.
		return new File("Crash Reports/" + new SimpleDateFormat("MM-dd-yyyy").format(new Date()));
	}

	@Test
	public void startSavesTheFilesAndStopClosesTheScreens() throws Exception {
		try (TestServer s = new TestServer()) {
			s.type("join Steve", "op Steve", "Steve: /playerstalker menu");
			// Waiting for the update notice ensures the start's network fetches are over before
			// the files are compared.
			String out = s.await("New version available"); // the plug-in info and update fetches are done
			assertFalse(out, out.contains("doesn't support server version"));
			// config.yml must be saved exactly as bundled, while the GUI format is compared only
			// as parsed YAML.
			assertEquals(text(new File(PluginTest.class.getResource("/config.yml").toURI())), text(s.file("config.yml")));
			assertEquals(resource("player-gui-format.yml"), new Yaml().load(text(s.file("player-gui-format.yml"))));
			assertTrue(s.expect("[look Steve] packets", "look Steve").contains("[look Steve] PlayerStalker Menu"));

			PrintStream err = System.err;
			ByteArrayOutputStream errors = new ByteArrayOutputStream();
			// Standard error is captured during stop and must stay empty.
			System.setErr(new PrintStream(errors, true));
			try {
				s.type("stop");
			} finally {
				System.setErr(err);
			}
			assertEquals("", errors.toString());
			// After stopping, Steve's open screen has been replaced by one whose title ends with
			// the reload notice.
			String title = s.server.getServer().getPlayerExact("Steve").getHandle().activeContainer.getBukkitView().getTitle();
			assertTrue(title, title.endsWith("Plugin has been reloaded"));
		}
	}

	@Test
	public void configIsCheckedAtStartAndReloadReloadsItAndReportsMySql() throws Exception {
		try (TestServer s = new TestServer("placeholder-false: nope", "gui-inteval-in-ticks: abc", "foo: bar", "mysql:",
				"  server:", "    port: '3306'")) {
			Object config = new Yaml().load(text(s.file("config.yml")));
			assertEquals("nope", value(config, "placeholder-false")); // valid values stay
			assertEquals(1, value(config, "gui-inteval-in-ticks")); // wrong types get the default
			// The quoted port is a string where a number is expected, so the default 9090 replaces
			// it.
			assertEquals(9090, value(config, "mysql.server.port"));
			assertEquals("yes", value(config, "placeholder-true")); // missing options are added
			assertFalse(((Map<?, ?>) config).containsKey("foo")); // unknown keys are removed

			s.type("join Steve", "op Steve", "Steve: /playerstalker menu");
			s.ticks(2);
			// On reload, a non-boolean message option falls back to false, a valid true is kept,
			// and a newly added unknown key is removed.
			Files.write(s.file("config.yml").toPath(), text(s.file("config.yml")).replace("message: false", "message: maybe")
					.replace("command: false", "command: true").concat("bogus: 1\n").getBytes("UTF-8"));
			String out = s.expect("Mysql-Msg-Log: Disabled.", "playerstalker reload");
			assertTrue(out, out.contains("Succesfully reloaded plugin.") && out.contains("MySql: Disabled.")
					&& out.contains("MySql-Cmd-Log: Enabled."));
			// A reload also replaces any open screen with the reload notice.
			assertTrue(s.expect("[look Steve] packets", "look Steve").contains("[look Steve] Plugin has been reloaded"));
			config = new Yaml().load(text(s.file("config.yml")));
			assertEquals(false, value(config, "mysql.logger.message"));
			assertEquals(true, value(config, "mysql.logger.command"));
			assertFalse(((Map<?, ?>) config).containsKey("bogus"));
		}
	}

	@Test
	public void helpListsTheCommandsFiveAPage() throws Exception {
		try (TestServer s = new TestServer()) {
			// Help shows five commands per page over four pages, sixteen in all.
			String out = s.expect("5. ➢ /playerstalker viewinv [user] - view players inventory", "playerstalker help");
			assertTrue(out, out.contains("Help list (1/4)") && out.contains("1. ➢ /playerstalker help [page/type]"));
			assertFalse(out, out.contains("6. "));
			out = s.expect("16. ➢ /playerstalker commandlog help - view command log.", "playerstalker help 4");
			assertTrue(out, out.contains("Help list (4/4)"));
			// A page past the last, a non-number page, no subcommand and an unknown subcommand
			// each get their own reply.
			s.expect("Page does not exists, max page is 4.", "playerstalker help 5");
			s.expect("Page must be a number.", "playerstalker help x");
			s.expect("if you want help you", "playerstalker");
			s.expect("Wrong usage, type /playerstalker help.", "playerstalker nope");
			s.type("join Alex");
			// Alex is not op, so even help is refused.
			s.expect("Alex: PlayerStalker: You don't have permissions to do that.", "Alex: /playerstalker help");
			// A sender that is neither the console nor a player, as a command block.
			org.bukkit.command.CommandSender block = new org.bukkit.command.CommandSender() {
				public void sendMessage(String m) { System.out.println("block: " + m); }
				public String getName() { return "@"; }
				public boolean hasPermission(String n) { return true; }
			};
			// A sender that is neither console nor player gets the help text with its colour codes
			// still in, but not a command that needs a player.
			s.server.getServer().dispatchCommand(block, "playerstalker help 4");
			s.await("block: §a16. ");
			s.server.getServer().dispatchCommand(block, "playerstalker opengui my:menu Alex");
			s.await("You must be in game to perform that command.");
		}
	}

	@Test
	public void permissionsListsTheNodesPaged() throws Exception {
		try (TestServer s = new TestServer()) {
			// Five nodes per page over six pages, so page 6 holds node 26.
			String out = s.expect("5. ➢ playerstalker.command.menu", "playerstalker permissions");
			assertTrue(out, out.contains("Permissions (1/6)") && out.contains("1. ➢ playerstalker.admin.notify"));
			s.expect("26. ➢ playerstalker.admin.customgui.perform", "playerstalker permissions 6");
			s.expect("15. ➢ playerstalker.command.permissions", "playerstalker permissions 3");
			// An extra argument gets the usage line.
			s.expect("/playerstalker permissions [page] - view the permissions.", "playerstalker permissions 1 2");
		}
	}

	@Test
	public void tabCompletesTheAllowedCommandsThenTheirArguments() throws Exception {
		try (TestServer s = new TestServer()) {
			s.type("join Steve", "op Steve", "join Alex");
			// The console gets every subcommand; an op gets those matching the typed start, with
			// case ignored; a player without permission gets none; and the second word completes
			// the arguments of info.
			s.expect("[tab console] help, menu, opengui, openguifor, viewinv, viewskin, viewprofile, viewechest, reload, "
					+ "spectate, info, updatechecker, permissions, mysql, messagelog, commandlog\n", "tab console playerstalker ");
			s.expect("[tab Steve] viewinv, viewskin, viewprofile, viewechest\n", "tab Steve playerstalker V");
			s.expect("[tab Alex] (none)", "tab Alex playerstalker ");
			s.expect("[tab Steve] current-version\n", "tab Steve playerstalker info cur");
		}
	}

	@Test
	public void invalidFilesWriteCrashReportsAndTellStaff() throws Exception {
		// Adds a menu file whose size is not a multiple of nine, and starts with a config.yml that
		// is not valid YAML.
		try (TestServer s = new TestServer(new String[] {"Menus/broken.yml", "broken:\n  size: 10\n  title: Broken\n"},
				new String[] {"broken: ["})) {
			// an unreadable config.yml is reported and kept for its user to mend; the defaults are used
			assertTrue(text(s.file(reports() + "/" + reports().getName() + "-Exception.txt")).contains("InvalidConfigurationException"));
			assertTrue(s.output().contains("an plugin exception has been caught."));
			assertEquals("broken: [", text(s.file("config.yml")));

			s.type("join Steve", "op Steve", "join Alex", "Steve: /playerstalker opengui broken Alex");
			// Opening the broken menu warns the sender and stores an error report that names the
			// cause and a solution.
			String out = s.await("Steve: PlayerStalkerAlert: Error has been stored in file.");
			assertTrue(out, out.contains("Steve: PlayerStalker: [WARNING] an error has occurred"));
			String report = text(s.file(reports() + "/" + reports().getName() + "-Error.txt"));
			assertTrue(report, report.contains("PluginException: Invalid GUI format, The size of the gui must be divided by 9")
					&& report.contains("Solution: change size to (rows*9)") && report.contains("Caused by: Steve"));
			Files.write(s.file("player-gui-format.yml").toPath(), "mine: [".getBytes("UTF-8"));
			s.expect("Succesfully reloaded plugin.", "playerstalker reload");
			assertEquals("mine: [", text(s.file("player-gui-format.yml"))); // an unreadable file is kept for its user to mend
		}
	}

	@Test
	public void aBurstOfExceptionsDisablesThePlugin() throws Exception {
		try (TestServer s = new TestServer(new String[] {"Menus/seven.yml", badDelays(7), "Menus/eight.yml", badDelays(8)}, new String[0])) {
			s.type("join Steve", "op Steve", "join Alex", "Steve: /playerstalker opengui seven Alex");
			s.ticks(5);
			// Seven exceptions are reported, but the plug-in keeps answering commands.
			String out = s.expect("Help list (1/4)", "playerstalker help");
			assertTrue(out, out.contains("an plugin exception has been caught.") && !out.contains("OVERFLOW"));
			// A day's reports get numbered names, so this file shows the burst was written out.
			assertTrue(s.file(reports() + "/" + reports().getName() + "-6-Exception.txt").exists());

			s.type("Steve: /playerstalker opengui eight Alex");
			// Eight exceptions reach the limit: a fatal report is written and the plug-in disables
			// itself, so later commands only get the disabled notice.
			s.await("EXCEPTION OVERFLOW: Plugin has");
			assertTrue(text(s.file(reports() + "/" + reports().getName() + "-Fatal-Overflow-Exception.txt"))
					.contains("StackOverflow: To many exceptions at once."));
			s.expect("console: PlayerStalker: plugin has been disabled to prevent fatal errors.", "playerstalker help");
		}
	}
}
