package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's PlayerList (not the real game): the online players and the operators. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<String> ops = new HashSet<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayerByName(String name) {
        // Names must match exactly here, while Minecraft's lookup ignores case.
        return players.stream().filter(p -> p.getScoreboardName().equals(name)).findFirst().orElse(null);
    }

    public void op(String name) {
        ops.add(name);
    }

    public boolean isOp(String name) {
        return ops.contains(name);
    }
}
