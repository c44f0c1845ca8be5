// Stand-in for Minecraft's CustomHeadLayer: a non-armour item worn on the head (shown with the armour here).
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

public class CustomHeadLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {
    public CustomHeadLayer(LivingEntityRenderer<T, M> parent, EntityModelSet models, ItemInHandRenderer itemInHand) {
        super(parent);
    }

    @Override
    public String name() {
        return "custom_head";
    }

    @Override
    public String view(T entity) {
        // Always null, so a head item is never reported, although Minecraft's layer draws skulls
        // and blocks worn on the head.
        return null;
    }
}
