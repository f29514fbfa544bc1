package com.lanlerio.warp;

import com.lanlerio.config.LocationsConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Shared zone check. Returns true if the player is currently inside at least
 * one menu zone for their current dimension.
 *
 * Zones are LocationsConfig.MenuZone (dimension + min + max AABB). Any zone
 * whose dimension matches AND whose X/Z bounds include the player's position
 * qualifies — Y is ignored.
 */
public final class MenuGate {
    private MenuGate() {}

    public static boolean canOpen(ServerPlayer sp) {
        ResourceLocation dim = sp.m_284548_().m_46472_().m_135782_();
        BlockPos p = sp.m_20183_();

        // Bounds are inclusive at both ends. A zone with min X 0 and max X 10 accepts X 10 but not
        // X 11. A zone whose min is above its max on an axis never matches.
        for (LocationsConfig.MenuZone z : LocationsConfig.getMenuZones()) {
            if (!z.dimension().equals(dim)) continue;
            BlockPos min = z.min();
            BlockPos max = z.max();
            boolean inX = p.m_123341_() >= min.m_123341_() && p.m_123341_() <= max.m_123341_();
            boolean inZ = p.m_123343_() >= min.m_123343_() && p.m_123343_() <= max.m_123343_();
            if (!inX || !inZ) continue;
            return true;
        }
        // Reached only when no zone matched, including when no zones are loaded. Every refused
        // attempt is logged.
        System.out.println("[LanleRio] MenuGate: " + sp.m_36316_().getName()
                + " at (" + p.m_123341_() + "," + p.m_123342_() + "," + p.m_123343_()
                + ") in " + dim + " is NOT in any menu zone. Zones loaded: "
                + LocationsConfig.getMenuZones().size());
        return false;
    }
}
