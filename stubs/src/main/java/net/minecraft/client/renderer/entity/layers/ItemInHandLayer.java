// Stand-in for Minecraft's ItemInHandLayer: the items held in each hand, with the model's arm poses.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ItemInHandLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {
    public ItemInHandLayer(LivingEntityRenderer<T, M> parent, ItemInHandRenderer itemInHand) {
        super(parent);
    }

    @Override
    public String name() {
        return "item_in_hand";
    }

    /** The main hand is the right arm, the off hand the left. */
    @Override
    public String view(T entity) {
        M model = parent.m_7200_();
        // The main hand is always paired with the right arm, whereas Minecraft uses the left arm
        // for an entity whose main arm is the left.
        return "hands=[main:" + held(entity.m_21205_()) + " " + model.f_102816_
                + ", off:" + held(entity.m_21206_()) + " " + model.f_102815_ + "]";
    }

    private static String held(ItemStack stack) {
        return stack.m_41619_() ? "empty" : stack.m_41720_().id();
    }
}
