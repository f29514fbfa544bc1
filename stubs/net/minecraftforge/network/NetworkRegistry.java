// Stand-in for Forge's NetworkRegistry (net.minecraftforge.network): creates named packet channels.
package net.minecraftforge.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new ConcurrentHashMap<>();

    private NetworkRegistry() {}

    /** Client and server here are the same build, so both sides must accept this side's version. */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions,
                                                 Predicate<String> serverAcceptedVersions) {
        String version = networkProtocolVersion.get();
        // Forge checks these predicates against the peer's version during the connection
        // handshake. This stub instead throws at creation if its own version fails.
        if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
            throw new IllegalStateException("Channel " + name + " does not accept its own version " + version);
        }
        SimpleChannel channel = new SimpleChannel(name);
        if (CHANNELS.putIfAbsent(name, channel) != null) {
            throw new IllegalArgumentException("Channel " + name + " is already registered");
        }
        return channel;
    }
}
