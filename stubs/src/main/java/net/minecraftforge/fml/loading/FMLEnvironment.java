// Stand-in for FML's environment: this host is a client (integrated server, as in singleplayer).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Always CLIENT here, while Forge sets it at launch.
     */
    public static Dist dist = Dist.CLIENT;
}
