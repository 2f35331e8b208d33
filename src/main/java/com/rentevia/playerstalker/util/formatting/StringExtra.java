package com.rentevia.playerstalker.util.formatting;

import com.rentevia.event.PluginLogger;
import com.rentevia.playerstalker.placeholder.PlaceHolder;
import com.rentevia.playerstalker.server.Chat;
import com.rentevia.plugin.PlayerStalker;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitRunnable;

public final class StringExtra {
	/**
	 * A string for the bottom and top bar of listed messages
	 */
	public static final String bar = "&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--";
	
	
	/**
	 * The result can be up to max plus the length of end, e.g. ("abcdef", 3, "..") gives "abc..".
	 */
	public static final String shortString(String msg,int max,String end){
		if(msg.length()>max){
			return msg.substring(0, max)+end;
		}
		return msg;
	}
	/**
	 * Retrieves the current time in a string format
	 * @return the current time in a string format
	 */
	public static String time(){
		return PluginLogger.format_time.format(new Date());				
	}
	
	/**
	 * * retrieves the time difference between long value number
	 * @param time the unix timestamp to recreate
	 * @return time difference and in a short form
	 */
	public static final String timeTranslate(long time){
		// time is in milliseconds; a time in the future gives a negative delay, which falls into
		// the seconds branch.
		long delay=((System.currentTimeMillis()-time)/1000); 
		if(delay<60){//second
			return delay+" second(s)";
		}else if(delay<3600){//minute
			// e.g. 125 seconds gives "2 minute(s) and 5 second(s)".
			return (int)Math.floor((delay/60))+" minute(s) and "+(int)(delay-(Math.floor(((double)delay/60))*60))+" second(s)";
		}else if(delay<86400){//hour
			// e.g. 3725 seconds gives "1 hour(s) and 2 minute(s)".
			return (int)Math.floor((delay/3600))+" hour(s) and "+(int)(Math.floor((double)delay/60)-(Math.floor((double)delay/3600)*60))+" minute(s)";
		}else if(delay<31536000){//days
			return (int)Math.floor((delay/86400))+" day(s) and "+(int)(Math.floor((double)delay/3600)-(Math.floor((double)delay/86400)*24))+" hour(s)";
		}
		// A year is counted as 365 days.
		return (int)Math.floor((delay/31536000))+" year(s) and "+(int)(Math.floor((double)delay/86400)-(Math.floor((double)delay/31536000)*365))+" day(s)";
	}
	/**
	 * Replaces the placeholders {0}, {1}, ... in a String with the given objects
	 * @param msg the string to replace objects
	 * @param replace the objects to insert, in placeholder order
	 * @return the new String
	 */
	public static String replace(String msg,Object...replace){
		// Replaces in index order, so text inserted for {0} that contains {1} is replaced too; a
		// null element throws.
		for(int i=0;i<replace.length;i++){
			msg=msg.replace("{"+i+"}", replace[i].toString());
		}
		return msg;
	}
	/**
	 * Creates a string and duplicates it over
	 * @param c the string that will be duplicated
	 * @param times the amount to duplicate it over by
	 * @return the new string
	 */
    public static String duplicate(String c,int times){
        StringBuilder b=new StringBuilder();
        // A times value of zero or less gives an empty string.
        for(int i=0;i<times;i++){
            b.append(c);
        }
        return b.toString();
    }

	/**
	 * Runs as an asynchronous task, so every message goes through the _sync chat methods; pages
	 * hold five entries.
	 */
	public static void sendList(List<String> list,CommandSender sender,String name,Object pagenumber,String command,PlaceHolder...placeHolders){
		new BukkitRunnable() {
			@Override
			public void run() {
				int Cpage=1;
				// Only digits pass, so signs are rejected; "0" passes and is then reported as a
				// missing page, and so does a number too large for an int.
				if(!pagenumber.toString().matches("[0-9]+")){
					Chat.sendFormat_sync(sender, "&7Page must be a number.");
					return;
				}
				Cpage=new BigInteger(pagenumber.toString()).min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue();
				Page<String> page=PageInator.getPages(list, 5, Cpage);
				// EMPTY_LIST passes this check with null content and shows the empty-list line.
				if(page.getType()!=PageInator.PAGE_NOT_EXITS&&page.getPage()<=page.getMaxPage()){//checking the status and message
					List<Tag<String, Integer>> content=page.getContent();
					Chat.send_empty_sync(sender,"&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--");
					Chat.send_empty_sync(sender,"&f&lPlayer&7&lStalker &8- &a&l"+name+" &f"+"("+page.getPage()+"/"+page.getMaxPage()+")"+" \n \n");
					if(content!=null){
						for(Tag<String, Integer> item:content){
							// {cmd} is substituted before the place holders.
							String line=item.getK().replace("{cmd}",command);
							for(PlaceHolder p:placeHolders) {
								line=line.replace(p.getKey(), p.getValue());
							}
							// getV is the 1-based position in the whole list, so numbering carries
							// on across pages.
							Chat.send_empty_sync(sender, "&a"+item.getV()+". &b"+Symbol.arrow+" &f"+line);
						}
					}else{
						Chat.send_empty_sync(sender,"&7- List is empty.");
					}
					Chat.send_empty_sync(sender,"&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--&6&m--&d&m--&c&m--&6&m--&e&m--&a&m--&b&m--");
				}else{
					Chat.send_sync(sender,"Page does not exists, max page is "+page.getMaxPage()+"&7.");
				}
			}
		}.runTaskAsynchronously(PlayerStalker.plugin.getPluginLib().plugin);
	}
	

}
