// Stand-in for blaze3d's PoseStack: a stack of transforms applied to what is drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new Matrix4f()));
    }

    /** pushPose */
    public void m_85836_() {
        stack.push(new Pose(new Matrix4f(stack.peek().pose)));
    }

    /** popPose */
    public void m_85849_() {
        if (stack.size() == 1) throw new IllegalStateException("Pose stack underflow");
        stack.pop();
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        // Only the position matrix is scaled; blaze3d's Pose also holds a normal matrix, which its
        // scale updates too.
        stack.peek().pose.scale(x, y, z);
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
        stack.peek().pose.translate(x, y, z);
    }

    /** last */
    public Pose m_85850_() {
        return stack.peek();
    }

    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        /** pose */
        public Matrix4f m_252922_() {
            return pose;
        }
    }
}
