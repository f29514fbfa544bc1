// Stand-in for Minecraft's Scoreboard (net.minecraft.world.scores): teams and which team each player is on.
package net.minecraft.world.scores;

import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new LinkedHashMap<>();

    // getPlayerTeam: team by its name
    public synchronized PlayerTeam m_83489_(String teamName) {
        return teams.get(teamName);
    }

    // addPlayerTeam
    public synchronized PlayerTeam addPlayerTeam(String teamName) {
        if (teams.containsKey(teamName)) throw new IllegalArgumentException("A team with the name '" + teamName + "' already exists!");
        PlayerTeam team = new PlayerTeam(this, teamName);
        teams.put(teamName, team);
        return team;
    }

    // getPlayersTeam: the team a player (scoreboard name) is on, or null
    public synchronized PlayerTeam m_83500_(String playerName) {
        return teamsByPlayer.get(playerName);
    }

    // addPlayerToTeam: leaves the old team first
    public synchronized boolean m_6546_(String playerName, PlayerTeam team) {
        PlayerTeam old = m_83500_(playerName);
        if (old != null) m_6519_(playerName, old);
        teamsByPlayer.put(playerName, team);
        team.m_6809_().add(playerName);
        return true;
    }

    // removePlayerFromTeam
    public synchronized void m_6519_(String playerName, PlayerTeam team) {
        if (m_83500_(playerName) != team) {
            throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.m_5758_() + "'.");
        }
        teamsByPlayer.remove(playerName);
        team.m_6809_().remove(playerName);
    }
}
