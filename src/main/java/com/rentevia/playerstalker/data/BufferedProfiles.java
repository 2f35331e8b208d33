package com.rentevia.playerstalker.data;

import com.rentevia.playerstalker.server.ServerUtils;
import com.rentevia.playerstalker.util.MojangAPI;
import com.rentevia.plugin.PlayerStalker;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.bukkit.scheduler.BukkitRunnable;

public class BufferedProfiles {

    /**
     * Keyed by the time in milliseconds each profile was added, so iteration runs oldest first.
     * Lookups finish on worker threads, so the map is only used inside the synchronized methods.
     */
    public static LinkedHashMap<Long, MojangAPI.Profile> list = new LinkedHashMap<>();

    /**
     *
     * @param name name to search in the buffered list
     * @return returns true if it exist an earlier storage of that player name
     */
    public static synchronized boolean exists(String name) {
        for(final MojangAPI.Profile p : list.values()) {
            if(p.getName().equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    /**
     *
     * @param final_call the return call to fullfill the code
     * @param name the name to search in the buffered list
     * If the name is not in the buffered list the profile has to be requested first, so the result is
     * delivered through a call back once the request ends
     */
    public static synchronized void getProfile(final MojangAPI.RequestCallBack<MojangAPI.Profile> final_call, String name) {
        // The name match ignores case. A hit calls back at once on the caller's thread, with
        // response code 0.
        for(final MojangAPI.Profile p : list.values()) {
            if(p.getName().equalsIgnoreCase(name)) {
                final_call.callBack(true, p, null, 0);
                return;
            }
        }
        MojangAPI.getProfile(new MojangAPI.RequestCallBack<MojangAPI.Profile>() {
            @Override
            public void callBack(boolean successful, MojangAPI.Profile profile, Exception exception, int responseCode) {
                // Only successful lookups are buffered, so a failed name is requested again on the
                // next call.
                if(successful && exception == null) {
                    BufferedProfiles.add(profile);
                    // Drops the entry after 1200 ticks, which is one minute at the normal 20 ticks
                    // per second.
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            BufferedProfiles.remove(profile);
                        }
                    }.runTaskLater(PlayerStalker.plugin, ServerUtils.mc_minute);
                }
                // Hands the result to the main server thread, whatever thread the request finished
                // on.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        final_call.callBack(successful, profile, exception, responseCode);
                    }
                }.runTask(PlayerStalker.plugin);
            }
        }, name);
    }

    /**
     * Reload will delete buffered profiles that are older than 1 minute
     */
    public static synchronized void reload() {
        // Removes through the iterator so the map can shrink while it is being walked.
        for(Iterator<Long> it = list.keySet().iterator(); it.hasNext();) {
            long time = it.next();
            if(time+60000 < System.currentTimeMillis()) {
                it.remove();
            }
        }
    }

    public static synchronized void remove(MojangAPI.Profile profile) {
        if(list.containsValue(profile)) {
            list.values().remove(profile);
        }
    }

    public static synchronized void add(MojangAPI.Profile p) {
        long time = System.currentTimeMillis();
        // A second profile in the same millisecond takes the next free key instead of replacing the first.
        while(list.containsKey(time)) time++;
        list.put(time, p);
    }
}
