// Stand-in for Minecraft's client (net.minecraft.client.Minecraft): current screen, player, font and the client task queue.
package net.minecraft.client;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Minecraft implements Executor {
    /** Fixed GUI size of the stand-in window, in GUI units. */
    public static final int GUI_WIDTH = 960;
    public static final int GUI_HEIGHT = 540;

    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();

    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static synchronized Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** setScreen: the old screen is removed, the new one (if any) is initialised at the window size. */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** getConnection: null without a running server or a client player. */
    public ClientPacketListener m_91403_() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || f_91074_ == null) return null;
        return new ClientPacketListener(server);
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** tell: queue a task for the next runTick. */
    public void m_6937_(Runnable task) {
        tasks.add(task);
    }

    /** Runs the tasks queued before this tick started, then posts the client tick START and END. */
    public void runTick() {
        int n = tasks.size();
        for (int i = 0; i < n; i++) {
            Runnable task = tasks.poll();
            if (task == null) break;
            try {
                task.run();
            } catch (RuntimeException e) {
                host.Console.print("[client] task failed: " + e);
                e.printStackTrace();
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Number of tasks waiting for the next tick. */
    public int pendingTasks() {
        return tasks.size();
    }
}
