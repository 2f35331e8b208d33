/*
 * Schedules a repeating update check when the auto-update-checker option is on, starting as soon
 * as the object is built. Each run broadcasts a notice, asks the plugin info for the latest
 * release 40 ticks later, and from the callback broadcasts either a clickable link to the new
 * version or an up-to-date message, with a next-check notice 60 ticks after that.
 * finnished_update_check is cleared when a run starts and set again only when a fetch succeeds.
 * notify repeats the stored version notice.
 */
package com.rentevia.event;

import com.rentevia.playerstalker.data.OptionsList;
import com.rentevia.playerstalker.server.Chat;
import com.rentevia.playerstalker.server.ServerUtils;
import com.rentevia.playerstalker.util.formatting.StringExtra;
import com.rentevia.plugin.PlayerStalker;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class UpdateChecker extends BukkitRunnable
{

	/**
	 * Reads true until a run begins.
	 */
	public boolean finnished_update_check = true;


	public UpdateChecker(boolean reload)
	{
		autoCheckAndStart(reload);
	}

	public void autoCheckAndStart(boolean reload)
	{
		if((boolean) OptionsList.getOption("auto-update-checker").getValue())
		{
			final int interval = (int) OptionsList.getOption("auto-update-checker-interval-hours").getValue();
			// On a reload with run-update-check-on-reload off, the first run waits only for what
			// is left of the interval since the last recorded check; otherwise it runs after 40
			// ticks.
			if(reload && (boolean) OptionsList.getOption("run-update-check-on-reload").getValue() == false)
			{
				// continue the schedule from the last check instead of starting over
				final long last_check_milli = System.currentTimeMillis() - PlayerStalker.plugin.getPluginLib().customData.last_update_check;
				long un_check_sec = last_check_milli / 1000;
				// Example: interval 6 with the last check 7200 s ago gives 6 * mc_hour - 7200 *
				// mc_second ticks; a check older than the interval makes this negative.
				long clockcycles_left = interval * ServerUtils.mc_hour - (un_check_sec * ServerUtils.mc_second);
				
				// The extra 40 ticks match the fresh-start delay; later runs use the full interval
				// as the period.
				start(40 + clockcycles_left, interval * ServerUtils.mc_hour);

			

			}
			else
				start(40, interval * ServerUtils.mc_hour);
		}
	}

	/**
	 * delay is the ticks before the first run and period the ticks between runs; throws if the
	 * task is already scheduled.
	 */
	public void start(long delay, long period)
	{
		if(isRunning())
			throw new RuntimeException("UpdateChecker is already running.");
		// The timer is owned by the shared plugin instance and runs on the main server thread.
		runTaskTimer(PlayerStalker.plugin.getPluginLib().plugin, delay, period);
		Chat.sendConsole("AutoUpdateChecker is running.");
	}

	public void stop()
	{
		if(!isRunning())
			throw new RuntimeException("UpdateChecker is not running.");
		cancel();
		Chat.sendConsole("AutoUpdateChecker has stopped.");
	}

	public boolean isRunning()
	{
		// getTaskId throws IllegalStateException before the runnable has been scheduled, which
		// counts as not running.
		try
		{
			return Bukkit.getScheduler().isCurrentlyRunning(getTaskId()) || Bukkit.getScheduler().isQueued(getTaskId()) == true;
		} catch(IllegalStateException e)
		{
			return false;
		}
	}

	public void run()
	{
		finnished_update_check = false;
		// runTask posts the notice on the next tick, ahead of the check scheduled 40 ticks later
		// below.
		new BukkitRunnable()
		{
			@Override
			public void run()
			{
				ServerUtils.broadcast("&7Checking for updates...");
			}

		}.runTask(PlayerStalker.plugin.getPluginLib().plugin);
		new BukkitRunnable()
		{
			@Override
			public void run()
			{
				PlayerStalker.plugin.getPluginLib().commandData.pluginInfo.checkUpdates((success, result, exception) ->
				{
					// On failure only the error is broadcast, and finnished_update_check stays
					// false.
					if(!success)
					{
						ServerUtils.broadcast("Couldn't fetch the latest version. please try again.");
					}
					else
					{
						if(result.getK())
						{
							ServerUtils.broadcast("&aNew version available, version &e" + result.getV().getLastest_version());
							Chat.sendConsole(result.getV().getLatest_version_url());
							// Builds a JSON chat component: %text% becomes the colored prefix,
							// %url% the click target, and %preurl% the visible underlined label
							// made by StringExtra.shortString with 35 and "..."; the hover text
							// gets the full URL by direct concatenation.
							ServerUtils
							// @formatter:off
							.broadcastJson((
									 "[\"\","
									+ "{\"text\":\"%text%\"},"
									+ "{\"text\":\"%preurl%\",\"color\":\"yellow\",\"underlined\":true,\"clickEvent\":{\"action\":\"open_url\",\"value\":\"%url%\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"click to open the url: &e&o" + result.getV().getLatest_version_url() + "\"}]}}}"
									+ "]")
									// @formatter:on
									.replace("%url%", result.getV().getLatest_version_url())
									.replace("%text%", "&b&lPlayer&3&lStalker&f&lAlert&r: ")
									.replace("%preurl%", "&e&o" + StringExtra.shortString(result.getV().getLatest_version_url(), 35, "...")));
						}
						else
							ServerUtils.broadcast(
									"No newer versions found, plugin is up to date.");
						finnished_update_check = true;
					}
					
					// Scheduled on both paths; it reads the interval option when it fires, 60
					// ticks after the callback.
					new BukkitRunnable()
					{
						@Override
							public void run()
						{
							ServerUtils.broadcast("&7next update check in " + OptionsList.getOption("auto-update-checker-interval-hours")
							.getValue() + " hour(s)");
						}

					}.runTaskLater(PlayerStalker.plugin.getPluginLib().plugin, 60L);

				}, true);

			}

		}.runTaskLater(PlayerStalker.plugin.getPluginLib().plugin, 40);
	}

	@SuppressWarnings("deprecation")
	public void notify(Player player)
	{
		// Returns with no output when notify-update-on-join is off; otherwise it uses the version
		// info cached in customData, not a new fetch.
		if(!(boolean) OptionsList.getOption("notify-update-on-join").getValue())
			return;
		ServerUtils.broadcast(
				 "&aNew version available, version &e"
				+ PlayerStalker.plugin.getPluginLib().customData.info.getLastest_version());
		ServerUtils
		// @formatter:off
		.broadcastJson((
				 "[\"\","
				+ "{\"text\":\"%text%\"},"
				+ "{\"text\":\"%preurl%\",\"color\":\"yellow\",\"underlined\":true,\"clickEvent\":{\"action\":\"open_url\",\"value\":\"%url%\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"click to open the url: &e&o" + PlayerStalker.plugin.getPluginLib().customData.info.getLatest_version_url() + "\"}]}}}"
				+ "]")
				// @formatter:on
				.replace("%url%", PlayerStalker.plugin.getPluginLib().customData.info.getLatest_version_url())
				.replace("%text%", "&b&lPlayer&3&lStalker&f&lAlert&r: ")
				.replace("%preurl%", "&e&o" + StringExtra.shortString(PlayerStalker.plugin.getPluginLib().customData.info.getLatest_version_url(), 35, "...")));
	}

}
