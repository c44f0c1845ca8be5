package dev.solrovik.limbdamage.dummy;

import dev.solrovik.limbdamage.Limb;
import dev.solrovik.limbdamage.config.LimbConfig;
import dev.solrovik.limbdamage.config.Multipliers;
import dev.solrovik.limbdamage.recap.RecapNetwork;
import dev.solrovik.limbdamage.recap.RecapPacket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * A target dummy that reports limb hits to its attackers. Optionally carries an owner UUID
 * that gates who may equip it and edit its settings.
 */
public class DummyEntity extends Mob {

    /**
     * Synced owner; empty means no owner, which lets anyone edit settings (see canEditSettings).
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.m_135353_(DummyEntity.class, EntityDataSerializers.f_135041_);

    /** One recorded hit in the damage report. */
    private static final class HitLog {
        final UUID attacker;
        final ItemStack weapon;
        final Limb limb;
        final String tag;
        final boolean special;
        float damage; // the amount actually dealt
        final UUID bulletId; // hits of one bullet may be merged into a single entry

        final int tick; // server tick it arrived on

        HitLog(UUID attacker, ItemStack weapon, Limb limb, String tag, boolean special,
               float damage, UUID bulletId, int tick) {
            this.attacker = attacker;
            this.weapon = weapon;
            this.limb = limb;
            this.tag = tag;
            this.special = special;
            this.damage = damage;
            this.bulletId = bulletId;
            this.tick = tick;
        }

        UUID attacker() { return attacker; }
        ItemStack weapon() { return weapon; }
        Limb limb() { return limb; }
        String tag() { return tag; }
        boolean special() { return special; }
        float damage() { return damage; }
    }

    /** What was resolved for the current hit, held until completeHit knows the dealt amount. */
    private record Pending(ServerPlayer attacker, ItemStack weapon, Limb limb,
                           Multipliers.Resolved resolved, float raw, float afterMultiplier,
                           UUID bulletId, DamageSource source) {}

    /** Persistent death behavior of this dummy. DEFAULT follows the server config. */
    public enum DeathMode {
        DEFAULT("Default"),
        RESTORE("Restore"), // health snaps back to full instead of dying
        RESPAWN("Respawn"), // the real death plays and a respawn is scheduled
        DIE("Die");         // the real death, stays dead

        public final String label;

        DeathMode(String label) { this.label = label; }

        public DeathMode next() {
            // Cycles in declaration order and wraps, so DIE.next() is DEFAULT. The menu and
            // applySettings use ordinals, so reordering the constants changes what those mode
            // indices mean.
            return values()[(ordinal() + 1) % values().length];
        }
    }

    /** Persistent per-dummy settings: damage reduction percent. <= 0 means no reduction. */
    private float damageReduction = LimbConfig.DUMMY_DAMAGE_REDUCTION.get().floatValue();
    /** 0-600, seconds. < 0 means inherit the global config, 0 means no auto healing. */
    private float autoHealSeconds = -1f;
    /** Persistent death behavior, DEFAULT defers to the global config. */
    private DeathMode deathMode = DeathMode.DEFAULT;
    /**
     * Set by stashHit and consumed exactly once by completeHit, matching or not.
     */
    private Pending pending;
    /**
     * lastHitTick drives auto-heal and lastReportHitTick drives the report quiet period; neither
     * is written to the tag.
     */
    private int lastHitTick;
    private int lastReportHitTick;
    /**
     * Capped at DUMMY_REPORT_MAX_HITS entries; only merges into the newest entry can grow it past
     * a new hit.
     */
    private final List<HitLog> hitLog = new ArrayList<>();

    public DummyEntity(EntityType<? extends DummyEntity> type, Level level) {
        super(type, level);
        this.m_21557_(true); // no AI
        this.m_21530_(); // never despawns
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            m_21409_(slot, 0.0f); // equipment never drops from a dummy
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 20.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The default must be defined here before OWNER is read or set.
        this.f_19804_.m_135372_(OWNER, Optional.empty());
    }

    /** Sets the max health and fills the current health up to it. */
    public void configureHealth(float health) {
        AttributeInstance max = this.m_21051_(Attributes.f_22276_);
        if (max != null) {
            max.m_22100_(health);
        }
        // The max is set first, so the new health fits under it.
        this.m_21153_(health);
    }

    /** Stashes the resolved hit for completeHit. */
    public void stashHit(ServerPlayer attacker, ItemStack weapon, Limb limb,
                         Multipliers.Resolved resolved, float raw, float afterMultiplier,
                         UUID bulletId, DamageSource source) {
        this.pending = new Pending(attacker, weapon, limb, resolved, raw, afterMultiplier, bulletId, source);
    }

    /** The incoming amount reduced by this dummy's own reduction percent. */
    public float applyDamageReduction(float amount) {
        // Percent: 25 turns 8 into 8 * 0.75 = 6, and 100 gives 0. Negative values, including
        // loaded ones, leave the amount unchanged.
        return damageReduction <= 0 ? amount : amount * (1f - damageReduction / 100f);
    }

    /**
     * Records the stashed hit for the damage report and, when enabled, shows the attacker
     * the breakdown: raw damage -> zone multiplier -> what was actually dealt.
     */
    public void completeHit(DamageSource damageSource, float dealt) {
        Pending hit = this.pending;
        // Cleared before the check, so a stale stash can never attach to a later hit.
        this.pending = null;
        // Identity check: only the exact DamageSource object given to stashHit matches.
        if (hit == null || hit.source() != damageSource) {
            return; // no stashed hit for this damage source
        }
        // Without both a limb and a resolved multiplier, the entry is logged as "x1.00 ??" and is
        // never special.
        boolean located = hit.limb() != null && hit.resolved() != null;
        // Floored at 0, so an overkill hit shows hp 0.
        float hpAfter = Math.max(0f, m_21223_() - dealt);

        // Accumulate the report: hits of the same bullet from the same attacker on the
        // same tick are merged into one entry.
        boolean merged = false;
        float totalForBullet = dealt; // what this bullet dealt so far, for the live display
        if (LimbConfig.DUMMY_REPORT_ENABLED.get()) {
            // Also updated when a hit is merged or dropped at the cap, so a steady stream keeps
            // pushing the flush back.
            this.lastReportHitTick = this.f_19797_;
            HitLog last = hitLog.isEmpty() ? null : hitLog.get(hitLog.size() - 1);
            // Merging needs a non-null bullet id and only compares against the newest entry, with
            // the same tick and attacker.
            if (last != null && hit.bulletId() != null && hit.bulletId().equals(last.bulletId)
                    && last.tick == this.f_19797_
                    && last.attacker.equals(hit.attacker().m_20148_())) {
                last.damage += dealt;
                totalForBullet = last.damage;
                merged = true;
            } else if (hitLog.size() < LimbConfig.DUMMY_REPORT_MAX_HITS.get()) {
                hitLog.add(new HitLog(hit.attacker().m_20148_(), hit.weapon(), hit.limb(),
                        located ? hit.resolved().tag() : "x1.00 ??", located && hit.resolved().special(),
                        dealt, hit.bulletId(), this.f_19797_));
            }
        }
        // The report above is recorded even when the live display is off.
        if (!LimbConfig.DUMMY_SHOW_HIT_INFO.get()) {
            return;
        }
        // Shown on the action bar.
        String zone = located ? hit.limb().label() : "No hit location";
        String path = located ? hit.resolved().describe() : "multiplier not applied";
        String body;
        if (merged) {
            // A bullet is one line that grows, the piercing part is the increment to the total.
            body = String.format(Locale.ROOT,
                    "%s  DEALT %s in total (+%s armor-piercing part)  [%s]  hp %s/%s",
                    zone, trim(totalForBullet), trim(dealt), path, trim(hpAfter), trim(m_21233_()));
        } else {
            String mult = located
                    ? String.format(Locale.ROOT, "%s x%.2f = %s", trim(hit.raw()), hit.resolved().value(),
                            trim(hit.afterMultiplier()))
                    : trim(hit.raw()) + " (no multiplier)";
            // Shown only when the difference is over 0.005, below the two decimals displayed.
            String armor = Math.abs(dealt - hit.afterMultiplier()) > 0.005f
                    ? "  reduced to " + trim(dealt) : "";
            body = String.format(Locale.ROOT, "%s  %s%s  DEALT %s  [%s]  hp %s/%s",
                    zone, mult, armor, trim(dealt), path, trim(hpAfter), trim(m_21233_()));
        }
        hit.attacker().m_5661_(Component.m_237113_(body), true);
    }

    private static String trim(float v) {
        // Locale.ROOT keeps "." as the separator that the stripping relies on. 100.00 becomes 100
        // because only zeros after the dot can reach the end.
        String s = String.format(Locale.ROOT, "%.2f", v);
        // strip trailing zeros: 2.00 -> 2, 2.40 -> 2.4
        if (s.contains(".")) {
            s = s.replaceAll("0+$", "");
            if (s.endsWith(".")) {
                s = s.substring(0, s.length() - 1);
            }
        }
        return s;
    }

    /**
     * Sends the accumulated damage report to the attackers still online, one packet per
     * attacker. Called on a respawning death and when the quiet-period timer expires.
     * Skipped if there is nothing to report.
     */
    private void flushReport() {
        if (hitLog.isEmpty()) {
            return;
        }
        // Copied and cleared before the level check, so a flush on a non-server level discards the
        // log.
        List<HitLog> snapshot = new ArrayList<>(hitLog);
        hitLog.clear();
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        // LinkedHashMap keeps attackers in the order of their first hit.
        Map<UUID, List<HitLog>> byAttacker = new LinkedHashMap<>();
        for (HitLog hit : snapshot) {
            byAttacker.computeIfAbsent(hit.attacker(), k -> new ArrayList<>()).add(hit);
        }
        for (var entry : byAttacker.entrySet()) {
            ServerPlayer player = serverLevel.m_7654_().m_6846_().m_11259_(entry.getKey());
            // An offline attacker's hits are dropped along with the rest of the snapshot.
            if (player == null) {
                continue;
            }
            // Per-limb totals indexed by Limb ordinal. Hits without a limb still get a row but add
            // to no total.
            float[] parts = new float[Limb.values().length];
            List<RecapPacket.RowData> rows = new ArrayList<>();
            for (HitLog hit : entry.getValue()) {
                if (hit.limb() != null) {
                    parts[hit.limb().ordinal()] += hit.damage();
                }
                rows.add(new RecapPacket.RowData(
                        hit.limb() != null ? hit.limb().label() : "No location",
                        false, false, hit.weapon(), hit.damage(), 1, hit.tag(), hit.special()));
            }
            // rows.size() is the hit count, so a merged bullet counts once.
            RecapNetwork.sendTo(player, new RecapPacket(m_21233_(), parts, rows.size(), rows, true));
        }
    }

    // owner

    public void setOwnerUuid(UUID id) {
        this.f_19804_.m_135381_(OWNER, Optional.ofNullable(id));
    }

    public Optional<UUID> getOwnerUuid() {
        return this.f_19804_.m_135370_(OWNER);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Omitted when there is no owner, so loading leaves the synced value empty.
        getOwnerUuid().ifPresent(id -> tag.m_128362_("Owner", id));
        tag.m_128350_("DamageReduction", damageReduction);
        tag.m_128350_("AutoHealSeconds", autoHealSeconds);
        // Saved by name, so reordering constants doesn't change saved dummies; an unknown name
        // loads as DEFAULT.
        tag.m_128359_("DeathMode", deathMode.name());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) {
            setOwnerUuid(tag.m_128342_("Owner"));
        }
        // Missing keys keep the current value: the config reduction, or -1 (inherit) for
        // auto-heal.
        if (tag.m_128441_("DamageReduction")) {
            damageReduction = tag.m_128457_("DamageReduction");
        }
        if (tag.m_128441_("AutoHealSeconds")) {
            autoHealSeconds = tag.m_128457_("AutoHealSeconds");
        }
        if (tag.m_128441_("DeathMode")) {
            try {
                deathMode = DeathMode.valueOf(tag.m_128461_("DeathMode"));
            } catch (IllegalArgumentException ignored) {
                deathMode = DeathMode.DEFAULT;
            }
        }
    }

    // fixed position + death handling

    @Override
    public void m_147240_(double strength, double x, double z) {
        // never pushed away by hits
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    public boolean m_6573_(Player player) {
        return false; // cannot be leashed
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return 1.62f;
    }

    /** Remembers the last hit on the server, drives the auto-heal timer. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        // Counted only on the server, where the tick reads it. A hit that doesn't hurt does not
        // reset the heal timer.
        if (hurt && !m_9236_().f_46443_) {
            this.lastHitTick = this.f_19797_;
        }
        return hurt;
    }

    /**
     * Death handling per the effective DeathMode: RESPAWN runs the real death, then on the
     * server flushes the report and schedules a respawn. RESTORE refills health instead of
     * dying. Otherwise the dummy dies normally.
     */
    @Override
    public void m_6667_(DamageSource source) {
        DeathMode mode = effectiveDeathMode();
        if (mode == DeathMode.RESPAWN) {
            // The real death runs first; the report flush and the respawn scheduling happen on the
            // server only.
            super.m_6667_(source);
            if (!m_9236_().f_46443_) {
                flushReport();
                DummyRespawns.schedule(this);
            }
            return;
        }
        if (mode == DeathMode.RESTORE) {
            // Health refills and super is skipped, so no death plays. The hit log keeps growing
            // until the quiet-period flush.
            this.m_21153_(this.m_21233_());
            return;
        }
        super.m_6667_(source);
    }

    /**
     * The mode actually played: the dummy's own setting wins, DEFAULT defers to the
     * global config flags (with both off it gives DIE).
     */
    public DeathMode effectiveDeathMode() {
        if (this.deathMode != DeathMode.DEFAULT) {
            return this.deathMode;
        }
        // DUMMY_DIE_AND_RESPAWN wins when both flags are on.
        if (LimbConfig.DUMMY_DIE_AND_RESPAWN.get()) {
            return DeathMode.RESPAWN;
        }
        return LimbConfig.DUMMY_CANNOT_DIE.get() ? DeathMode.RESTORE : DeathMode.DIE;
    }

    /** The auto-heal seconds actually used: the dummy's own value, or the config fallback. */
    public float effectiveAutoHealSeconds() {
        // A stored 0 stays 0 (no auto-heal); only negative values fall back to the config.
        return autoHealSeconds >= 0 ? autoHealSeconds : LimbConfig.DUMMY_AUTO_HEAL_SECONDS.get().floatValue();
    }

    public float getDamageReduction() {
        return damageReduction;
    }

    public DeathMode getDeathMode() {
        return deathMode;
    }

    /**
     * Applies the settings of the dummy menu, clamped. Max health keeps the current HP/max
     * ratio; the reduction is rounded to one decimal.
     */
    public void applySettings(float maxHealth, float reductionPercent, float autoHeal, int mode) {
        // Clamped to 1..2048, so 5000 becomes 2048.
        configureHealthKeepingRatio(Math.max(1f, Math.min(2048f, maxHealth)));
        // Clamped to 0..100, then rounded to one decimal: 33.347 becomes 33.3.
        this.damageReduction = Math.round(Math.max(0f, Math.min(100f, reductionPercent)) * 10f) / 10f;
        // Never negative here, so applying the menu always stores an explicit value instead of
        // inheriting the config.
        this.autoHealSeconds = Math.max(0f, Math.min(600f, autoHeal));
        DeathMode[] modes = DeathMode.values();
        // Out-of-range indices are clamped, not rejected: -1 gives DEFAULT and 9 gives DIE.
        this.deathMode = modes[Math.max(0, Math.min(modes.length - 1, mode))];
    }

    /** Changes the max health, scaling the current health proportionally. */
    private void configureHealthKeepingRatio(float newMax) {
        // A max of 0 counts as full health, which avoids dividing by zero.
        float ratio = this.m_21233_() <= 0f ? 1f : this.m_21223_() / this.m_21233_();
        AttributeInstance max = this.m_21051_(Attributes.f_22276_);
        if (max != null) {
            max.m_22100_(newMax);
        }
        // At least 1, so a resize never leaves 0 health. For example, 10/20 resized to 40 gives
        // 20.
        this.m_21153_(Math.max(1f, newMax * ratio));
    }

    /** Whether the player is the dummy's owner. */
    public boolean isOwnedBy(Player player) {
        Optional<UUID> owner = getOwnerUuid();
        // With no owner, nobody is the owner.
        return owner.isPresent() && owner.get().equals(player.m_20148_());
    }

    /** Equipment: always the owner, op 2 anyone, everyone when the config opens it up. */
    public boolean canEquip(Player player) {
        // Unlike settings, an ownerless dummy is not open to everyone here.
        return LimbConfig.DUMMY_PUBLIC_EQUIPMENT.get()
                || isOwnedBy(player)
                || player.m_20310_(2);
    }

    /** Settings: the owner, op 2, or anyone when the dummy has no owner. */
    public boolean canEditSettings(Player player) {
        return isOwnedBy(player)
                || player.m_20310_(2)
                || getOwnerUuid().isEmpty();
    }

    /**
     * Right-click on the dummy: sneaking with an item equips it onto the matching slot when
     * allowed, giving back what was worn there; otherwise the dummy's menu opens.
     */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS; // handle the main hand only
        }
        ItemStack held = player.m_21120_(hand);
        // With a TACZ gun in hand the click passes through unless the player sneaks.
        boolean gun = !held.m_41619_() && "tacz".equals(
                BuiltInRegistries.f_257033_.m_7981_(held.m_41720_()).m_135827_());
        if (gun && !player.m_36341_()) {
            return InteractionResult.PASS;
        }
        // The client answers SUCCESS without acting; the server does the work.
        if (m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.PASS;
        }
        // Sneaking with an item but without equip permission falls through to opening the menu.
        if (player.m_36341_() && !held.m_41619_() && canEquip(player)) {
            EquipmentSlot slot = Mob.m_147233_(held);
            // A one-item copy is worn, so the held stack itself stays with the player.
            ItemStack worn = held.m_41777_();
            worn.m_41764_(1);
            ItemStack old = this.m_6844_(slot);
            this.m_8061_(slot, worn);
            if (!player.m_150110_().f_35937_) {
                held.m_41774_(1);
            }
            if (!old.m_41619_()) {
                // The displaced item is given back to the player.
                player.m_150109_().m_150079_(old);
            }
            return InteractionResult.CONSUME;
        }
        // Permissions are captured once per opening. Later ownership or config changes don't reach
        // an already open menu.
        DummyMenu.Stats stats = DummyMenu.Stats.of(this, player);
        NetworkHooks.openScreen(serverPlayer,
                new SimpleMenuProvider((id, inv, p) -> new DummyMenu(id, inv, this, stats), m_7755_()),
                buf -> stats.write(buf, m_19879_()));
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Flush the accumulated damage report after the quiet period only, so hits that
        // arrive in the same burst (e.g. shotgun pellets) end up in one report.
        if (!hitLog.isEmpty()
                && this.f_19797_ - this.lastReportHitTick >= (int) (LimbConfig.DUMMY_REPORT_DELAY_SECONDS.get() * 20)) {
            flushReport();
        }
        // Auto-heal: once the seconds-since-last-hit timer passes, snap back to full HP.
        // The seconds read live, so menu edits apply without waiting.
        int healAfter = (int) (effectiveAutoHealSeconds() * 20);
        if (healAfter > 0
                && this.m_21223_() < this.m_21233_()
                && (this.f_19797_ - this.lastHitTick) > healAfter) {
            this.m_21153_(this.m_21233_());
        }
    }
}
