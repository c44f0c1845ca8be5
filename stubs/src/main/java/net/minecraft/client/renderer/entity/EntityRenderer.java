// Stand-in for Minecraft's EntityRenderer: draws an entity type; here what it draws is recorded.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /** render */
    public void m_7392_(T entity, float yaw, float partialTicks, PoseStack pose, MultiBufferSource buffers, int packedLight) {
        // Records a line and draws nothing, where Minecraft draws the name tag here.
        Minecraft.m_91087_().record("entity " + entity.m_6095_() + " #" + entity.m_19879_() + " texture=" + m_5478_(entity));
    }

    /** getTextureLocation */
    public abstract ResourceLocation m_5478_(T entity);
}
