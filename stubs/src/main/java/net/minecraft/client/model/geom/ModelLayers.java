// Stand-in for Minecraft's ModelLayers: the player model layers (wide and slim, with their armour layers).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public final class ModelLayers {
    /** PLAYER */
    public static final ModelLayerLocation f_171162_ = layer("player", "main");
    /** PLAYER_INNER_ARMOR */
    public static final ModelLayerLocation f_171164_ = layer("player", "inner_armor");
    /** PLAYER_OUTER_ARMOR */
    public static final ModelLayerLocation f_171165_ = layer("player", "outer_armor");
    /** PLAYER_SLIM */
    public static final ModelLayerLocation f_171166_ = layer("player_slim", "main");
    /** PLAYER_SLIM_INNER_ARMOR */
    public static final ModelLayerLocation f_171167_ = layer("player_slim", "inner_armor");
    /** PLAYER_SLIM_OUTER_ARMOR */
    public static final ModelLayerLocation f_171168_ = layer("player_slim", "outer_armor");

    private ModelLayers() {}

    private static ModelLayerLocation layer(String model, String layer) {
        return new ModelLayerLocation(new ResourceLocation("minecraft", model), layer);
    }
}
