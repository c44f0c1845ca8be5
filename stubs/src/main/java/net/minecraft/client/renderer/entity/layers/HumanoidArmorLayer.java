// Stand-in for Minecraft's HumanoidArmorLayer: the armour worn in the head, chest, legs and feet slots.
package net.minecraft.client.renderer.entity.layers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>> extends RenderLayer<T, M> {
    private static final EquipmentSlot[] SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /**
     * The inner and outer armour models and the model manager are ignored, although Minecraft's
     * layer draws the armour and its trims with them.
     */
    public HumanoidArmorLayer(LivingEntityRenderer<T, M> parent, A innerModel, A outerModel, ModelManager models) {
        super(parent);
    }

    @Override
    public String name() {
        return "armor";
    }

    @Override
    public String view(T entity) {
        List<String> worn = new ArrayList<>();
        for (EquipmentSlot slot : SLOTS) {
            ItemStack stack = entity.m_6844_(slot);
            if (!stack.m_41619_()) worn.add(slot.name().toLowerCase(Locale.ROOT) + ":" + stack.m_41720_().id());
        }
        return "armor=" + worn;
    }
}
