/*
 * Builds the dummy's equipment screen: six slots that read and write the dummy's worn items
 * directly, followed by the viewer's 36 inventory slots. On the server the menu gets a Stats
 * snapshot taken when it opens, and on the client fromNetwork rebuilds the same snapshot from the
 * opening packet, so Stats.write and fromNetwork must keep the same field order. Whether items may
 * be put into or taken from the equipment slots comes from that snapshot, not from a live check.
 * Shift-clicks move items between the equipment block (menu indices 0-5) and the inventory block
 * (6-41).
 */
package dev.solrovik.limbdamage.dummy;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The dummy's menu: equipment slots gated by canEquip, plus a settings snapshot taken at
 * open time.
 */
public final class DummyMenu extends AbstractContainerMenu {

    /** Equipment slot order: head, chest, legs, feet, main hand, offhand. */
    public static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET,
            EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND,
    };

    public final DummyEntity dummy;
    public final Stats stats;

    /**
     * Values captured once when the menu opens: mode is the DeathMode ordinal, and canEdit and
     * canEquip are the viewer's permissions at that moment, so a later change of owner or config
     * only shows after the menu is reopened.
     */
    public record Stats(float maxHealth, float reduction, float autoHeal, int mode,
                        boolean canEdit, boolean canEquip) {

        public static Stats of(DummyEntity dummy, Player viewer) {
            // autoHeal is the effective value, so a dummy that inherits the config shows the
            // config's seconds rather than its stored negative marker.
            return new Stats(dummy.m_21233_(), dummy.getDamageReduction(),
                    dummy.effectiveAutoHealSeconds(), dummy.getDeathMode().ordinal(),
                    dummy.canEditSettings(viewer), dummy.canEquip(viewer));
        }

        /**
         * The entity id goes first so the client can find the dummy; fromNetwork reads the fields
         * back in exactly this order, so a new field must be added at the same position in both.
         */
        public void write(FriendlyByteBuf buf, int entityId) {
            buf.m_130130_(entityId);
            buf.writeFloat(maxHealth);
            buf.writeFloat(reduction);
            buf.writeFloat(autoHeal);
            buf.m_130130_(mode);
            buf.writeBoolean(canEdit);
            buf.writeBoolean(canEquip);
        }
    }

    /**
     * Equipment slots must be added first and in SLOTS order, because quick-move treats menu
     * indices below SLOTS.length as equipment and uses a SLOTS index directly as a menu index.
     */
    public DummyMenu(int id, Inventory inventory, DummyEntity dummy, Stats stats) {
        super(ModMenus.DUMMY.get(), id);
        this.dummy = dummy;
        this.stats = stats;
        Container equipment = new EquipmentContainer(dummy);
        this.m_38897_(new EquipSlot(equipment, 0, 8, 18, InventoryMenu.f_39693_));
        this.m_38897_(new EquipSlot(equipment, 1, 8, 36, InventoryMenu.f_39694_));
        this.m_38897_(new EquipSlot(equipment, 2, 8, 54, InventoryMenu.f_39695_));
        this.m_38897_(new EquipSlot(equipment, 3, 8, 72, InventoryMenu.f_39696_));
        // The main-hand slot gets no empty-slot background icon.
        this.m_38897_(new EquipSlot(equipment, 4, 152, 36, null));
        this.m_38897_(new EquipSlot(equipment, 5, 152, 54, InventoryMenu.f_39697_));
        // The viewer's own inventory, below the equipment slots.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Rows hold inventory indices 9-35 at 18-pixel spacing; for example row 1, col 2
                // is index 2 + 9 + 9 = 20 at x 44, y 158.
                this.m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 140 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar, inventory indices 0-8, sits in its own row at y 198, below the three
            // main rows.
            this.m_38897_(new Slot(inventory, col, 8 + col * 18, 198));
        }
    }

    /** Client-side construction from the opening packet. */
    public static DummyMenu fromNetwork(int id, Inventory inventory, FriendlyByteBuf buf) {
        int entityId = buf.m_130242_();
        Stats stats = new Stats(buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.m_130242_(),
                buf.readBoolean(), buf.readBoolean());
        Entity entity = inventory.f_35978_.m_9236_().m_6815_(entityId);
        // If the id does not resolve to a dummy on the client, a fresh dummy is created for this
        // level so the menu can still be built; its equipment is then that new entity's, not the
        // clicked one's.
        DummyEntity dummy = entity instanceof DummyEntity d
                ? d
                : ModEntities.DUMMY.get().m_20615_(inventory.f_35978_.m_9236_());
        return new DummyMenu(id, inventory, dummy, stats);
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays open only while the dummy is alive and the player stays within the 64.0
        // squared-distance bound, that is 8 blocks.
        return this.dummy.m_6084_() && player.m_20280_(this.dummy) < 64.0;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        // Equipment to inventory: the whole player block, menu indices 6-41, is tried with the
        // reverse flag set; if nothing fits, nothing moves.
        if (index < SLOTS.length) {
            if (!this.m_38903_(stack, SLOTS.length, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else {
            // Inventory to equipment: the default target is the main-hand slot (4), and the loop
            // replaces it with the SLOTS index of the slot the item is matched to; a helmet
            // matches HEAD and gives target 0, while an item matched to MAINHAND stays at 4.
            int target = 4;
            EquipmentSlot wanted = Mob.m_147233_(stack);
            for (int i = 0; i < SLOTS.length; i++) {
                if (SLOTS[i] == wanted) {
                    target = i;
                }
            }
            // If the matched slot is taken, the item falls back to the two hand slots (indices 4
            // and 5); if none accepts it, nothing moves.
            if (!this.m_38903_(stack, target, target + 1, false)
                    && !this.m_38903_(stack, 4, 6, false)) {
                return ItemStack.f_41583_;
            }
        }
        if (stack.m_41619_()) {
            slot.m_269060_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return original;
    }

    /**
     * A Container view over the dummy's worn items with no storage of its own: every read and
     * write goes straight to the entity's equipment, mapped through SLOTS, which is why its change
     * notification does nothing.
     */
    private static final class EquipmentContainer implements Container {

        private final DummyEntity dummy;

        EquipmentContainer(DummyEntity dummy) {
            this.dummy = dummy;
        }

        @Override
        public int m_6643_() {
            return SLOTS.length;
        }

        @Override
        public boolean m_7983_() {
            for (EquipmentSlot slot : SLOTS) {
                if (!this.dummy.m_6844_(slot).m_41619_()) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public ItemStack m_8020_(int index) {
            return this.dummy.m_6844_(SLOTS[index]);
        }

        @Override
        public ItemStack m_7407_(int index, int count) {
            // Splits count items off the worn stack and writes the remainder, or the empty stack
            // when all were taken, back to the dummy; with count 0 or an empty slot nothing is
            // taken.
            ItemStack current = m_8020_(index);
            if (current.m_41619_() || count <= 0) {
                return ItemStack.f_41583_;
            }
            ItemStack taken = current.m_41620_(count);
            this.dummy.m_8061_(SLOTS[index], current.m_41619_() ? ItemStack.f_41583_ : current);
            return taken;
        }

        @Override
        public ItemStack m_8016_(int index) {
            ItemStack current = m_8020_(index);
            this.dummy.m_8061_(SLOTS[index], ItemStack.f_41583_);
            return current;
        }

        @Override
        public void m_6836_(int index, ItemStack stack) {
            this.dummy.m_8061_(SLOTS[index], stack);
        }

        @Override
        public int m_6893_() {
            // One item per equipment slot, matching EquipSlot's limits and the single item the
            // right-click equip path puts on.
            return 1;
        }

        @Override
        public void m_6596_() {
        }

        @Override
        public boolean m_6542_(Player player) {
            return this.dummy.m_6084_() && player.m_20280_(this.dummy) < 64.0;
        }

        @Override
        public void m_6211_() {
            // Clearing empties the equipment slots of the dummy itself, not of a copy.
            for (EquipmentSlot slot : SLOTS) {
                this.dummy.m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    /**
     * Both placing and taking are gated by canEquip from the open-time snapshot, so a viewer
     * without equip rights can see the worn items but not change them, and each slot holds at most
     * one item.
     */
    private final class EquipSlot extends Slot {

        EquipSlot(Container container, int index, int x, int y, ResourceLocation emptyIcon) {
            super(container, index, x, y);
            if (emptyIcon != null) {
                this.setBackground(InventoryMenu.f_39692_, emptyIcon);
            }
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return DummyMenu.this.stats.canEquip();
        }

        @Override
        public boolean m_8010_(Player player) {
            return DummyMenu.this.stats.canEquip();
        }

        @Override
        public int m_6641_() {
            return 1;
        }

        @Override
        public int m_5866_(ItemStack stack) {
            return 1;
        }
    }
}
