/*
 * Carries the item a crate gave from server to client. encode and decode move only that one stack.
 * handle moves the work onto the game thread, where showReward passes the stack on only if the
 * current screen is a CrateScreen, so a reward that arrives after that screen has closed is shown
 * nowhere.
 */
package com.lanlerio.network;

import com.lanlerio.client.gui.CrateScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

/** Server->Client: the item a crate gave, for the open CrateScreen's reel to reveal. */
public class CrateRewardS2C {
    private final ItemStack reward;

    public CrateRewardS2C(ItemStack reward) {
        this.reward = reward;
    }

    public static void encode(CrateRewardS2C msg, FriendlyByteBuf buf) {
        buf.m_130055_(msg.reward);
    }

    public static CrateRewardS2C decode(FriendlyByteBuf buf) {
        return new CrateRewardS2C(buf.m_130267_());
    }

    public static void handle(CrateRewardS2C msg, Supplier<NetworkEvent.Context> ctx) {
        // Packet handlers run on the network thread, and enqueueWork moves the screen access onto
        // the client's game thread.
        ctx.get().enqueueWork(() -> showReward(msg.reward));
        ctx.get().setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    private static void showReward(ItemStack reward) {
        if (Minecraft.m_91087_().f_91080_ instanceof CrateScreen screen) {
            screen.onServerReward(reward);
        }
    }
}
