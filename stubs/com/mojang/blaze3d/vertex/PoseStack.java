// Stand-in for Blaze3D's PoseStack (com.mojang.blaze3d.vertex): a stack of translate + scale poses.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    // each pose: translate x, y, z, then scale x, y, z
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new float[] {0, 0, 0, 1, 1, 1});
    }

    public void m_85836_() {
        poses.push(poses.peek().clone());
    }

    public void m_85849_() {
        if (poses.size() <= 1) throw new IllegalStateException("Pose stack underflow");
        poses.pop();
    }

    public void m_85841_(float x, float y, float z) {
        float[] p = poses.peek();
        p[3] *= x;
        p[4] *= y;
        p[5] *= z;
    }

    public void m_252880_(float x, float y, float z) {
        float[] p = poses.peek();
        p[0] += x * p[3];
        p[1] += y * p[4];
        p[2] += z * p[5];
    }
}
