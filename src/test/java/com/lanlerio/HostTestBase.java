package com.lanlerio;

import host.ConsoleHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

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

    /** Runs the lines as typed into the console host and returns everything they printed, one line each. */
    protected static String run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) out.addAll(host.exec(line));
        return String.join("\n", out);
    }
}
