// Stand-in for Minecraft's EntityDimensions: width and height of a box.
package net.minecraft.world.entity;

public class EntityDimensions {
    /** width */
    public final float f_20377_;
    /** height */
    public final float f_20378_;

    public EntityDimensions(float width, float height) {
        this.f_20377_ = width;
        this.f_20378_ = height;
    }
}
