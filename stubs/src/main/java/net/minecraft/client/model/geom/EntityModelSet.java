// Stand-in for Minecraft's EntityModelSet: bakes model layers into parts.
package net.minecraft.client.model.geom;

public class EntityModelSet {
    public ModelPart bake(ModelLayerLocation layer) {
        // Never throws for an unknown layer, unlike Minecraft.
        return new ModelPart(layer);
    }
}
