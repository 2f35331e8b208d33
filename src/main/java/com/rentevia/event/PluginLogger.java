package com.rentevia.event;

import com.rentevia.playerstalker.server.Chat;
import com.rentevia.playerstalker.server.ServerUtils;
import com.rentevia.plugin.PlayerStalker;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class PluginLogger {
	
	/**
	 * SimpleDateFormat is not thread-safe, and these shared static instances may be used from any
	 * caller's thread.
	 */
	public static final SimpleDateFormat big = new SimpleDateFormat("MM-dd-yyyy");
	/**
	 * kk is the 1 to 24 hour field, so midnight prints as 24.
	 */
	public static final SimpleDateFormat small = new SimpleDateFormat("[kk:mm:ss] ");
	public static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
	public static final SimpleDateFormat format_time = new SimpleDateFormat("kk:mm:ss");
	public static final SimpleDateFormat format_date = new SimpleDateFormat("yyyy-MM-dd");
	
	public PluginLogger(){
		
	}
	
	/** 
	 * Warns the player and writes a crash report into the
	 * "Crash Reports" folder of the plugin's data folder.
	 */
	public void crashReport(Exception e,String reason, String solve, Player p){
		Chat.send(p, "&4&l[WARNING] &can error has occurred");
		Chat.send(p,"&cRead the Crash-Reports to fix this problem.");
		crashReport(e, reason, solve, p.getName());
	}
	
	public void crashReport(Exception e, String reason, String solve, String user){
		String time = small.format(new Date());
		String name = big.format(new Date());
		// Reports go into a folder per day, Crash Reports/MM-dd-yyyy, inside the data folder.
		File path = new File(PlayerStalker.plugin.getPluginLib().plugin.getDataFolder() + "//" + "Crash Reports");
		File file = new File(path + "//" + name, name +"-Error.txt");
		int type = 1;
		// File name numbering skips to the first free name: name-Error.txt, then name-1-Error.txt,
		// name-2-Error.txt, and so on.
		while(file.exists()){
			file = new File(path + "//" + name, name + "-" + type +"-Error.txt");
			type++;
		}
		file.getParentFile().mkdirs();
		BufferedWriter writer = null;
		try {
		    writer = new BufferedWriter(new OutputStreamWriter(
		          new FileOutputStream(file), "utf-8"));
		    writer.write(time + e.getClass().getCanonicalName() + ": ");
		    writer.write(reason);
			for(StackTraceElement s : e.getStackTrace()){
				writer.newLine();
				writer.write(time + "       at " + s.toString());
			}
			writer.newLine();
			writer.newLine();
		    writer.write(time + " Solution: " + solve);
		    writer.newLine();
		    writer.write(time + " Caused by: " + user);
		    writer.newLine();
		    writer.write(time + " If this doesn't work then contact the creater of the plugin.");
		    writer.newLine();
		    writer.newLine();
		    writer.write(time + " Warning: Do not attempt to edit this plugin at your own.");
		    writer.newLine();
		    writer.write(time + " It can cause some problems which cannot be fixed, or even harm the server.");
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
		   try {
			   // The messages go to every player on the server about 5 ticks later; the user
			   // argument is not used.
			   sendMessage("&4An Plugin error has occurred, for help contact the creator",user);
			   // If the stream never opened, writer is null, close throws, and the catch skips
			   // the message about the stored file.
			   writer.close();
			   sendMessage("&4Error has been stored in file. " + file.getPath(),user);
		   } catch (Exception ex) {}
		}
	}
	/***
	 * Writes an exception report into the "Crash Reports" folder. With stack
	 * elements the report gets the trace and a footer, otherwise the given lines.
	 * 
	 * @param c = Class name of the exception
	 * @param elements = Stack trace of the exception, may be null
	 * @param filename = If null, it will show as "Exception".
	 * @param arg = Lines written when there is no stack trace.
	 */
	public void exception(String c, StackTraceElement[] elements, String filename, String... arg){
		String time = small.format(new Date());
		String name = big.format(new Date());
		File path = new File(PlayerStalker.plugin.getPluginLib().plugin.getDataFolder() + "//" + "Crash Reports");
		File file = new File(path + "//" + name, name + "-" + (filename==null ? "Exception" : filename) +".txt");
		int type = 1;
		while(file.exists()){
			// This uses the same free-name numbering as crashReport, with the given filename or
			// "Exception" as the suffix.
			file = new File(path + "//" + name, name + "-" + type +"-"+ (filename==null ? "Exception" : filename) +".txt");
			type++;
		}
		file.getParentFile().mkdirs();
		BufferedWriter writer = null;
		try {
		    writer = new BufferedWriter(new OutputStreamWriter(
		          new FileOutputStream(file), "utf-8"));
		    writer.write(time + c + ": ");
		    if(elements != null){
		    	for(StackTraceElement s : elements){
					writer.newLine();
					writer.write(time + "       at " + s.toString());
				}
				writer.newLine();
				writer.newLine();
			    writer.write(time + " Exceptions are more important than errors. Please contact the developer");
			    writer.newLine();
			    writer.newLine();
			    writer.write(time + " Warning: Do not attempt to edit this plugin at your own.");
			    writer.newLine();
			    writer.write(time + " It can cause some problems which cannot be fixed, or even harm the server.");
		    }else{
			    // With no stack trace, each extra line is wrapped in blank lines and prefixed with
			    // the time.
			    for(String s : arg){
			    	writer.newLine();
			    	writer.write(time + s);
			    	writer.newLine();
			    }
		    }
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
		   try {writer.close();} catch (Exception ex) {}
		}
	}
	
	
	/**
	 * obj.toString() runs when the task runs, 5 ticks (about a quarter second) later, on the main
	 * thread; the user argument is ignored.
	 */
	public void sendMessage(final Object obj, final String user){
		new BukkitRunnable() {

			@Override
			public void run() {
				ServerUtils.broadcast(obj.toString());
			}
			
		}.runTaskLater(PlayerStalker.plugin.getPluginLib().plugin, 5L);
	}
}
