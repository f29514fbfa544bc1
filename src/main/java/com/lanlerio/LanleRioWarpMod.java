/*
 * Bootstraps the mod. The constructor hooks common setup onto the mod event bus and, on the client
 * only, installs the client hooks, while the nested ForgeBus class listens on the game event bus.
 * Network channels register during common setup and command trees register whenever the server
 * asks for commands. Saved arenas, the floor shop, crates and quests load once the server has
 * started.
 */
package com.lanlerio;

import com.lanlerio.client.ClientInit;
import com.lanlerio.commands.ArenaAdminCommands;
import com.lanlerio.commands.ArenaAdminCommandsPVP;
import com.lanlerio.commands.FloorWarpCommands;
import com.lanlerio.commands.ForfeitCommand;
import com.lanlerio.commands.RewardsCommands;
import com.lanlerio.crates.CrateCommands;
import com.lanlerio.crates.CrateManager;
import com.lanlerio.fightqueue.ArenaManager;
import com.lanlerio.floorshop.FloorShopManager;
import com.lanlerio.network.NetworkHandler;
import com.lanlerio.quests.QuestCommands;
import com.lanlerio.quests.QuestManager;
import com.mojang.logging.LogUtils;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(LanleRioWarpMod.MODID)
public class LanleRioWarpMod {

    public static final String MODID = "heavensarenawarpmod";
    private static final Logger LOGGER = LogUtils.getLogger();

    public LanleRioWarpMod() {
        System.out.println("### HA MOD CONSTRUCTOR from " + getClass().getName());
        // Lifecycle events such as common setup arrive on this mod bus, not on the game bus that
        // ForgeBus listens to.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Common setup
        modBus.addListener(this::commonSetup);

        // CLIENT: run real client hook (sets up Keybinds + client tick)
        DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientInit.hook()
        );

    }

    private void commonSetup(FMLCommonSetupEvent evt) {
        // enqueueWork holds the registration until the parallel setup phase ends and then runs it
        // on the main thread, so channel setup does not run alongside other mods' setup.
        evt.enqueueWork(NetworkHandler::register);
    }

    /**
     * The annotation registers this class on the game event bus automatically, and no instance is
     * created, so its handlers must stay static.
     */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ForgeBus {

        @SubscribeEvent(priority = EventPriority.NORMAL)
        public static void onRegisterCommands(RegisterCommandsEvent event) {
            // Only this tree gets the build context, which arguments that look up registry content
            // need. The others take just the dispatcher, and QuestCommands reads the whole event.
            ArenaAdminCommands.register(event.getDispatcher(), event.getBuildContext());
            ArenaAdminCommandsPVP.register(event.getDispatcher());
            ForfeitCommand.register(event.getDispatcher());
            QuestCommands.onRegister(event);
            CrateCommands.register(event.getDispatcher());
            FloorWarpCommands.register(event.getDispatcher());
            RewardsCommands.register(event.getDispatcher());

            LOGGER.info("[LanleRio] Registered command trees.");
        }

        // Load any saved arenas from the config right after the server starts
        @SubscribeEvent
        public static void onServerStarted(ServerStartedEvent e) {
            // Runs only once the server has fully started, so a live server instance is passed in.
            // Arenas load before the floor shop, then crates and quests.
            ArenaManager.reloadFromConfig(e.getServer());
            // Unlike the arena and quest loaders, these two take no server argument.
            FloorShopManager.load();
            CrateManager.load();
            QuestManager.loadQuests(e.getServer());
            LOGGER.info("[LanleRio] Arenas loaded from config on server start.");
        }
    }
}
