// Stand-in for Minecraft's HumanoidModel: a biped model baked from a layer, with the pose of each arm.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> {
    /** The part the model was baked from. */
    public final ModelPart root;
    /** leftArmPose */
    public ArmPose f_102815_ = ArmPose.EMPTY;
    /** rightArmPose */
    public ArmPose f_102816_ = ArmPose.EMPTY;

    public HumanoidModel(ModelPart root) {
        this.root = root;
    }

    public enum ArmPose {
        EMPTY,
        /**
         * Minecraft's ArmPose also has poses such as BLOCK and BOW_AND_ARROW.
         */
        ITEM
    }
}
