/*
 * Draws each dummy with a player model and a skin. The outer renderer picks one of two prebuilt
 * Skinned renderers by the skin's model type and hands all drawing to it; both ask skin for the
 * texture. Skin and model type come from the same lookup chain, skinOwner then info, which runs
 * again on every call, so a dummy's look follows player-list changes for that UUID without any
 * cached state.
 */
package dev.solrovik.limbdamage.dummy.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.solrovik.limbdamage.dummy.DummyEntity;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.ElytraLayer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders a dummy with the player skin of its owner (or of the viewing player), picking the slim or
 * wide model from that skin. Falls back to the default skin when the player has no tab-list entry.
 */
public class DummyRenderer extends EntityRenderer<DummyEntity> {
    /**
     * Both variants are built once per renderer and shared by every dummy drawn, so per-entity
     * settings must be applied on each render call.
     */
    private final Skinned wide;
    private final Skinned slim;

    public DummyRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.wide = new Skinned(context, false);
        this.slim = new Skinned(context, true);
    }

    @Override
    public void m_7392_(DummyEntity entity, float yaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        // slim or wide model, matching the skin's model type
        (isSlim(entity) ? slim : wide).m_7392_(entity, yaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(DummyEntity entity) {
        return skin(entity);
    }

    /**
     * The profile whose skin the dummy wears: its owner when set, otherwise the viewing client's own
     * player, otherwise the dummy itself.
     */
    private static UUID skinOwner(DummyEntity entity) {
        UUID id = entity.getOwnerUuid().orElse(null);
        if (id == null && Minecraft.m_91087_().f_91074_ != null) {
            id = Minecraft.m_91087_().f_91074_.m_20148_();
        }
        // The dummy's own UUID is the last fallback, so the result is never null and
        // DefaultPlayerSkin always gets an id.
        return id != null ? id : entity.m_20148_();
    }

    private static PlayerInfo info(UUID id) {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        // Null when there is no connection or the UUID has no entry in the connection's player
        // list; both callers then fall back to DefaultPlayerSkin.
        return connection != null ? connection.m_104949_(id) : null;
    }

    private static ResourceLocation skin(DummyEntity entity) {
        UUID id = skinOwner(entity);
        PlayerInfo info = info(id);
        return info != null ? info.m_105337_() : DefaultPlayerSkin.m_118627_(id);
    }

    private static boolean isSlim(DummyEntity entity) {
        UUID id = skinOwner(entity);
        PlayerInfo info = info(id);
        // Any model name other than exactly "slim" selects the wide model.
        String model = info != null ? info.m_105336_() : DefaultPlayerSkin.m_118629_(id);
        return "slim".equals(model);
    }

    /** One model variant (slim or wide) with armour, held-item, head and elytra layers. */
    private static final class Skinned extends LivingEntityRenderer<DummyEntity, PlayerModel<DummyEntity>> {
        /**
         * The slim flag chooses the body and both armour model layers from the same set, so the
         * base model and the armour layer stay matched.
         */
        Skinned(EntityRendererProvider.Context context, boolean slim) {
            super(context,
                    new PlayerModel<>(context.m_174023_(slim ? ModelLayers.f_171166_ : ModelLayers.f_171162_), slim),
                    0.5F);
            // Layers draw in the order they are added: armour, then held items, then the head
            // item, then the elytra.
            m_115326_(new HumanoidArmorLayer<>(this,
                    new HumanoidModel<>(context.m_174023_(slim ? ModelLayers.f_171167_ : ModelLayers.f_171164_)),
                    new HumanoidModel<>(context.m_174023_(slim ? ModelLayers.f_171168_ : ModelLayers.f_171165_)),
                    context.m_266367_()));
            m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
            m_115326_(new CustomHeadLayer<>(this, context.m_174027_(), context.m_234598_()));
            m_115326_(new ElytraLayer<>(this, context.m_174027_()));
        }

        @Override
        public void m_7392_(DummyEntity entity, float yaw, float partialTicks, PoseStack poseStack,
                           MultiBufferSource buffer, int packedLight) {
            PlayerModel<DummyEntity> m = m_7200_();
            // hold the arm out whenever that hand has an item
            m.f_102815_ = entity.m_21206_().m_41619_()
                    ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
            m.f_102816_ = entity.m_21205_().m_41619_()
                    ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
            super.m_7392_(entity, yaw, partialTicks, poseStack, buffer, packedLight);
        }

        @Override
        public ResourceLocation m_5478_(DummyEntity entity) {
            // Same texture lookup as the outer renderer, because the base renderer and its layers
            // ask this instance for the texture.
            return skin(entity);
        }
    }
}
