// Stand-in for Minecraft's AttributeInstance: an entity's value of one attribute.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double base;

    public AttributeInstance(double base) {
        this.base = base;
    }

    /** setBaseValue */
    public void m_22100_(double value) {
        this.base = value;
    }

    /** getValue */
    public double m_22135_() {
        // Returns the base alone, where Minecraft applies modifiers on top.
        return base;
    }
}
