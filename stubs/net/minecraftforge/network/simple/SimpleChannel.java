// Stand-in for Forge's SimpleChannel (net.minecraftforge.network.simple): packets are encoded to bytes and decoded on the other side.
package net.minecraftforge.network.simple;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {

    private record Codec<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                            Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> byType = new ConcurrentHashMap<>();
    private final Map<Integer, Codec<?>> byId = new ConcurrentHashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder,
                                      BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Packet index out of range: " + index);
        Codec<MSG> codec = new Codec<>(index, messageType, encoder, decoder, messageConsumer);
        if (byId.putIfAbsent(index, codec) != null) {
            throw new IllegalArgumentException("Packet index " + index + " is already used on " + name);
        }
        byType.put(messageType, codec);
    }

    public int messageCount() {
        return byId.size();
    }

    /** Client to server: handled on the server thread, with the sender being the client's player. */
    public <MSG> void sendToServer(MSG message) {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer sender = local == null || server == null ? null : server.m_6846_().m_11259_(local.m_20148_());
        byte[] bytes = encode(message);
        if (sender == null) {
            host.Console.print("[packet to server dropped, not connected] " + message.getClass().getSimpleName());
            return;
        }
        Decoded<?> decoded = decode(bytes);
        NetworkEvent.Context ctx = new NetworkEvent.Context(sender);
        // Forge calls packet handlers on the network thread, and they must enqueueWork onto the
        // main thread. Here the handler already runs on the server thread, after an in-memory
        // encode and decode.
        server.execute(() -> decoded.handle(ctx));
    }

    /** Server to client: the client's own player gets it on the client thread; others are only reported. */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        // Forge's PacketDistributor also targets all players, dimensions, nearby points and more.
        // This stub throws for anything but PLAYER.
        if (target.getDistributor() != PacketDistributor.PLAYER) {
            throw new UnsupportedOperationException("Only PacketDistributor.PLAYER is supported");
        }
        ServerPlayer player = (ServerPlayer) target.target();
        byte[] bytes = encode(message);
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (local != null && local.m_20148_().equals(player.m_20148_())) {
            Decoded<?> decoded = decode(bytes);
            NetworkEvent.Context ctx = new NetworkEvent.Context(null);
            // As in sendToServer, the handler runs on the main thread, here the client's, not on
            // Forge's network thread.
            Minecraft.m_91087_().execute(() -> decoded.handle(ctx));
        } else {
            host.Console.print("[packet to " + player.m_36316_().getName() + "] " + message.getClass().getSimpleName());
        }
    }

    private record Decoded<M>(Codec<M> codec, M message) {
        void handle(NetworkEvent.Context ctx) {
            codec.handler().accept(message, () -> ctx);
        }
    }

    @SuppressWarnings("unchecked")
    private <MSG> byte[] encode(MSG message) {
        Codec<MSG> codec = (Codec<MSG>) byType.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(codec.id());
        codec.encoder().accept(message, buf);
        return buf.toByteArray();
    }

    private Decoded<?> decode(byte[] bytes) {
        FriendlyByteBuf buf = new FriendlyByteBuf(bytes);
        int id = buf.m_130242_();
        Codec<?> codec = byId.get(id);
        if (codec == null) throw new IllegalStateException("Unknown packet index " + id + " on " + name);
        return decodeWith(codec, buf);
    }

    private static <M> Decoded<M> decodeWith(Codec<M> codec, FriendlyByteBuf buf) {
        return new Decoded<>(codec, codec.decoder().apply(buf));
    }
}
