package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's GameRules (not the real game): the server's rule values. */
public final class GameRules {
    public static final GameRule<Integer> PLAYERS_SLEEPING_PERCENTAGE = new GameRule<>("playersSleepingPercentage", 100);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    public <T> void set(GameRule<T> rule, T value, MinecraftServer server) {
        // Ignores the server, unlike Minecraft, which passes it to change callbacks.
        values.put(rule, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        return (T) values.getOrDefault(rule, rule.defaultValue());
    }
}
