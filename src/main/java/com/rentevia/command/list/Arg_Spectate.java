/*
 * Puts the in-game sender into spectator view of another online player, using server internals of
 * the 1.12 build, and records the pair in the shared spectate list. Console senders, unknown
 * names, the sender's own name and targets already present as keys in that list are refused with a
 * message. Tab completion suggests online names by prefix.
 */
package com.rentevia.command.list;

import com.rentevia.command.CommandArgument;
import com.rentevia.playerstalker.server.Chat;
import com.rentevia.playerstalker.server.ServerUtils;
import com.rentevia.plugin.PlayerStalker;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_12_R1.PacketPlayOutEntityDestroy;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class Arg_Spectate extends CommandArgument {

	public Arg_Spectate() {
		super("spectate", "playerstalker.command.spectate");
	}

	@Override
	public void onCommand() {
		// arg.length 2 means the subcommand and exactly one player name.
		if(arg.length != 2){
			Chat.sendFormat(sender, this);
		}else if(isConsole){
			Chat.sendFormat(sender, "&7You must be in game to perform that command.");
		}else{
			Player p = ServerUtils.getPlayer(arg[1]);
			if(p == null){
				Chat.sendFormat(sender, "&7Player not found.");
			}else{
				if(p.getName().equals(player.getName())){
					Chat.send(sender, "You cannot spectate yourself.");
				}else{
					// The list is keyed by spectator, so this refuses a target that is itself
					// spectating someone.
					if(PlayerStalker.plugin.getPluginLib().commandData.spectate_list.containsKey(p)){
						Chat.send(sender, "'&e"+p.getName()+"&7' is spectating someone else.");
					}else{
						((CraftPlayer)this.player).getHandle().setSpectatorTarget(((CraftPlayer)p).getHandle());
						// Sent only to the spectator, this packet removes the entity with the
						// spectator's own id from their client.
						ServerUtils.sendPacket(new PacketPlayOutEntityDestroy(player.getEntityId()), player);
						// Stored as spectator to target, which is the key checked above.
						PlayerStalker.plugin.getPluginLib().commandData.spectate_list.put(player, p);
					}
				}
			}
		}
	}

	@Override
	public List<String> onTab() {
		List<String> list = new ArrayList<String>();
		if(arg.length != 2){
			return list;
		}else{
			for(Player p : Bukkit.getOnlinePlayers()){
				if(p.getName().toLowerCase().startsWith(arg[1].toLowerCase())){
					list.add(p.getName());
				}
			}
			return list;
		}
	}

}
