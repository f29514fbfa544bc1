/*
 * Client bootstrap: hook puts key-mapping registration on the mod event bus and the client tick
 * handler on the game event bus, so keys register during loading and the handler then runs on
 * every client tick.
 */
package com.lanlerio.client;

import com.lanlerio.client.input.HAKeyMappings;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * One-time client bootstrap. Only referenced on the CLIENT via DistExecutor.
 */
public final class ClientInit {
    private ClientInit() {}

    public static void hook() {
        System.out.println("### ClientInit.hook");
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(HAKeyMappings::onRegisterKeys);
        MinecraftForge.EVENT_BUS.addListener(HAClientEvents::onClientTick);
    }
}
