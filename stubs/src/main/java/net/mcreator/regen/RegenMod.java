// Stand-in for the regeneration-tweak mod: loaded as its own mod so its ServerEvents listen.
package net.mcreator.regen;

import net.minecraftforge.fml.common.Mod;

@Mod("regen")
public class RegenMod {
}
