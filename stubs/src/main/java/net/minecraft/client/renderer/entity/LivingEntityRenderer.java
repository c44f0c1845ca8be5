// Stand-in for Minecraft's LivingEntityRenderer: a model with layers; records the model, skin and each layer's view.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends HumanoidModel<T>> extends EntityRenderer<T> {
    private final M model;
    private final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        // shadowRadius is ignored here, while Minecraft keeps it as the shadow size.
        this.model = model;
    }

    /** addLayer */
    protected final boolean m_115326_(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    /** getModel */
    public M m_7200_() {
        return model;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTicks, PoseStack pose, MultiBufferSource buffers, int packedLight) {
        // Records the model, skin and layer names and draws nothing, where Minecraft renders the
        // model and calls each layer's render.
        StringBuilder line = new StringBuilder("entity " + entity.m_6095_() + " #" + entity.m_19879_()
                + " model=" + model.root.layer.model().m_135815_() + " skin=" + m_5478_(entity) + " layers=[");
        StringBuilder views = new StringBuilder();
        for (RenderLayer<T, M> layer : layers) {
            line.append(line.charAt(line.length() - 1) == '[' ? "" : ", ").append(layer.name());
            String view = layer.view(entity);
            if (view != null) views.append(' ').append(view);
        }
        Minecraft.m_91087_().record(line.append(']').append(views).toString());
    }
}
