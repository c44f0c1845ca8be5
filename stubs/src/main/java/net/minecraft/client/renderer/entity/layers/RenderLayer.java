// Stand-in for Minecraft's RenderLayer: one more thing drawn over an entity's model.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Has no render method, unlike Minecraft's, where each layer draws itself every frame.
 */
public abstract class RenderLayer<T extends LivingEntity, M extends HumanoidModel<T>> {
    protected final LivingEntityRenderer<T, M> parent;

    protected RenderLayer(LivingEntityRenderer<T, M> parent) {
        this.parent = parent;
    }

    /** The layer's name in a frame line. */
    public abstract String name();

    /** What the layer draws of this entity (e.g. "armor=[...]"), or null when nothing. */
    public abstract String view(T entity);
}
