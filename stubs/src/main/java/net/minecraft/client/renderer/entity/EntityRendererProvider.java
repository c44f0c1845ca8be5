// Stand-in for Minecraft's EntityRendererProvider: makes an entity type's renderer from the shared context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        /**
         * Each context makes its own model set, model manager and hand renderer, where Minecraft
         * shares the game's.
         */
        private final EntityModelSet models = new EntityModelSet();
        private final ModelManager modelManager = new ModelManager();
        private final ItemInHandRenderer itemInHand = new ItemInHandRenderer();

        /** bakeLayer */
        public ModelPart m_174023_(ModelLayerLocation layer) {
            return models.bake(layer);
        }

        /** getModelManager */
        public ModelManager m_266367_() {
            return modelManager;
        }

        /** getItemInHandRenderer */
        public ItemInHandRenderer m_234598_() {
            return itemInHand;
        }

        /** getModelSet */
        public EntityModelSet m_174027_() {
            return models;
        }
    }
}
