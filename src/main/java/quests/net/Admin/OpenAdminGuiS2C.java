/*
 * Server-to-client signal with an empty payload that tells the client to open QuestAdminScreen.
 * handle queues work that runs Client.openAdmin only on the client side. openAdmin gets the client
 * instance through m_91087_ and passes it a new screen.
 */
package quests.net.Admin;

import com.lanlerio.client.gui.admin.QuestAdminScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class OpenAdminGuiS2C {

    public static void encode(OpenAdminGuiS2C msg, FriendlyByteBuf buf) {}
    public static OpenAdminGuiS2C decode(FriendlyByteBuf buf) { return new OpenAdminGuiS2C(); }

    public static void handle(OpenAdminGuiS2C msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> Client::openAdmin)
        );
        ctx.setPacketHandled(true);
    }

    /**
     * Holds every reference to client-only classes, and the OnlyIn marker limits the class to the
     * client side.
     */
    @OnlyIn(Dist.CLIENT)
    static final class Client {
        static void openAdmin() {
            Minecraft mc = Minecraft.m_91087_();
            // If m_91087_ returns null, no screen is opened.
            if (mc != null) mc.m_91152_(new QuestAdminScreen());
        }
    }
}
