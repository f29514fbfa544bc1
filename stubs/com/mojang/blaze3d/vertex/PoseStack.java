// Stand-in for Blaze3D's PoseStack (com.mojang.blaze3d.vertex): push and pop are counted; translate and scale draw nothing.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    private int pushed;

    public void m_85836_() {
        pushed++;
    }

    public void m_85849_() {
        if (pushed == 0) throw new IllegalStateException("Pose stack underflow");
        pushed--;
    }

    public void m_85841_(float x, float y, float z) {
    }

    public void m_252880_(float x, float y, float z) {
    }
}
