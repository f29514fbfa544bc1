package com.lanlerio;

import host.ConsoleHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/** Starts the console host once per test class (each class runs in its own JVM), in a fresh server directory. */
public abstract class HostTestBase {
    @TempDir
    static Path serverDir;
    protected static ConsoleHost host;

    @BeforeAll
    static void startHost() throws Exception {
        host = new ConsoleHost(serverDir.toFile());
    }

    /** Runs the lines (an argument may hold several) as typed into the console host; returns what they printed. */
    protected static String run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            for (String one : line.split("\n")) out.addAll(host.exec(one));
        }
        return String.join("\n", out);
    }

    protected static ServerPlayer player(String name) {
        return host.server.m_6846_().getPlayerByName(name);
    }

    /** The lines with which an op defines a menu zone from -5,-5 to 5,5 around the origin. */
    protected static String menuZone(String op) {
        return String.join("\n", "move " + op + " -5 64 -5", "/haadmin menu zone new here", "/haadmin menu zone min",
                "move " + op + " 5 64 5", "/haadmin menu zone max");
    }
}
