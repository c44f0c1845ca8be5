// Stand-in for Forge's NetworkRegistry: creates the mod channels every joining client is given.
package net.minecraftforge.network;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    /** What a peer without the channel reports as its version. */
    public static final String ABSENT = "ABSENT \uD83E\uDD14";
    private static final Set<ResourceLocation> CHANNELS = new LinkedHashSet<>();

    private NetworkRegistry() {}

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        // Both ends run this same mod, so the channel is there when both accept its own version.
        if (clientAccepts.test(version.get()) && serverAccepts.test(version.get())) CHANNELS.add(name);
        // A channel whose versions are refused is still returned and usable here, while Forge
        // rejects mismatched peers when they connect.
        return new SimpleChannel(name);
    }

    public static Predicate<String> acceptMissingOr(String version) {
        return v -> ABSENT.equals(v) || version.equals(v);
    }

    /** The channels a client of this game has. */
    public static Set<ResourceLocation> channels() {
        return Set.copyOf(CHANNELS);
    }
}
