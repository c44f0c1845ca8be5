// Stand-in for Minecraft's player Abilities.
package net.minecraft.world.entity.player;

/**
 * Minecraft's Abilities also hold flying, invulnerability and build flags.
 */
public class Abilities {
    /** instabuild (creative: items are not used up) */
    public boolean f_35937_;
}
