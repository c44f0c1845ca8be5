// Stand-in for Forge's registry view over a vanilla registry.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;

public interface IForgeRegistry<T> {
    Registry<T> vanilla();
}
