// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

/**
 * These serializers are empty markers that encode nothing, unlike the server's, which write values
 * to the network.
 */
public final class DataWatcherRegistry {
    public static final DataWatcherSerializer<Byte> a = new DataWatcherSerializer<Byte>();
    public static final DataWatcherSerializer<Integer> b = new DataWatcherSerializer<Integer>();
    public static final DataWatcherSerializer<Float> c = new DataWatcherSerializer<Float>();
    public static final DataWatcherSerializer<String> d = new DataWatcherSerializer<String>();
    public static final DataWatcherSerializer<Boolean> h = new DataWatcherSerializer<Boolean>();
    public static final DataWatcherSerializer<NBTTagCompound> n = new DataWatcherSerializer<NBTTagCompound>();
}
