// Stand-in for Minecraft's Entity: id, UUID, position, rotation, pose, box, synced data, NBT and ticking.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final EntityType<?> type;
    private final Level level;
    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private Pose pose = Pose.STANDING;
    private boolean removed;
    /** tickCount */
    public int f_19797_;
    /** invulnerableTime (kept for callers; the stand-in's hurt() does not gate on it) */
    public int f_19802_;
    /** entityData */
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_8097_();
    }

    /** defineSynchedData */
    protected void m_8097_() {
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID id) {
        this.uuid = id;
    }

    /** getId */
    public int m_19879_() {
        return id;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** getName */
    public Component m_7755_() {
        // Always the type's name; Minecraft's getName returns a custom name first when one is set.
        return Component.m_237113_(type.description());
    }

    /** A readable label for host lines: name and id. */
    public String label() {
        return m_7755_().getString() + " #" + id;
    }

    /** position */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yaw) {
        this.yRot = yaw;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146926_(float pitch) {
        this.xRot = pitch;
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** moveTo */
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        m_6034_(x, y, z);
        m_146922_(yaw);
        m_146926_(pitch);
    }

    /** setYBodyRot */
    public void m_5618_(float yaw) {
    }

    /** setYHeadRot */
    public void m_5616_(float yaw) {
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    /** getPose */
    public Pose m_20089_() {
        return pose;
    }

    public void m_20124_(Pose pose) {
        this.pose = pose;
    }

    /** getDimensions for a pose */
    public EntityDimensions m_6972_(Pose pose) {
        return type.m_20680_();
    }

    /** getBoundingBox, from the type's size in the current pose */
    public AABB m_20191_() {
        // Built afresh on each call from position and pose; Minecraft keeps a cached box updated
        // when either changes.
        EntityDimensions d = m_6972_(pose);
        double h = d.f_20377_ / 2.0;
        return new AABB(x - h, y, z - h, x + h, y + d.f_20378_, z + h);
    }

    /** getStandingEyeHeight */
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.85F;
    }

    public float m_20192_() {
        return m_6431_(pose, m_6972_(pose));
    }

    /** getEyePosition */
    public Vec3 m_146892_() {
        return new Vec3(x, y + m_20192_(), z);
    }

    /** getViewVector: yaw 0 looks along +Z; +X is to the left. */
    public Vec3 m_20252_(float partialTick) {
        // partialTick is ignored, so the rotation is not interpolated from the previous tick as in
        // Minecraft.
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** distanceTo */
    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    /** distanceToSqr */
    public double m_20280_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** isAlive */
    public boolean m_6084_() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** discard */
    public void m_146870_() {
        if (removed) return;
        removed = true;
        level.removeEntity(this);
    }

    /** hurt */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** damageSources */
    public DamageSources m_269291_() {
        return level.damageSources();
    }

    /** tick */
    public void m_8119_() {
        // Only counts ticks; Minecraft's baseTick also handles fire, air, water and falling out of
        // the world.
        f_19797_++;
    }

    /** hasPermissions */
    public boolean m_20310_(int level) {
        return false;
    }

    /** isPushable */
    public boolean m_6094_() {
        return false;
    }

    /** interact: right-click with a hand */
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** saveWithoutId */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Writes plain Java arrays where Minecraft writes list tags, and leaves out its other
        // fields such as Fire, Air and OnGround.
        tag.put("Pos", new double[]{x, y, z});
        tag.put("Motion", new double[]{deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_});
        tag.put("Rotation", new float[]{yRot, xRot});
        tag.m_128362_("UUID", uuid);
        m_7380_(tag);
        return tag;
    }

    /** load */
    public void m_20258_(CompoundTag tag) {
        if (tag.get("Pos") instanceof double[] p) m_6034_(p[0], p[1], p[2]);
        if (tag.get("Motion") instanceof double[] m) deltaMovement = new Vec3(m[0], m[1], m[2]);
        if (tag.get("Rotation") instanceof float[] r) {
            yRot = r[0];
            xRot = r[1];
        }
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        m_7378_(tag);
    }

    /** addAdditionalSaveData */
    protected void m_7380_(CompoundTag tag) {
    }

    /** readAdditionalSaveData */
    protected void m_7378_(CompoundTag tag) {
    }
}
