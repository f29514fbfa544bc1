// Stand-in for the game window and chat: the console host prints here what players would see.
package host;

import java.io.PrintStream;

public final class Console {
    private static volatile PrintStream out = System.out;

    private Console() {}

    public static void setOut(PrintStream stream) {
        out = stream;
    }

    public static void print(String line) {
        out.println(line);
        out.flush();
    }
}
