/*
 * Lists the plugin's permission strings to the sender through StringExtra.sendList, under a
 * Permissions heading and one page at a time.
 */
package com.rentevia.command.list;

import com.rentevia.command.CommandArgument;
import com.rentevia.playerstalker.server.Chat;
import com.rentevia.playerstalker.util.formatting.StringExtra;
import com.rentevia.plugin.PlayerStalker;

import java.util.List;

public class Arg_Permissions extends CommandArgument {

	public Arg_Permissions() {
		super("permissions", "playerstalker.command.permissions");
	}

	@Override
	public void onCommand() {
		if(argSize > 2){
			Chat.sendFormat(sender, this);
		}else{
			// An optional second word is passed as the page, and page 1 is shown when it is
			// absent; more than one extra word prints the usage instead.
			StringExtra.sendList(PlayerStalker.plugin.getPluginLib().customData.permissions, sender, "&a&lPermissions",  
					(argSize == 2 ? arg[1] : 1), "playerstalker");
		}
	}

	@Override
	public List<String> onTab() {
		return null;
	}

}
