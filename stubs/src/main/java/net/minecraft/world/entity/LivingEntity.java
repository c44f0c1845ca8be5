// Stand-in for Minecraft's LivingEntity: health, absorption, attributes, effects, equipment, hurt/heal/die.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.main.Console;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    /** yBodyRot */
    public float f_20883_;
    public float yHeadRot;
    /** deathTime */
    public int f_20919_;
    private float health;
    private float absorption;
    private boolean dead;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        DefaultAttributes.get(type).values().forEach((a, v) -> attributes.put(a, new AttributeInstance(v)));
        this.health = m_21233_();
    }

    @Override
    public void m_5618_(float yaw) {
        this.f_20883_ = yaw;
    }

    @Override
    public void m_5616_(float yaw) {
        this.yHeadRot = yaw;
    }

    /** getAttribute */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** getMaxHealth */
    public float m_21233_() {
        AttributeInstance max = attributes.get(Attributes.f_22276_);
        // Falls back to 20 without a max-health attribute; Minecraft throws for a missing
        // attribute.
        return max == null ? 20f : (float) max.m_22135_();
    }

    /** setHealth, kept within 0..max */
    public void m_21153_(float value) {
        this.health = Math.max(0f, Math.min(m_21233_(), value));
    }

    /** getAbsorptionAmount */
    public float m_6103_() {
        return absorption;
    }

    public void m_7911_(float value) {
        this.absorption = Math.max(0f, value);
    }

    public boolean isDeadOrDying() {
        return health <= 0f;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && !isDeadOrDying();
    }

    // --- effects

    /** getActiveEffectsMap */
    public Map<MobEffect, MobEffectInstance> m_21221_() {
        return effects;
    }

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    /** getEffect */
    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    /** removeEffect */
    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    /** addEffect: a stronger or longer instance replaces the current one */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance old = effects.get(instance.m_19544_());
        // A weaker instance is refused even if longer, where Minecraft keeps it hidden to take
        // over later; no Forge effect events are posted.
        if (old != null && (old.m_19564_() > instance.m_19564_()
                || old.m_19564_() == instance.m_19564_() && old.m_19557_() >= instance.m_19557_())) {
            return false;
        }
        effects.put(instance.m_19544_(), instance);
        return true;
    }

    // --- equipment

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_();
    }

    /** getArmorValue: the worn pieces' defence points */
    public int m_21230_() {
        // Adds each worn item's defense directly, where Minecraft reads the armor attribute that
        // items raise through modifiers.
        int armor = 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.isArmor()) armor += m_6844_(slot).m_41720_().defense();
        }
        return armor;
    }

    // --- damage

    /** hurt: LivingHurtEvent, armour, absorption, LivingDamageEvent, health, then die when none is left */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || isRemoved() || isDeadOrDying()) return false;
        // There is no LivingAttackEvent before this and no invulnerability window, shield,
        // Resistance or enchantment protection, all of which Minecraft's hurt applies.
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        amount = hurt.getAmount();
        if (amount <= 0) return true;
        int armor = m_21230_();
        if (armor > 0) {
            // No armour piece here has toughness, so the divisor is the plain 2.
            float points = Math.min(20f, Math.max(armor / 5f, armor - amount / 2f));
            amount = amount * (1f - points / 25f);
        }
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        amount -= absorbed;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damage)) return true;
        amount = damage.getAmount();
        if (amount > 0) {
            m_21153_(health - amount);
            Console.out(String.format(Locale.ROOT, "[host] %s hurt %s (%s), health %s/%s",
                    label(), num(amount), source, num(health), num(m_21233_())));
            Entity attacker = source.m_7639_();
            if (attacker != null) {
                Vec3 away = m_20182_().m_82546_(attacker.m_20182_());
                m_147240_(0.4, -away.f_82479_, -away.f_82481_);
            }
        }
        if (isDeadOrDying()) m_6667_(source);
        return true;
    }

    protected static String num(float v) {
        return String.format(Locale.ROOT, "%.2f", v).replaceAll("\\.?0+$", "");
    }

    /** knockback: a push away from the given direction */
    public void m_147240_(double strength, double x, double z) {
        double len = Math.sqrt(x * x + z * z);
        if (len < 1.0E-5 || strength <= 0) return;
        // Replaces motion with a fixed upward 0.4; Minecraft halves current motion, lifts only on
        // the ground, scales by knockback resistance and posts LivingKnockBackEvent.
        m_20256_(new Vec3(-x / len * strength, 0.4, -z / len * strength));
    }

    @Override
    public boolean m_6094_() {
        return true;
    }

    /** die: posts LivingDeathEvent; the entity is dead unless a listener cancels */
    public void m_6667_(DamageSource source) {
        if (isRemoved() || dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        m_20124_(Pose.DYING);
        Console.out("[host] " + label() + " died (" + source + ")");
    }

    public boolean isDead() {
        return dead;
    }

    /** Back to life with full health (a respawning player). */
    protected void revive() {
        dead = false;
        f_20919_ = 0;
        effects.clear();
        health = m_21233_();
        m_20124_(Pose.STANDING);
    }

    /** heal: posts LivingHealEvent; a canceled or non-positive heal does nothing */
    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0 || isDeadOrDying()) return;
        float before = health;
        m_21153_(health + event.getAmount());
        if (health > before) Console.out("[host] " + label() + " healed " + num(health - before) + ", health " + num(health) + "/" + num(m_21233_()));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (isDeadOrDying()) {
            if (++f_20919_ >= 20 && !(this instanceof net.minecraft.world.entity.player.Player)) m_146870_();
            return;
        }
        // Effects stop ticking while dying, though Minecraft's tick keeps counting them down.
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
            MobEffectInstance e = it.next();
            if (!e.tick(this)) it.remove();
        }
    }

    // --- saving

    @Override
    public void m_7380_(CompoundTag tag) {
        // Saves no effects, absorption or attributes, and keys equipment by slot name rather than
        // Minecraft's ArmorItems and HandItems lists.
        tag.m_128350_("Health", health);
        tag.put("DeathTime", (short) f_20919_);
        CompoundTag gear = new CompoundTag();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack s = m_6844_(slot);
            if (!s.m_41619_()) gear.put(slot.name(), s.m_41777_());
        }
        tag.put("Equipment", gear);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // Health is taken as stored, without the 0..max clamp Minecraft applies through setHealth.
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
        if (tag.get("Equipment") instanceof CompoundTag gear) {
            for (String key : gear.keys()) m_8061_(EquipmentSlot.valueOf(key), ((ItemStack) gear.get(key)).m_41777_());
        }
    }
}
