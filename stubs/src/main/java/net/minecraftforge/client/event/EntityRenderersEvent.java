// Stand-in for Forge's EntityRenderersEvent (mod bus).
package net.minecraftforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    /** Each renderer is made at once with the shared context and kept by the game's renderer table. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final EntityRendererProvider.Context context = new EntityRendererProvider.Context();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            // Forge instead stores the provider and builds the renderer later, when resources
            // reload.
            Minecraft.m_91087_().renderers.put(type, provider.create(context));
        }
    }
}
