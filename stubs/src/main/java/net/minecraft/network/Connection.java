// Stand-in for Minecraft's network Connection: whether it is this machine's own client, and the mod channels it has.
package net.minecraft.network;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Connection {
    private final boolean local;
    private final Set<ResourceLocation> channels = new HashSet<>();

    public Connection(boolean local, Set<ResourceLocation> channels) {
        this.local = local;
        this.channels.addAll(channels);
    }

    /** True for the client running in this game (the local player). */
    public boolean isLocal() {
        return local;
    }

    public boolean hasChannel(ResourceLocation channel) {
        return channels.contains(channel);
    }
}
