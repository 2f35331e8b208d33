/*
 * Sends the plugin's help list, paged by arg[1] when exactly two arguments are given and otherwise
 * page 1; tab completion returns null.
 */
package com.rentevia.command.list;

import com.rentevia.command.CommandArgument;
import com.rentevia.format.HelpFormat;
import com.rentevia.playerstalker.util.formatting.StringExtra;

import java.util.List;

public class Arg_Help extends CommandArgument {

	public Arg_Help() {
		super("help", "playerstalker.command.help");
	}

	@Override
	public void onCommand() {
		StringExtra.sendList(HelpFormat.help_list, sender, "&a&lHelp list", (argSize == 2 ? arg[1] : 1), "playerstalker");
	}

	@Override
	public List<String> onTab() {
		return null;
	}

}
