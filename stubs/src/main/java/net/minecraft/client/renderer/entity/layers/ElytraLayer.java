// Stand-in for Minecraft's ElytraLayer: wings drawn when an elytra is worn in the chest slot.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ElytraLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {
    public ElytraLayer(LivingEntityRenderer<T, M> parent, EntityModelSet models) {
        super(parent);
    }

    @Override
    public String name() {
        return "elytra";
    }

    @Override
    public String view(T entity) {
        ItemStack chest = entity.m_6844_(EquipmentSlot.CHEST);
        // Any item whose text ends in ":elytra" counts here, whereas Minecraft's layer checks for
        // the elytra item itself.
        return !chest.m_41619_() && chest.m_41720_().toString().endsWith(":elytra") ? "elytra=on" : null;
    }
}
