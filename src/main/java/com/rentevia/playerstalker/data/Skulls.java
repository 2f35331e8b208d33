/*
 * Caches player head item stacks by player UUID. Heads come from ItemSkull.getSkull through a
 * callback: addPlayer stores the result in the cache, while loadPlayer and getCustomPlayer only
 * hand it to the caller's callback. getPlayer returns a cached head directly, or schedules a load
 * as a server task when none is cached. reload empties the cache and requests a head again for
 * each online player.
 */
package com.rentevia.playerstalker.data;

import com.rentevia.exceptions.PluginException;
import com.rentevia.playerstalker.util.Callback;
import com.rentevia.playerstalker.util.ItemSkull;
import com.rentevia.plugin.PlayerStalker;

import java.util.LinkedHashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public final class Skulls {

    /**
     * An unsynchronized map, and getList returns this same instance, so changes a caller makes to
     * it change the cache.
     */
    private LinkedHashMap<UUID, ItemStack> loadedSkulls = new LinkedHashMap<>();

    public void unLoad() {
        loadedSkulls.clear();
    }

    public LinkedHashMap<UUID, ItemStack> getList() {
        return loadedSkulls;
    }

    public void addPlayer(Player p) {
        ItemSkull.getSkull(p.getName(), (success, result, exception) -> {
            if(success && exception == null) {
            }else {
                try {
                    throw new PluginException("FATAL ERROR. Cannot fetch player. Contact the Developer");
                } catch (Exception e) {
                    PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
                }
            }

            // Keyed by UUID, so fetching the same player again replaces the earlier head.
            loadedSkulls.put(p.getUniqueId(), result.getV());
        });
    }

    public void loadPlayer(Player p, Callback<ItemStack> call) {
        ItemSkull.getSkull(p.getName(), (success, result, exception) -> {
            if(success && exception == null) {
            }else {
                try {
                    throw new PluginException("FATAL ERROR. Cannot fetch player. Contact the Developer");
                } catch (Exception e) {
                    PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
                }
            }

            // Hands the fetched item straight to the caller; unlike addPlayer, nothing is stored
            // in the cache.
            call.call(true, result.getV(), null);
        });
    }

    public void removePlayer(Player p) {
        if(loadedSkulls.containsKey(p.getUniqueId())) {
            loadedSkulls.remove(p.getUniqueId());
        }
    }

    /**
     * A cache hit calls back right away on the calling thread; a miss schedules loadPlayer with
     * runTask, and the head it returns is passed on but not cached.
     */
    public void getPlayer(final Player p, final Callback<ItemStack> callback) {
        if(loadedSkulls.containsKey(p.getUniqueId())) {
            callback.call(true, loadedSkulls.get(p.getUniqueId()), null);
        } else {
            new BukkitRunnable() {
                @Override
                public void run() {
                    loadPlayer(p, new Callback<ItemStack>() {
                        @Override
                        public void call(boolean success, ItemStack result, Exception exception) {
                        if(success && exception == null) {
                        }else {
                            try {
                                throw new PluginException("FATAL ERROR. Cannot fetch player. Contact the Developer");
                            } catch (Exception e) {
                                PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
                            }
                        }
                            callback.call(true, result, null);
                        }
                    });
                }
            }.runTask(PlayerStalker.plugin.getPluginLib().plugin);
        }
    }

    /**
     * Looks up by name alone, so it works for players who are not online, and it never touches the
     * cache.
     */
    public void getCustomPlayer(String name, Callback<ItemStack> call) {
        ItemSkull.getSkull(name, (success, result, exception) -> {
            if(success && exception == null) {
            }else {
                PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(exception);
                try {
                    throw new PluginException("FATAL ERROR. Cannot fetch player. Contact the Developer");
                } catch (Exception e) {
                    PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
                }
            }
            call.call(true, result.getV(), null);
            return;
        });
    }

    public boolean exists(Player p) {
        if(loadedSkulls.containsKey(p.getUniqueId())) {
            return true;
        }
        return false;
    }

    /**
     * Clearing first drops the heads of players who have gone offline; until each request's
     * callback stores a head, exists returns false for that player.
     */
    public void reload() {
        loadedSkulls.clear();
        for(Player player : Bukkit.getOnlinePlayers()) {
            addPlayer(player);
        }
    }
}
