/*
 * Answers the "info" argument. A bare "info" gets its usage format. Any sub-type first fetches
 * plugin information with pluginInfo.get, then reschedules onto the main thread with runTask.
 * There the result and customData.current_version are stored in fields, and arg[1] is dispatched
 * to the version, status, refresh or help handlers, or to single-field and paged-list replies. The
 * field replies go through send_version and send_version_list, which call internet() to require
 * both stored fields to be non-null. onTab suggests words for each argument position, using the
 * same sub-type names.
 */
package com.rentevia.command.list;

import com.rentevia.command.CommandArgument;
import com.rentevia.event.PluginLogger;
import com.rentevia.format.HelpFormat;
import com.rentevia.playerstalker.server.Chat;
import com.rentevia.playerstalker.server.ServerInfo;
import com.rentevia.playerstalker.util.formatting.Page;
import com.rentevia.playerstalker.util.formatting.PageInator;
import com.rentevia.playerstalker.util.formatting.StringExtra;
import com.rentevia.playerstalker.util.formatting.Tag;
import com.rentevia.plugin.PlayerStalker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Arg_Info extends CommandArgument {

	/**
	 * Replaced by each fetch result when dispatch runs; internet() treats null here as no data.
	 */
	private ServerInfo info;
	/**
	 * Read from customData at each dispatch, not from the fetched result, and used to label
	 * single-field replies.
	 */
	private ServerInfo.Version current_version;

	public Arg_Info() {
		super("info", "playerstalker.command.info");
	}

	public void onCommand() {

		// arg[0] is "info" itself, so a size of one means no sub-type was given and nothing is
		// fetched.
		if (argSize == 1) {
			Chat.sendFormat(sender, this);
			return;
		}

		// fetch the plugin information, then handle the sub-command on the main thread
		PlayerStalker.plugin.getPluginLib().commandData.pluginInfo.get((success, result, exception, responsecode) -> {

			new BukkitRunnable() {

				public void run() {

					// set the information here
					info = result;
					current_version = PlayerStalker.plugin.getPluginLib().customData.current_version;

					if (argSize > 1 && arg[1].equalsIgnoreCase("version")) {
						// The version branch and the field branches below check for missing data
						// up front, before any field of the info is read.
						if (!internet())
							return;
						version();
					} else if (argSize == 2 && arg[1].equalsIgnoreCase("status")) {
						// status and refresh need exactly two arguments: "info status x" misses
						// here, passes internet() and ends at "type does not exists.".
						status();
					} else if (argSize == 2 && arg[1].equalsIgnoreCase("refresh")) {
						refresh();
					} else if (argSize > 1 && arg[1].equalsIgnoreCase("help")) {
						help();
					} else if (!internet()) {
						return;
					} else if (argSize > 1 && arg[1].equalsIgnoreCase("plugin-name")) {
						send_version(current_version, "Plugin-Name", info.getPlugin_name());
					} else if (argSize > 1 && arg[1].equalsIgnoreCase("current-version")) {
						// Shows the running plugin's own version, yet still requires fetched data
						// because it is gated and labelled by current_version.
						send_version(current_version, "Current-Version", PlayerStalker.plugin.version);
					} else if (argSize > 1 && arg[1].equalsIgnoreCase("first-publish")) {
						send_version(current_version, "First-Publish", info.getPublished());
					} else if (argSize > 1 && arg[1].equalsIgnoreCase("author")) {
						send_version(current_version, "Author", info.getAuthor());
					} else if (argSize > 1 && arg[1].equalsIgnoreCase("latest-version")) {
						send_version(current_version, "Latest-Version", info.getLastest_version());
					} else if (argSize > 1 && arg[1].equalsIgnoreCase("latest-version-url")) {
						send_version(current_version, "Version-Url", info.getLatest_version_url());
					} else if (argSize > 1 && arg[1].equalsIgnoreCase("authors")) {
						// The optional third argument is the page, given as text and defaulting to
						// "1".
						send_version_list(info.getAuthors(), argSize > 2 ? arg[2] : "1", "&a&lAuthors");
					} else if (argSize > 1 && arg[1].equalsIgnoreCase("description")) {
						send_version_list(info.getDescription(), argSize > 2 ? arg[2] : "1", "&a&lDescription");
					} else {
						Chat.send(sender, "type does not exists.");
					}

				}

			}.runTask(PlayerStalker.plugin.getPluginLib().plugin);

		}, false);

	}

	/**
	 * Gate used before reading fetched data; on false the caller must return at once, since the
	 * sender has already been told.
	 */
	public boolean internet() {

		if (current_version == null || info == null) {
			Chat.send(sender, "Unable to fetch data from the internet.");
			return false;
		}

		return true;

	}

	public void version() {

		// A version query needs at least arg[2], a version name or "list"/"help".
		if (argSize < 3) {
			Chat.send(sender, "wrong usage, try &e/playerstalker &6info version help&7.");
			return;
		}

		if (argSize > 2 && arg[2].equalsIgnoreCase("list")) {

			List<String> list = new ArrayList<String>();

			// Walks the versions from the last index down to zero, so stored order [a, b, c] is
			// listed as c, b, a.
			for (int i = info.getVersions().size() - 1; i > -1; i--)
				list.add("&f" + info.getVersions().get(i).getVersion());

			StringExtra.sendList(list, sender, "&a&lVersions", argSize > 3 ? arg[3] : 1, "playerstalker");
			return;

		} else if (argSize > 2 && arg[2].equalsIgnoreCase("help")) {

			StringExtra.sendList(HelpFormat.InfoFormat.VersionFormat.info_list, sender, "&a&lHelp List",
					argSize > 3 ? arg[3] : 1, "playerstalker");
			return;

		}

		// "list" and "help" are matched first, so a version with either name cannot be looked up
		// here.
		ServerInfo.Version v = info.getVersionByName(arg[2]);
		if (v == null) {
			Chat.send(sender, "That version does not exists.");
			return;
		}

		// A version query is "version <name> <field> [page]": four arguments, or five with a page,
		// as in "info version 1.0 changelog 2".
		if (argSize < 4 || argSize > 5) {
			Chat.send(sender, "wrong usage, try &e/playerstalker &6info version help&7.");
			return;
		}

		spev_version(v);

	}

	public void spev_version(ServerInfo.Version version) {

		String cmd = arg[3];
		// The page is only used by the two list fields; single-value fields ignore it.
		String page = argSize > 4 ? arg[4] : "1";

		if (cmd.equalsIgnoreCase("type")) {
			send_version(version, "type", version.getType());
		} else if (cmd.equalsIgnoreCase("spigot-version")) {
			send_version(version, "spigot-version", version.getSpigot_version());
		} else if (cmd.equalsIgnoreCase("version")) {
			send_version(version, "version", version.getVersion());
		} else if (cmd.equalsIgnoreCase("url")) {
			send_version(version, "url", version.getUrl());
		} else if (cmd.equalsIgnoreCase("published")) {
			send_version(version, "published", version.getPublished());
		} else if (cmd.equalsIgnoreCase("compatible-spigot-versions")) {
			send_version_list(version.getCompatible_spigot_versions(), page, "&a&lCompatible &6&lSpigot &b&lVersions");
		} else if (cmd.equalsIgnoreCase("changelog")) {
			send_version_list(version.getChangelog(), page, "&a&lChangeLog");
		} else {
			Chat.send(sender, "That type doesn't exists.");
		}

	}

	public void send_version_list(List<String> list, String page, String name) {

		if (!internet())
			return;

		StringExtra.sendList(list, sender, name, page, "playerstalker");

	}

	/**
	 * Urls go to players as a clickable json message; console, non-url fields and missing values
	 * get plain text with null shown as "no value".
	 */
	public void send_version(ServerInfo.Version version, String type, String value) {

		if (!internet())
			return;

		if (!type.toLowerCase().contains("url") || !(sender instanceof Player) || value == null) {
			Chat.sendEmpty(sender, "&f&lPlayer&7&lStalker&8[&6&l" + version.getVersion() + "&8] &a" + "➢" + " &b&l"
					+ type + "&f: " + (value == null ? "no value" : value));
			return;
		}

		// The replace chain below fills %url% with the click target, %text% with the prefix and
		// %preurl% with the shortened link text; the full value is also concatenated directly into
		// the hover text.
		String json = "[\"\",{\"text\":\"%text%\"},{\"text\":\"%preurl%\",\"color\":\"yellow\",\"underlined\":true,\"clickEvent\":{\"action\":\"open_url\",\"value\":\"%url%\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"click to open the url: &e&o"
				+ value + "\"}]}}}]";

		// The visible link is value passed through StringExtra.shortString with 25 and "...",
		// while clicking opens the full value.
		Chat.send_json((Player) sender, json.replace("%url%", value)
				.replace("%text%", "&f&lPlayer&7&lStalker&8[&6&l" + version.getVersion() + "&8] &a" + "➢" + " &b&l"
						+ type + "&f: ")
				.replace("%preurl%", "&e&o" + StringExtra.shortString(value, 25, "...")));

	}

	public void help() {

		// Page used when no third argument is given.
		int Cpage = 1;

		if (arg.length > 2) {

			// Non-numeric arg[2] is looked up, lowercased, as a help topic key: "help author"
			// prints that entry if the key exists, "help xyz" gets the page-number error.
			if (!arg[2].matches("[0-9]+")) {

				for (Tag<String, String> c : HelpFormat.InfoFormat.args) {
					if (c.getK().equals(arg[2].toLowerCase())) {
						// The topic text gets the literal "playerstalker" for {cmd}, whereas paged
						// entries use command.getName().
						Chat.send(sender, c.getV().replace("{cmd}", "playerstalker"));
						return;
					}
				}

				Chat.sendFormat(sender, "&7Page must be a number.");
				return;

			}

			Cpage = Integer.parseInt(arg[2]);

		}

		// Splits the info help list into pages of five entries and selects page Cpage.
		Page<String> page = PageInator.getPages(HelpFormat.InfoFormat.info_list, 5, Cpage);

		// A page that does not exist and a page past the last page are both treated as not found.
		if (page.getType() == PageInator.PAGE_NOT_EXITS || page.getPage() > page.getMaxPage()) {
			Chat.send(sender, "Page does not exists, max page is " + page.getMaxPage() + "&7.");
			return;
		}

		List<Tag<String, Integer>> content = page.getContent();

		Chat.sendEmpty(sender,
				"&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--");
		Chat.sendEmpty(sender, "&f&lPlayer&7&lStalker &8- &a&lInfo list &f(" + page.getPage() + "/" + page.getMaxPage()
				+ ")" + " \n \n");

		// Each entry's V is its number and K its text.
		for (Tag<String, Integer> args : content) {
			Chat.sendEmpty(sender,
					"&a" + args.getV() + ". &b" + "➢" + " " + args.getK().replace("{cmd}", command.getName()));
		}

		Chat.sendEmpty(sender,
				"&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--");

	}

	public void refresh() {

		Chat.send(sender, "&7Pulling plugin information from the internet...");

		// Passes true where onCommand passes false; this callback neither stores the result in the
		// fields nor is rescheduled onto the main thread, it only reports success.
		PlayerStalker.plugin.getPluginLib().commandData.pluginInfo.get((success, result, exception, responsecode) -> {

			if (success) {
				Chat.send(sender, "&aSuccesfully refreshed the plugin information.");
			} else {
				Chat.send(sender, "&cFailed to obtain plugin information.");
			}

		}, true);

	}

	public void status() {

		Chat.sendEmpty(this.sender,
				"&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--");
		Chat.sendEmpty(this.sender, "&f&lPlayer&7&lStalker &8- &a&lStatus\n \n");

		// A stored value of zero is shown as "never"; otherwise it is formatted as a date with
		// PluginLogger.format and as elapsed time with timeTranslate.
		Chat.sendEmpty(this.sender,
				"&e&lLast-Refreshed-Date&f: "
						+ (PlayerStalker.plugin.getPluginLib().customData.last_refreshed_sec != 0L
								? PluginLogger.format.format(
										new Date(PlayerStalker.plugin.getPluginLib().customData.last_refreshed_sec))
								: "never"));
		Chat.sendEmpty(this.sender, "&a&lLast-Refreshed-Time&f: "
				+ (PlayerStalker.plugin.getPluginLib().customData.last_refreshed_sec != 0L
						? StringExtra.timeTranslate(PlayerStalker.plugin.getPluginLib().customData.last_refreshed_sec)
								+ " ago"
						: "never"));
		Chat.sendEmpty(this.sender,
				"&6&lValid-Information-Time&f: " + PlayerStalker.plugin.getPluginLib().customData.max_interval_sec + " seconds");
		Chat.sendEmpty(this.sender, "&9&lCurrent-Version&f: " + PlayerStalker.plugin.version);
		// Without fetched version data both lines show "no value".
		Chat.sendEmpty(this.sender,
				"&d&lCurrent-Version-Type&f: " + (current_version == null ? "no value" : current_version.getType()));
		Chat.sendEmpty(this.sender,
				"&b&lCurrent-Version-Published&f: "
						+ (current_version == null ? "no value" : current_version.getPublished()));
		Chat.sendEmpty(this.sender,
				"&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--");

	}

	/**
	 * Positions match onCommand: argSize 2 completes the sub-type, 3 the version name or help
	 * topic, 4 the version field; typed text is lowercased before prefix matching.
	 */
	public List<String> onTab() {

		List<String> list = new ArrayList<String>();

		if (argSize == 2) {

			for (String args : Arrays.asList("version", "status", "help", "refresh", "current-version", "plugin-name",
					"first-publish", "author", "latest-version", "latest-version-url", "authors", "description"))
				if (args.startsWith(arg[1].toLowerCase()))
					list.add(args);

		} else if (argSize == 3 && arg[1].toLowerCase().equals("version")) {

			// Reads customData.info rather than the info field, so versions can be suggested
			// before this command has fetched anything; skipped when null.
			if (PlayerStalker.plugin.getPluginLib().customData.info != null)
				for (ServerInfo.Version version : PlayerStalker.plugin.getPluginLib().customData.info.getVersions())
					if (version.getVersion().startsWith(arg[2].toLowerCase()))
						list.add(version.getVersion());

			for (String type : Arrays.asList("help", "list"))
				if (type.startsWith(arg[2].toLowerCase()))
					list.add(type);

		} else if (argSize == 3 && arg[1].toLowerCase().equals("help")) {

			for (Tag<String, String> s : HelpFormat.InfoFormat.args)
				if (s.getK().startsWith(arg[2].toLowerCase()))
					list.add(s.getK());

		} else if (argSize == 4 && arg[1].equalsIgnoreCase("version") && !arg[2].equalsIgnoreCase("help")
				&& !arg[2].equalsIgnoreCase("list")) {

			// Field names are offered only when arg[2] is not "help" or "list"; the name is not
			// checked against the known versions.
			for (String args : Arrays.asList("type", "version", "spigot-version", "url", "published",
					"compatible-spigot-versions", "changelog"))
				if (args.startsWith(arg[3].toLowerCase()))
					list.add(args);

		}

		// Empty when no position applies, never null.
		return list;

	}

}
