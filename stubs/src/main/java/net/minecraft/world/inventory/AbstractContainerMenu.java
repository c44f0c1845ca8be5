// Stand-in for Minecraft's AbstractContainerMenu: slots and moving stacks between them.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Minecraft's menu also handles clicks, carried items and syncing; none of that is here.
 */
public abstract class AbstractContainerMenu {
    /** slots */
    public final List<Slot> f_38839_ = new ArrayList<>();
    private final MenuType<?> type;
    public final int containerId;

    protected AbstractContainerMenu(MenuType<?> type, int id) {
        this.type = type;
        this.containerId = id;
    }

    public MenuType<?> getType() {
        return type;
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** quickMoveStack (shift-click) */
    public abstract ItemStack m_7648_(Player player, int index);

    /** moveItemStackTo: merges into matching stacks, then the first empty slot that takes it, in [start, end). */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41741_() > 1) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack in = slot.m_7993_();
                if (in.m_41619_() || !in.sameItem(stack)) continue;
                int room = slot.m_5866_(in) - in.m_41613_();
                if (room <= 0) continue;
                int move = Math.min(room, stack.m_41613_());
                in.m_41764_(in.m_41613_() + move);
                stack.m_41774_(move);
                slot.m_6654_();
                moved = true;
            }
        }
        for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
            if (slot.m_6657_() || !slot.m_5857_(stack)) continue;
            int move = Math.min(slot.m_5866_(stack), stack.m_41613_());
            slot.m_5852_(stack.m_41620_(move));
            moved = true;
            break;
        }
        return moved;
    }
}
