package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft's RegistryAccess (not the real game): the server's registered entries by key. */
public final class RegistryAccess {
    private final Map<ResourceKey<?>, Holder<?>> holders = new HashMap<>();

    public <T> void register(ResourceKey<T> key, T value) {
        holders.put(key, new Holder<>(value));
    }

    @SuppressWarnings("unchecked")
    public <T> Holder<T> getOrThrow(ResourceKey<T> key) {
        Holder<T> holder = (Holder<T>) holders.get(key);
        if (holder == null) throw new IllegalStateException("Missing key in registry: " + key);
        return holder;
    }
}
