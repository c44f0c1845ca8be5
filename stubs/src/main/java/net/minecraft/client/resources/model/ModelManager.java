// Stand-in for Minecraft's ModelManager: the baked item and block models (the armour layer's trims come from it).
package net.minecraft.client.resources.model;

/**
 * Empty; holds no baked models.
 */
public class ModelManager {
}
