/*
 * Reloads the plugin through its reload callback. When the callback runs, it broadcasts either a
 * success report with the MySQL, command-log and message-log option states or a failure message.
 */
package com.rentevia.command.list;

import com.rentevia.command.CommandArgument;
import com.rentevia.playerstalker.data.OptionsList;
import com.rentevia.playerstalker.server.ServerUtils;
import com.rentevia.plugin.PlayerStalker;

import java.util.List;

public class Arg_Reload extends CommandArgument {

	public Arg_Reload() {
		super("reload", "playerstalker.command.reload");
	}

	@Override
	public void onCommand() {
		PlayerStalker.plugin.getPluginLib()
				.plugin
				.reload((response, result, ex) -> {
						if(result){
							ServerUtils.broadcast("&aSuccesfully reloaded plugin.");
							// Each option value is cast to Boolean, so these three keys must hold
							// boolean values after the reload.
							ServerUtils.broadcast("&eMySql&f: "+ (((Boolean)OptionsList.getOption("mysql.enabled").getValue()) ? "&a&oEnabled" : "&c&oDisabled")+ "&7.");
							ServerUtils.broadcast("&eMySql-Cmd-Log&f: "+(((Boolean)OptionsList.getOption("mysql.logger.command").getValue())? "&a&oEnabled" : "&c&oDisabled")+ "&7.");
							ServerUtils.broadcast("&eMysql-Msg-Log&f: "+(((Boolean)OptionsList.getOption("mysql.logger.message").getValue()) ? "&a&oEnabled" : "&c&oDisabled")+ "&7.");
						}else{
							ServerUtils.broadcast("&cCould not reload the plugin properly.");
						}
						// Runs inside the callback so the argument is finalized only once the
						// reload result is known, whether it succeeded or failed.
						Arg_Reload.this.finalize();
				});
	}

	@Override
	public List<String> onTab() {
		return null;
	}
	

}
