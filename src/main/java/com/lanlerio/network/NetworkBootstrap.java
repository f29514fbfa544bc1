/*
 * Registers a static common-setup listener on the mod event bus for the heavensarenawarpmod id.
 * The listener sends nothing and registers no packets.
 */
package com.lanlerio.network;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(modid = "heavensarenawarpmod", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class NetworkBootstrap {

    /**
     * The constructor is private, so the class is never instantiated; only its static listener is
     * used.
     */
    private NetworkBootstrap() {}

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // Only reads the channel field; registration itself happens in NetworkHandler.register().
        SimpleChannel ignore = NetworkHandler.CHANNEL;
    }
}
