// Stand-in game's console: every line a player or the host would see is printed here and kept for tests.
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.List;

public final class Console {
    private static final List<String> LINES = new ArrayList<>();

    private Console() {}

    public static synchronized void out(String line) {
        LINES.add(line);
        System.out.println(line);
    }

    public static synchronized List<String> lines() {
        return new ArrayList<>(LINES);
    }

    public static synchronized void clear() {
        LINES.clear();
    }
}
