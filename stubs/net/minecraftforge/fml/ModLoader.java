// Stand-in for FML's mod loading: constructs the @Mod class, registers @Mod.EventBusSubscriber classes, fires setup events.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class ModLoader {
    private static final List<String> SKIPPED = List.of("net/minecraft/", "net/minecraftforge/", "com/mojang/", "host/");

    private ModLoader() {}

    /** Client and server run together in this process, so the client side is always present. */
    public static Dist currentDist() {
        return Dist.CLIENT;
    }

    public static IEventBus modBus() {
        return FMLJavaModLoadingContext.get().getModEventBus();
    }

    /** Instantiates the @Mod class, then registers every matching @Mod.EventBusSubscriber class on its bus. */
    public static Object constructMod(Class<?> modClass) {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) throw new IllegalArgumentException(modClass.getName() + " has no @Mod annotation");
        Object instance;
        try {
            instance = modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new IllegalStateException("Failed to construct mod " + mod.value(), cause);
        }
        ClassLoader loader = modClass.getClassLoader();
        for (String name : scanClassNames(modClass)) {
            Class<?> cls;
            try {
                cls = Class.forName(name, false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                // Classes that fail to load are skipped silently here. Forge's automatic
                // subscriber registration instead logs the failure and aborts loading with an
                // exception.
                continue;
            }
            Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null) continue;
            if (!sub.modid().isEmpty() && !sub.modid().equals(mod.value())) continue;
            if (!Arrays.asList(sub.value()).contains(currentDist())) continue;
            IEventBus bus = sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus() : MinecraftForge.EVENT_BUS;
            bus.register(cls);
        }
        return instance;
    }

    /** Posts FMLCommonSetupEvent on the mod bus, then runs the work it queued. */
    public static void commonSetup() {
        FMLCommonSetupEvent event = new FMLCommonSetupEvent();
        modBus().post(event);
        event.runEnqueuedWork();
    }

    /** Posts RegisterKeyMappingsEvent on the mod bus; the event holds what was registered. */
    public static RegisterKeyMappingsEvent registerKeyMappings() {
        RegisterKeyMappingsEvent event = new RegisterKeyMappingsEvent();
        modBus().post(event);
        return event;
    }

    /** All class names in the directory or jar the given class was loaded from, except the host's packages. */
    static List<String> scanClassNames(Class<?> from) {
        List<String> paths = new ArrayList<>();
        CodeSource source = from.getProtectionDomain().getCodeSource();
        URL location = source == null ? null : source.getLocation();
        if (location == null) return List.of();
        File file;
        try {
            file = new File(location.toURI());
        } catch (URISyntaxException | IllegalArgumentException e) {
            throw new IllegalStateException("Cannot scan " + location, e);
        }
        try {
            if (file.isDirectory()) {
                Path root = file.toPath();
                try (Stream<Path> walk = Files.walk(root)) {
                    walk.filter(p -> p.toString().endsWith(".class"))
                            .forEach(p -> paths.add(root.relativize(p).toString().replace(File.separatorChar, '/')));
                }
            } else {
                try (JarFile jar = new JarFile(file)) {
                    for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                        String n = en.nextElement().getName();
                        if (n.endsWith(".class")) paths.add(n);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot scan " + file, e);
        }
        List<String> names = new ArrayList<>();
        for (String p : paths) {
            if (SKIPPED.stream().anyMatch(p::startsWith)) continue;
            if (p.startsWith("META-INF/") || p.endsWith("module-info.class") || p.endsWith("package-info.class")) continue;
            names.add(p.substring(0, p.length() - ".class".length()).replace('/', '.'));
        }
        names.sort(null);
        return names;
    }
}
