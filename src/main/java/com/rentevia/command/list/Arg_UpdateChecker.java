/*
 * Shows or runs the plugin's update check. With no extra word, it refreshes three update-checker
 * options and prints them along with the time of the last check. With "check", it schedules a task
 * that calls checkUpdates and reports a failed fetch, a newer version with its URL, or that the
 * plugin is up to date. Any other input prints the usage.
 */
package com.rentevia.command.list;

import com.rentevia.command.CommandArgument;
import com.rentevia.playerstalker.data.OptionsList;
import com.rentevia.playerstalker.server.Chat;
import com.rentevia.playerstalker.util.formatting.StringExtra;
import com.rentevia.plugin.PlayerStalker;

import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Arg_UpdateChecker extends CommandArgument {

	public Arg_UpdateChecker() {
		super("updatechecker", "playerstalker.command.updatechecker");
	}

	@Override
	public void onCommand() {
		if(argSize == 1){
			// Each option is refreshed before its value is read. The casts expect two boolean
			// settings and one integer setting.
			Boolean autoUpdateChecker = (Boolean)OptionsList.getOption("auto-update-checker").refresh().getValue();
			Boolean notifyUpdateOnJoin = (Boolean)OptionsList.getOption("notify-update-on-join").refresh().getValue();
			Integer checkIntervalHours = (Integer)OptionsList.getOption("auto-update-checker-interval-hours").refresh().getValue();
			Chat.sendEmpty(sender, "&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--");
			Chat.sendEmpty(sender, "&5&lUpdateChecker &d&lStats \n \n");
			Chat.sendEmpty(sender, "&6&lAutoUpdateChecker&f: "+(autoUpdateChecker ? "&aEnabled" : "&cDisabled"));
			Chat.sendEmpty(sender, "&b&lNotifyUpdateOnJoin&f: "+(notifyUpdateOnJoin ? "&aEnabled" : "&cDisabled"));
			Chat.sendEmpty(sender, "&e&lUpdateCheckerInterval&f: "+ (checkIntervalHours + " hour(s)"));
			// A last_update_check of 0 is shown as "none"; any other value goes through
			// StringExtra.timeTranslate.
			Chat.sendEmpty(sender, "&a&lLastUpdateCheck&f: "+(PlayerStalker.plugin.getPluginLib().customData.last_update_check == 0 ? "none" : 
				StringExtra.timeTranslate(PlayerStalker.plugin.getPluginLib().customData.last_update_check)));
			Chat.sendEmpty(sender, "&e&otype &6&o/playerstalker updatechecker check &e&oto check manualy.");
			Chat.sendEmpty(sender, "&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--");
		}else if(argSize == 2 && arg[1].equalsIgnoreCase("check")){		
			// runTaskLater runs the check on the main server thread 40 ticks later, which is about
			// two seconds at the normal 20 ticks per second.
			Chat.send(sender, "Checking for updates...");
			(new BukkitRunnable(){

				@Override
				public void run() {
					// A response of false means nothing was fetched. Otherwise the result's key
					// says whether a newer version exists, and its value carries that version and
					// its URL.
					PlayerStalker.plugin.getPluginLib().commandData.pluginInfo.checkUpdates((response, result, ex) -> {
							if(!response){
								Chat.send(sender, "Couldn't fetch the latest version. please try again.");
							}else if(result.getK()){
								Chat.send(sender, "&aNew version available, version &e"+result.getV().getLastest_version());
								// The console gets the URL as text; a player a link cut to 35 characters.
								if(!(sender instanceof Player)) Chat.send(sender, "&aurl: &e"+result.getV().getLatest_version_url()); else
								Chat.send_json((Player)sender, 
										("[\"\",{\"text\":\"%text%\"},{\"text\":\"%preurl%\",\"color\":\"yellow\",\"underlined\":true"
										+ ",\"clickEvent\":{\"action\":\"open_url\",\"value\":\"%url%\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":["
										+ "{\"text\":\"click to open the url: &e&o"+result.getV().getLatest_version_url()+"\"}]}}}]")
										.replace("%url%", result.getV().getLatest_version_url())
										.replace("%text%", "&b&lPlayer&3&lStalker&a&f: &7&aurl: ")
										.replace("%preurl%", "&e&o"+StringExtra.shortString(result.getV().getLatest_version_url(), 35, "...")));
							}else{
								Chat.send(sender, "No newer versions found, plugin is up to date.");
							}
					}, false);
				}
			}).runTaskLater(PlayerStalker.plugin.getPluginLib().plugin, 40L);
			
		}else{
			Chat.sendFormat(sender, this);
		}
	}

	@Override
	public List<String> onTab() {
		// Only the second word is completed, and always with "check"; every other position returns
		// null.
		if (argSize == 2){
			return Arrays.asList(new String[]{"check"});
		}else{
			return null;
		}
	}

}
