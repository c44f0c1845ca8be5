// Stand-in for the vanilla mobs the start can spawn (zombie, skeleton, ...): a mob with no AI of its own.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class PlainMob extends Mob {
    public PlainMob(EntityType<? extends PlainMob> type, Level level) {
        super(type, level);
    }
}
