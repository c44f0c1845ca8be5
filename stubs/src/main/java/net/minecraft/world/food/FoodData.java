// Stand-in for Minecraft's FoodData: a fed player (food 20) regenerates 1 health every 80 ticks while hurt.
package net.minecraft.world.food;

import net.minecraft.world.entity.player.Player;

public class FoodData {
    private int foodLevel = 20;
    private int tickTimer;

    public void tick(Player player) {
        // Food never drains here, and Minecraft's saturated fast healing and starvation are
        // absent.
        if (foodLevel >= 18 && player.m_21223_() < player.m_21233_()) {
            if (++tickTimer >= 80) {
                player.m_5634_(1.0F);
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }
}
