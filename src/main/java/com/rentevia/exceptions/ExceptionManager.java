/*
 * Reports caught exceptions and shuts the plugin down when they arrive in a burst. Both
 * throwException overloads print the stack trace and pass the class name and trace to call, which
 * records a timestamp through store before broadcasting and logging. The static blocked flag, once
 * set by store, stops recording and reporting for every instance.
 */
package com.rentevia.exceptions;

import com.rentevia.playerstalker.server.ServerUtils;
import com.rentevia.plugin.PlayerStalker;

import java.util.ArrayList;
import java.util.List;

public class ExceptionManager
{
	private List<Long> exceptions = new ArrayList<>();
	public static boolean blocked = false;

	public synchronized void throwException(Exception expection)
	{
		expection.printStackTrace();
		call(expection.getClass().getSimpleName(), expection.getStackTrace());
	}
	
	public synchronized void throwException(Throwable throwable)
	{
		throwable.printStackTrace();
		call(throwable.getClass().getSimpleName(), throwable.getStackTrace());
	}

	public void reload()
	{
		// Clears the timestamps only; blocked keeps its value.
		exceptions.clear();
	}

	public void call(String name, StackTraceElement[] list)
	{
		store("Exception");
		if(blocked)
			return;
		ServerUtils.broadcast("&4an plugin exception has been caught.");
		ServerUtils.broadcast("&4this shouldn't be happening.\nplease contact the developer");
		PlayerStalker.plugin.getPluginLib().pluginLogger.exception(name, list, null);
	}

	public synchronized void store(String filename)
	{
		if(blocked)
			return;
		// The window restarts when it holds more than 25 entries or its newest entry is over 500
		// ms old.
		if(exceptions.size() > 25)
			exceptions.clear();
		else if(exceptions.size() > 0 && (exceptions.get(exceptions.size() - 1) + 500) < System.currentTimeMillis())
			exceptions.clear();
		exceptions.add(System.currentTimeMillis());
		long total = 0;
		for(int i = 0; i < exceptions.size(); ++i)
			total += exceptions.get(i);;
		total = total / exceptions.size();
		// Trips when the mean timestamp is under 250 ms old with at least 8 entries: eight
		// exceptions 10 ms apart, the last one now, average 35 ms old.
		if((System.currentTimeMillis() - total) < 250 && exceptions.size() > 7)
		{
			PlayerStalker.plugin.getPluginLib().pluginLogger.exception("StackOverflow: To many exceptions at once.", null, "Fatal-Overflow-Exception", 
							"ExceptionOverflow means that to many exceptions have occured below a specific amount of time", 
							"Plugin has been disabled to prevent this from happening.",
							"Please contact the developer to fix this problem and send him the crash-reports."
							);
			ServerUtils.broadcast("&c&lEXCEPTION OVERFLOW&f: &4Plugin has\nbeen disabled to prevent problems.");
			ServerUtils.broadcast("&4Contact the developer immediately.");
			PlayerStalker.plugin.getPluginLib().plugin.getCommand("playerstalker").setExecutor(new PlayerStalker.CrashCommand());
			// Set before onDisable, so exceptions raised during shutdown return early in call and
			// store instead of coming back through this path.
			blocked = true;
			PlayerStalker.plugin.getPluginLib().plugin.onDisable();
		}
	}
}
