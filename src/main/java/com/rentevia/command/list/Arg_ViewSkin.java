/*
 * Handles the viewskin command argument. A player gives an account name and a time of at most 15
 * seconds, and the profile is fetched through BufferedProfiles. An NPC wearing that profile's skin
 * is then spawned for the player at their position, spun every tick, and destroyed when the time
 * runs out. commandData.npc_list, keyed by the player's UUID, holds the live NPC from spawn to
 * removal and blocks a second spawn in the meantime. Failed lookups are reported by response code,
 * and a console path prints the skin URL instead.
 */
package com.rentevia.command.list;

import com.rentevia.command.CommandArgument;
import com.rentevia.playerstalker.data.BufferedProfiles;
import com.rentevia.playerstalker.server.Chat;
import com.rentevia.playerstalker.server.ServerUtils;
import com.rentevia.playerstalker.util.MojangAPI;
import com.rentevia.playerstalker.util.NPC.NPC;
import com.rentevia.plugin.PlayerStalker;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.json.simple.JSONObject;

@SuppressWarnings("deprecation")
public class Arg_ViewSkin extends CommandArgument {
	
	/**
	 * Passes the argument name viewskin and a permission node to CommandArgument.
	 */
	public Arg_ViewSkin(){
		super("viewskin", "playerstalker.command.viewskin");
	}
	
	public void onCommand(){
		if(isConsole){
			Chat.sendFormat(sender,"&7You must be in game to perform that command.");
			return;
		}
		// arg[1] is the player name and arg[2] the time, so any other word count prints the usage
		// instead.
		if(arg.length != 3){
			Chat.sendFormat(sender, this);
			return;
		}
		// Names must be 3 to 16 letters, digits or underscores, as \w matches them.
		if(!arg[1].matches("^\\w{3,16}$")){
			Chat.send(sender, "Playername is not a valid name.");
			return;
		}
		final int time;
		// Only plain digits pass, so negative or signed values are refused; a digit string too
		// long for an int counts as over the maximum.
		if(!arg[2].matches("^\\d+$")){
			Chat.send(sender,"Time view must be a number");
			return;
		}else{
			if(sender instanceof Player){
				// Allows one NPC per player: the entry put by executePlayer stays until the
				// removal task deletes it.
				if(PlayerStalker.plugin.getPluginLib().commandData.npc_list.containsKey(player.getUniqueId())){
					Chat.send(sender,"You already spawned an NPC.");
					return;
				}
			}
			// For example "20" becomes 16 and is refused below, while "7" stays 7.
			time = new BigInteger(arg[2]).min(BigInteger.valueOf(16)).intValue();
			if(time > 15){
				Chat.send(sender,"The maximum time view is 15 seconds.");
				return;
			}
		}
		// The loading notice is only sent when no buffered profile exists for the name.
		if(!BufferedProfiles.exists(arg[1])) Chat.send(sender,"&7Loading player &7'&e&o" + arg[1] + "&7'...");
		
		BufferedProfiles.getProfile(new MojangAPI.RequestCallBack<MojangAPI.Profile>() {
		
			// The location is captured when the command runs, so the NPC appears where the player
			// stood then, not where they are once the lookup finishes.
			Location loc = isConsole ? null : Arg_ViewSkin.this.player.getLocation();
			int page = arg.length == 2 ? 1 : Integer.parseInt(arg[2]);
			
			@Override
			public void callBack(boolean successful, MojangAPI.Profile result, Exception exception,
					int responseCode) {
				if(successful){
					Chat.send(sender, "&e"+ result.getName() +"&a has been loaded succesfully.");
					if(isConsole) executeConsole(result);
					else executePlayer(result,loc,time);
				}else{
					// A failed request with code 200 is treated as an unknown name, and 429 as the
					// rate-limit reply. Any other code is written as a crash report, which also
					// warns the player.
					if(responseCode == 200){
						Chat.send(sender,"&7Can't find player with name &7'&e&o" + arg[1] + "&7'.");
					}else if(responseCode == 429){
						Chat.send(sender,"&7Server can't handle your request right now. \nyou should try again in 1 minute.");
					}else{
						PlayerStalker.plugin.getPluginLib().pluginLogger.crashReport(exception, "", "", player);
					}
				}
			}
		}, arg[1]);
		
	}
	
	 private void executePlayer(MojangAPI.Profile result, Location loc, final int time){
		 // The calling player is the NPC's recipient, and pitch and yaw start at zero before it
		 // spawns with the profile's signed skin.
		 NPC npc = new NPC(result.getName(), loc);
		 npc.setRecipient(player);
		 npc.getLocation().setPitch(0);
		 npc.getLocation().setYaw(0);
		 npc.setSkin(result.getTexture(), result.getSignature());
		 npc.spawn(false,false);
		 Chat.send(sender, "&aNPC has been spawned for &e" + time + " &aseconds.");
		 // This entry is what the check in onCommand reads to refuse a second spawn.
		 PlayerStalker.plugin.getPluginLib().commandData.npc_list.put(player.getUniqueId(),npc);
		 new BukkitRunnable(){

			 // Yaw counter that grows 2 degrees per tick from -180, so one full turn takes 180
			 // ticks. The animation fires when i is a multiple of 76: first at -152 (tick 14),
			 // then every 38 ticks.
			 int i = -180;
			 
			@Override
			public void run() {
				if(npc.isDestroyed()) this.cancel();
				i=i+2;
				if(i % 76 == 0){
					npc.setAnimation(0);
				}
				npc.getLocation().setYaw(i);
				npc.teleport(npc.getLocation(), false);
			}
			 
		 }.runTaskTimer(PlayerStalker.plugin.getPluginLib().plugin, 0, 1);
		 // Runs after time multiplied by ServerUtils.mc_second ticks. It destroys the NPC, which
		 // the spin task checks for on its next run, and frees the player's npc_list slot.
		 new BukkitRunnable(){

			@Override
			public void run() {
				npc.destroy();
				Chat.send(sender, "&cNPC has been removed");
				PlayerStalker.plugin.getPluginLib().commandData.npc_list.remove(player.getUniqueId());
			}
			
		}.runTaskLater(PlayerStalker.plugin.getPluginLib().plugin, ServerUtils.mc_second * time);
	 }
	 
	 private void executeConsole(MojangAPI.Profile result){
		 
		 try {
			// The texture is Base64 text of a JSON object, and the URL is read from
			// textures.SKIN.url. A missing key or bad data ends in the catch.
			JSONObject ret = (JSONObject) MojangAPI.json.parse(StringUtils.newStringUtf8(Base64.decodeBase64(result.getTexture())));
			ret = (JSONObject) ret.get("textures");
			ret = (JSONObject) ret.get("SKIN");
			Chat.send(sender,"Skin Texture: " + ret.get("url"));
		} catch (Exception e) {
			PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
		}
	 }

	@Override
	public List<String> onTab() {
		List<String> names = new ArrayList<>();
		for(Player p : Bukkit.getOnlinePlayers()){
			if(p.getName().toLowerCase().startsWith(arg[1].toLowerCase())) names.add(p.getName());
		}
		return names;
	}
}
