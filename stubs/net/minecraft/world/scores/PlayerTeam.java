// Stand-in for Minecraft's PlayerTeam (net.minecraft.world.scores): a named team and its member names.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class PlayerTeam {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.name = name;
    }

    public String m_5758_() { return name; } // getName

    // getPlayers: the scoreboard names of the members
    public Collection<String> m_6809_() { return players; }
}
