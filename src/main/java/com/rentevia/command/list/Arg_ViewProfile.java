/*
 * Looks up a player's account profile by name through BufferedProfiles, which reports back via a
 * Mojang API callback. It prints the profile as paged chat text: name, UUID, demo and legacy
 * flags, then the name history. onCommand validates the name and the optional page number; a
 * loaded profile goes to send, and a failed load is reported by response code. For in-game
 * viewers, send turns the name-history line into a clickable link to page 2.
 */
package com.rentevia.command.list;

import com.rentevia.command.CommandArgument;
import com.rentevia.playerstalker.data.BufferedProfiles;
import com.rentevia.playerstalker.server.Chat;
import com.rentevia.playerstalker.util.MojangAPI;
import com.rentevia.playerstalker.util.formatting.Page;
import com.rentevia.playerstalker.util.formatting.PageInator;
import com.rentevia.playerstalker.util.formatting.Tag;
import com.rentevia.plugin.PlayerStalker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Arg_ViewProfile extends CommandArgument {

	public Arg_ViewProfile() {
		super("viewprofile", "playerstalker.command.viewprofile");
	}

	@Override
	public void onCommand() {
		if (arg.length == 1) {
			Chat.sendFormat(sender, this);
		} else if (!arg[1].matches("^\\w{3,16}$")) {
			Chat.sendFormat(sender, "&7Playername not valid.");
		} else if ((arg.length > 2) && !arg[2].matches("^\\d+$")) {
			Chat.sendFormat(sender, "&7Page must be a number.");
		} else {

			// The loading notice appears only when no buffered profile exists yet for that name.
			if (!BufferedProfiles.exists(arg[1])) {
				Chat.send(sender, "&7Loading player &7'&e&o" + arg[1] + "&7'...");
			}
			BufferedProfiles.getProfile(new MojangAPI.RequestCallBack<MojangAPI.Profile>() {
				int page;
				{
					// The page is fixed when the callback is created: 1 without a third word,
					// otherwise the number already checked to be digits.
					page = arg.length == 2 ? 1 : Integer.parseInt(arg[2]);
				}

				@Override
				public void callBack(boolean response, MojangAPI.Profile result, Exception ex, int responseCode) {
					if (response) {
						Chat.send(sender, "&e" + result.getName() + "&a has been loaded succesfully.");
						send(result, page);
					} else {
						// On a failed load, code 200 is reported as no such player and 429 as rate
						// limiting; any other code goes to the plugin's crash report along with
						// the exception.
						if (responseCode == 200) {
							Chat.send(sender, "&7Can't find player with name &7'&e&o" + arg[1] + "&7'.");
						} else if (responseCode == 429) {
							Chat.send(sender,
									"&7Server can't handle your request right now. \nyou should try again in 1 minute.");
						} else {
							PlayerStalker.plugin.getPluginLib().pluginLogger.crashReport(ex, "", "", player);
						}

					}

				}

			}, arg[1]);
		}

	}

	public void send(final MojangAPI.Profile p, final int page) {
		// The pattern letter kk gives hours from 1 to 24, so midnight prints as 24.
		final SimpleDateFormat format = new SimpleDateFormat("[yyyy-MM-dd kk:mm:ss]");
		Page<String> page_item = PageInator.getPages(new ArrayList<String>() {
			{
				add("&a&lPlayerName&f: " + p.getName() + "");
				add("&e&lUUID&f: " + p.getUuid() + "");
				add("&d&lisDemo&f: " + p.isDemo() + "");
				add("&6&lisLecacy&f: " + p.isLegacy() + "");
				// This is a placeholder line, replaced when printed by a link for players or by
				// plain text for the console.
				add("%name_history%");
				Tag<Long, String> name;
				// Walks the username list from its last entry to its first, so the last stored
				// name is printed first; for three names, i runs 3, 2, 1 and reads indexes 2, 1
				// and 0.
				for (int i = p.getUsernames().size(); i > 0; i--) {
					name = p.getUsernames().get(i - 1);
					// A timestamp key of 0 prints as "[begin]"; any other key is formatted as a
					// date.
					String date = name.getK() == 0 ? "[begin]" : format.format(new Date(name.getK()));
					add("&b\u27a2&e " + date + " &f" + name.getV());
				}
			}
		}, 5, page);
		// A page that does not exist or a page past the maximum is reported with the highest valid page.
		if ((page_item.getType() == PageInator.PAGE_NOT_EXITS) || (page_item.getPage() > page_item.getMaxPage())) {
			Chat.send(sender, "Page does not exists, max page is " + page_item.getMaxPage() + "&7.");
		} else {
			Chat.sendEmpty(sender,
					"&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--");
			Chat.sendEmpty(sender, "&e&lProfile &8- &b&lInfo &f(" + page_item.getPage() + "/" + page_item.getMaxPage()
					+ ")" + "\n \n");
			for (Tag<String, Integer> item : page_item.getContent()) {
				// Only in-game senders get the JSON line; for the console, the else branch prints
				// the placeholder as plain text.
				if (item.getK().equals("%name_history%") && !isConsole) {
					// The amount is the number of stored usernames, and the click runs this same
					// subcommand for page 2 of the profile.
					Chat.send_json(player,
							("[{\"text\":\"NameHistory\",\"color\":\"aqua\",\"bold\":true},{\"text\":\" (%amount%)\",\"color\":\"gray\",\"bold\":false},{\"text\":\": \",\"bold\":false,\"color\":\"white\"}"
							+",{\"text\":\"Next Page --->\",\"bold\":false,\"color\":\"yellow\",\"italic\":true,\"underlined\":true,\"clickEvent\":{\"action\":\"run_command\",\"value\":\"%cmd%\"},\"hoverEvent\":"
							+"{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"Click here and jump to the next page\",\"color\":\"white\"}]}}}]")
							.replace("%amount%", p.getUsernames().size()+"")
							.replace("%cmd%", "/playerstalker viewprofile "+p.getName()+" 2"));
				} else {
					Chat.sendEmpty(sender,
							item.getK().replace("%name_history%", "&b&lNameHistory &7(" + p.getUsernames().size()
									+ ")&f: &eNext Page -->"));
				}
			}
			Chat.sendEmpty(sender,
					"&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--");

		}
	}

	@Override
	public List<String> onTab() {
		List<String> names = new ArrayList<String>();
		// Completion offers online names only, though any name that passes validation can be
		// looked up.
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (p.getName().toLowerCase().startsWith(arg[1].toLowerCase())) {
				names.add(p.getName());
			}
		}
		return names;
	}

}
