// Stand-in for Minecraft's Player: profile, inventory, abilities, open menu, sneaking and op level.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu;
    /** containerMenu: the open menu (the inventory when none is) */
    public AbstractContainerMenu f_36096_;
    private int opLevel;
    private final FoodData foodData = new FoodData();

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        setUUID(profile.getId());
        this.inventoryMenu = new InventoryMenu(inventory);
        this.f_36096_ = inventoryMenu;
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return profile;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    @Override
    public String label() {
        return profile.getName();
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getAbilities */
    public Abilities m_150110_() {
        return abilities;
    }

    /** Sneaking: the shift key is held. */
    public boolean m_36341_() {
        return m_20089_() == Pose.CROUCHING;
    }

    public void setSneaking(boolean sneaking) {
        if (!isDeadOrDying()) m_20124_(sneaking ? Pose.CROUCHING : Pose.STANDING);
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return pose == Pose.CROUCHING ? new EntityDimensions(0.6F, 1.5F) : super.m_6972_(pose);
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // Every other pose gets 1.62 here, where Minecraft gives swimming, gliding and spin-attack
        // poses 0.4.
        return pose == Pose.CROUCHING ? 1.27F : 1.62F;
    }

    public int opLevel() {
        return opLevel;
    }

    public void setOpLevel(int level) {
        this.opLevel = level;
    }

    @Override
    public boolean m_20310_(int level) {
        return opLevel >= level;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return inventory.m_8020_(inventory.indexOf(slot));
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        inventory.m_6836_(inventory.indexOf(slot), stack);
    }

    /** displayClientMessage: chat, or the action bar */
    public abstract void m_5661_(Component message, boolean actionBar);

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!isDeadOrDying()) foodData.tick(this);
    }

    /** Closes the open menu, back to the inventory. */
    public void closeContainer() {
        f_36096_ = inventoryMenu;
    }
}
