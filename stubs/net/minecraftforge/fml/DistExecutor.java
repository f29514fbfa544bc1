// Stand-in for FML's DistExecutor (net.minecraftforge.fml): runs code only on the given side.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    private DistExecutor() {}

    /** Client and server share this process, so code for the CLIENT side runs. */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == ModLoader.currentDist()) {
            toRun.get().run();
        }
    }
}
