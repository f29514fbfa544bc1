// Stand-in for Minecraft's MinecraftServer (net.minecraft.server): levels, players, commands, scoreboard, profile cache and the server thread.
package net.minecraft.server;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The server thread here only runs queued tasks and has no tick loop, unlike Minecraft's, which
 * ticks levels and players between tasks.
 */
public class MinecraftServer implements Executor {
    private final File serverDirectory;
    private final File worldDirectory;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final ServerScoreboard scoreboard;
    private final GameProfileCache profileCache;
    private final Commands commands;

    // server thread and its task queue
    private final Object lock = new Object();
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private Thread thread;
    private boolean running;   // the thread's loop is alive
    private boolean busy;      // a task is being run
    private boolean stopping;  // the loop ends once the queue is empty
    private volatile boolean stopped;

    public MinecraftServer(File serverDirectory) {
        this.serverDirectory = serverDirectory;
        this.worldDirectory = new File(serverDirectory, "world");
        // Only these three levels exist in this stub, while Minecraft also creates a level for
        // each dimension a datapack adds.
        for (ResourceKey<Level> key : java.util.List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_)) {
            levels.put(key, new ServerLevel(this, key));
        }
        this.playerList = new PlayerList(this);
        this.scoreboard = new ServerScoreboard(this);
        this.profileCache = new GameProfileCache(new File(serverDirectory, "usercache.json"));
        this.commands = new Commands();
    }

    public PlayerList m_6846_() { return playerList; }            // getPlayerList
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); } // getLevel
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); } // overworld
    public Commands m_129892_() { return commands; }               // getCommands
    public ServerScoreboard m_129896_() { return scoreboard; }     // getScoreboard
    public GameProfileCache m_129927_() { return profileCache; }   // getProfileCache
    public File m_6237_() { return serverDirectory; }              // getServerDirectory

    // getWorldPath
    public Path m_129843_(LevelResource resource) {
        return worldDirectory.toPath().resolve(resource.getId()).normalize();
    }

    // createCommandSourceStack: the console, permission level 4
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, null, "Server", 4);
    }

    public boolean isServerThread() {
        return Thread.currentThread() == thread;
    }

    // Starts the (daemon) server thread that runs the tasks given to execute().
    public void start() {
        synchronized (lock) {
            if (thread != null || stopped) return;
            running = true;
            thread = new Thread(this::runLoop, "Server thread");
            thread.setDaemon(true);
            thread.start();
        }
    }

    private void runLoop() {
        while (true) {
            Runnable task;
            synchronized (lock) {
                while (tasks.isEmpty() && !stopping) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        stopping = true;
                    }
                }
                task = tasks.poll();
                if (task == null) {
                    running = false;
                    lock.notifyAll();
                    return;
                }
                busy = true;
            }
            try {
                task.run();
            } catch (Throwable t) {
                System.err.println("[server] Error executing task on Server thread: " + t);
                t.printStackTrace();
            } finally {
                synchronized (lock) {
                    busy = false;
                    lock.notifyAll();
                }
            }
        }
    }

    // Queues the task for the server thread; once the server has stopped it runs at once on the caller.
    @Override
    public void execute(Runnable task) {
        synchronized (lock) {
            if (!stopped) {
                tasks.add(task);
                lock.notifyAll();
                return;
            }
        }
        task.run();
    }

    // Runs the task on the server thread and waits for it; its exceptions are rethrown here.
    public void runAndWait(Runnable task) {
        if (isServerThread() || stopped) {
            task.run();
            return;
        }
        synchronized (lock) {
            if (thread == null) throw new IllegalStateException("The server thread is not started");
        }
        FutureTask<Void> future = new FutureTask<>(task, null);
        execute(future);
        try {
            future.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }

    // Blocks until the queue is empty and no task is running.
    public void waitIdle() {
        if (isServerThread()) return;
        synchronized (lock) {
            while (running && (busy || !tasks.isEmpty())) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    // Runs what is still queued, ends the server thread, then saves the online players' files.
    public void stop() {
        Thread t;
        synchronized (lock) {
            if (stopped) return;
            stopping = true;
            lock.notifyAll();
            t = thread;
        }
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        java.util.List<Runnable> left;
        synchronized (lock) {
            stopped = true;
            left = new java.util.ArrayList<>(tasks);
            tasks.clear();
        }
        for (Runnable task : left) task.run();
        // Stopping saves only the online players' files here; Minecraft's server also saves its
        // levels and other world data when it stops.
        playerList.saveAll();
    }
}
