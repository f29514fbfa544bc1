// Stand-in for FML's DistExecutor (net.minecraftforge.fml): runs code only on the given side.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    private DistExecutor() {}

    /** Client and server share this process; the CLIENT side is present while ModLoader.client is set. */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == ModLoader.currentDist()) {
            toRun.get().run();
        }
    }
}
