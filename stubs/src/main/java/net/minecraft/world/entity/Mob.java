// Stand-in for Minecraft's Mob: AI and despawn switches, drop chances and right-click interaction.
package net.minecraft.world.entity;

import net.minecraft.client.main.Console;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Minecraft's Mob also has goals, navigation and equipment drops, none of which are here.
 */
public abstract class Mob extends LivingEntity {
    private boolean noAi;
    private boolean persistent;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() {
        // Only max health is set; Minecraft's version adds follow range, knockback and the other
        // living attributes.
        return new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20.0);
    }

    /** getEquipmentSlotForItem: armour goes to its slot, everything else to the main hand */
    public static EquipmentSlot m_147233_(ItemStack stack) {
        EquipmentSlot slot = stack.m_41720_().slot();
        return slot != null ? slot : EquipmentSlot.MAINHAND;
    }

    /** setNoAi */
    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    /** setPersistenceRequired */
    public void m_21530_() {
        this.persistent = true;
    }

    /** setDropChance (nothing drops in the stand-in) */
    public void m_21409_(EquipmentSlot slot, float chance) {
    }

    /** removeWhenFarAway */
    public boolean m_6785_(double distance) {
        return !persistent;
    }

    /** canBeLeashed */
    public boolean m_6573_(Player player) {
        // Always true here; Minecraft refuses mobs already leashed and hostile ones.
        return true;
    }

    /** checkDespawn: with no player within 128 blocks, a mob that removeWhenFarAway lets go is removed. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        double d = m_9236_().entities().stream().filter(e -> e instanceof Player).mapToDouble(this::m_20280_).min().orElse(0);
        // Only the 128-block rule is kept; Minecraft also despawns mobs at random beyond 32
        // blocks.
        if (!isRemoved() && d > 128 * 128 && m_6785_(d)) {
            Console.out("[host] " + label() + " despawned");
            m_146870_();
        }
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return m_6071_(player, hand);
    }

    /** mobInteract */
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }
}
